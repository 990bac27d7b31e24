/*
 * Runs a text command protocol with a TV over a TCP socket on port 4124, writing commands and
 * reading line replies. connectTV and getDeviceId each open a short connection on a worker thread,
 * send one command, send DISCONNECTTV, close, and post the result to the Handler, which calls
 * ConnectListener. eventHandleThread keeps a long session: it connects, reads the protocol
 * version, starts a 20-second heartbeat timer, then polls handleType and runs the matching send or
 * get method, using parameters stored earlier by the setters. All of these paths share the
 * mSocket, in and out fields, and heartFlag marks a request on the wire so the loop and the
 * heartbeat take turns.
 */
package com.ralsadex.guideon.connect_tv;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.pad.MyApplication;
import com.ralsadex.guideon.xml.ParseXML;
import com.ralsadex.guideon.xml.XmlResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 建立与TV连接，并发送事件到TV
 */
public class ConnectTv {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static ConnectTv connectTv = null;
	private Socket mSocket = null;
	private BufferedWriter out;
	private BufferedReader in;
	private ConnectListener connectListener;
	private GetScheduleListener getScheduleListener;
	private GetTvChannelListener tvChannelListener;
	private GetFavChannelListener favChannelListener;
	private GetTvChannelVersionListener tvChannelVersionListener;
	/**
	 * TCP port the TV listens on; every connection in this class targets it at
	 * MyApplication.getTvIp().
	 */
	private int Port = 4124; // tv端监听端口
	/**
	 * Milliseconds: 10 * 1000 = 10000, so the connect gives up after 10 seconds; SocketTimeout
	 * uses the same value for each blocking read.
	 */
	private int ConnectTimeOut = 10* 1000; // 设置连接超时
	private int SocketTimeout = 10 * 1000;

	/**
	 * Filled from the second reply line of GETDEVICEID; it keeps its last value between calls.
	 */
	private String deviceId = ""; // 获取电视端id

	/**
	 * These fields hold the parameters of the next queued command; the setters fill them before
	 * setHandleType queues the code that reads them.
	 */
	private String CCId = ""; // 换台ID
	private String startTime = ""; // 预约起始时间
	private String tolong = ""; // 持续时间
	/**
	 * Sent only in the ADDSCHEDULE format used when Constant.protocolVersion is 667, and set only
	 * by the six-argument setSchedule.
	 */
	private String weekly = "";
	private String scheduleMode = "";
	private String times = ""; // 持续天数，若为每周开启则为周数
	private String channelid = "";// 频道id
	private String ScheduleId = ""; // 预约条目id

	/**
	 * Loop condition for the session loop and the heartbeat timer; disConnectTv, a failed
	 * heartbeat and most failed send methods clear it, and GetConnectTv sets it again.
	 */
	public boolean eventHandleFlag = true;
	/**
	 * Holds the pending command code for the dispatch loop: Constant.TYPE_default means idle, and
	 * the other TYPE_ codes select a send or get method. Each handler puts it back to TYPE_default
	 * once its reply has been read.
	 */
	private int handleType = Constant.TYPE_default;
	/**
	 * True while a request owns the socket; volatile because the session loop, heartbeat threads
	 * and Handler thread all read and write it.
	 */
	private volatile boolean heartFlag = false;
	/**
	 * Set true by a successful GetConnectTv or connect reply, false by a failed connect or
	 * heartbeat; read through getTvConnectFlag.
	 */
	private boolean ConnectFlag = false; // 判断连接是否正常建立

	private GetRemindListener getRemindListener = null;
	sendFavChannelListener sendfavChannelListener = null;
	
	/**
	 * Must be set before any connect attempt, since GetConnectTv calls toastShow on failure
	 * without a null check.
	 */
	MyToast myToast;

	public void setMyToast(MyToast myToast) {
		this.myToast = myToast;
	}
	
	/**
	 * Messages from worker threads run here on the looper the Handler bound to when constructed:
	 * what 0 is a connect result and what 1 a device id result (arg1 0 for success, 1 for
	 * failure), what 2 triggers a heartbeat, what 3 shows msg.obj as a toast.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 建立连接或重连接
				switch (msg.arg1) {
				case 0: // 建立连接成功
					ConnectFlag = true;
					connectListener.connSuccess();
					break;
				case 1: // 建立连接失败
					ConnectFlag = false;
					connectListener.connFailure();
					break;
				}
				break;
			case 1: // 获取电视端ID
				switch (msg.arg1) {
				case 0: // 获取成功
					connectListener.getDeviceIdSuccess(deviceId);
					break;
				case 1:// 获取失败
					connectListener.getDeviceIdFailure();
					break;
				}
				break;
			case 2: // 发送心跳信息
				getHeartBeat();
				break;
			// obj is the second reply line that sendSchedule reads when a non-667 TV rejects
			// ADDSCHEDULE.
			case 3:
				Toast.makeText(MyApplication.getContext(), String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Lazily creates the instance on the first call; later calls return the same object and its
	 * session state.
	 */
	public static ConnectTv getInstance() {
		if (connectTv == null) {
			connectTv = new ConnectTv();
		}
		return connectTv;
	}

	public boolean getTvConnectFlag(){
		return ConnectFlag;
	}
	
	/**
	 * 建立网络连接
	 */
	private void GetConnectTv() {
		try {
			Log.e("test", "ConnectTv GetConnectTv  ip="
					+ MyApplication.getTvIp());
			// Each call builds a new socket and replaces mSocket, in and out, whichever path
			// called it.
			mSocket = new Socket();
			InetSocketAddress isa = new InetSocketAddress(MyApplication.getTvIp(), Port);
			mSocket.connect(isa, ConnectTimeOut);
			// With this timeout, any readLine that gets no data for 10 seconds throws
			// SocketTimeoutException, which each caller's catch treats as a failed request.
			mSocket.setSoTimeout(SocketTimeout); // 设置阻塞时间
			out = new BufferedWriter(new OutputStreamWriter(mSocket
					.getOutputStream()));
			in = new BufferedReader(new InputStreamReader(mSocket
					.getInputStream()));

			Log.e("test", "ConnectTv GetConnectTv  建立连接成功");
			// Re-arms the loop flag so a session restarted after disConnectTv or an error loops
			// again.
			eventHandleFlag = true;
			ConnectFlag = true;
			// Receivers of this action are told the connection state changed; the session's
			// finally block sends it again on disconnect.
			Intent intent = new Intent();
			intent.setAction("android.tv.state.change.action");
			MyApplication.getContext().sendBroadcast(intent);
		} catch (Exception e) {
			Log.e("test", "ConnectTv GetConnectTv  建立连接失败");
			// Posts what 0, arg1 1, so connFailure runs on the Handler thread.
			handler.obtainMessage(0, 1, 0).sendToTarget();
			try {
				if (in != null) {
					in.close();
					in = null;
				}
				if (out != null) {
					out.close();
					out = null;
				}
				if (mSocket != null) {
					mSocket.close();
					mSocket = null;
				}
				// The caller goes on with no socket and fails; a session reconnects from its own
				// finally block.
				myToast.toastShow(this);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			Log.v("dev_user", "socket exception" + e.toString());
		}
	}

	/**
	 * 连接电视端
	 */
	public void connectTV() {
		// Network I/O runs on its own thread because Android forbids socket work on the main
		// thread; the result goes back through the Handler.
		new Thread() {
			public void run() {
				String req = "";
				try {
					GetConnectTv(); 
					// If GetConnectTv failed, out is null, this write throws, the catch swallows
					// it and req stays empty, so failure is reported below.
					out.write("CONNECTTOTV:" + MyApplication.getDevice());
					out.flush();
					req = in.readLine(); // 连接成功
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						Log.e("test", "ConnectTv  connectTV DISCONNECTTV");
						// out is null when the connect failed.
						if (out != null) {
							out.write("DISCONNECTTV:" + MyApplication.getDevice());
							out.flush();
						}
						if (in != null) {
							in.close();
							in = null;
						}
						if (out != null) {
							out.close();
							out = null;
						}
						if (mSocket != null) {
							mSocket.close();
							mSocket = null;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				Log.e("test", "ConnectTv connectTV  req=" + req);
				// Only the exact reply RETURNOK counts as success; an empty, null or other reply
				// posts failure.
				if ("RETURNOK".equals(req)) {
					handler.obtainMessage(0, 0, 0).sendToTarget();
				} else {
					handler.obtainMessage(0, 1, 0).sendToTarget();
				}
			}
		}.start();
	}

	public void getDeviceId() {
		// Same one-shot pattern as connectTV: GETDEVICEID gets RETURNOK and then the id on the
		// next line.
		new Thread() {
			public void run() {
				String req = "";
				try {
					GetConnectTv();
					out.write("GETDEVICEID");
					out.flush();
					req = in.readLine();
					Log.e("test", "ConnectTv getDeviceId  req=" + req);
					if ("RETURNOK".equals(req)) {
						// readLine returns null at end of stream, which the check before posting
						// success rejects.
						deviceId = in.readLine();
						Log.e("test", "ConnectTv getDeviceId  deviceid="
								+ deviceId);
					}
				} catch (Exception e) {
					e.printStackTrace(); 
					Log.e("test", "ConnectTv getDeviceId error");
				} finally {
					try {
						Log.e("test", "ConnectTv  getDeviceId DISCONNECTTV");
						// out is null when the connect failed.
						if (out != null) {
							out.write("DISCONNECTTV:" + MyApplication.getDevice());
							out.flush();
						}
						if (in != null) {
							in.close();
							in = null;
						}
						if (out != null) {
							out.close();
							out = null;
						}
						if (mSocket != null) {
							mSocket.close();
							mSocket = null;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// Example: replies "RETURNOK" then "" give an empty id, so getDeviceIdFailure is
				// called.
				if ("RETURNOK".equals(req) && deviceId != null
						&& !"".equals(deviceId)) {
					handler.obtainMessage(1, 0, 0).sendToTarget();
				} else {
					handler.obtainMessage(1, 1, 0).sendToTarget();
				}
			}

		}.start();
	}

	/**
	 * 获取电视频道表版本
	 */
	private void getChVersion() {
		try {
			Log.e("test", "获取tv频道列表=GETCHLISTVER");
			// The TV answers RETURNOK and then the version on the next line;
			// tvChannelVersionListener must be set before TYPE_GETCHANNELVERSION is queued.
			out.write("GETCHLISTVER");
			out.flush();
			Log.e("test", "发送命令成功");

			String req = in.readLine();
			Log.e("test", "req=" + req);
			// Released before the listener runs, so a heartbeat may use the socket while the
			// listener is still working.
			heartFlag = false;
			handleType = Constant.TYPE_default;
			if ("RETURNOK".equals(req)) {
				String version_str = in.readLine();
				Log.e("test", "channel version    " + version_str);
				tvChannelVersionListener.getSuccess(version_str);
			} else {
				tvChannelVersionListener.getFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handleType = Constant.TYPE_default;
			tvChannelVersionListener.getFailure();
			heartFlag = false;
		}
	}

	/**
	 * Runs once at session start so that sendSchedule picks the right ADDSCHEDULE format.
	 */
	private void getProtocolVersion() {
		try {
			Log.e("test", "获取tv协议版本号=GETPROTOCOLVERSION");
			out.write("GETPROTOCOLVERSION");
			out.flush();
			Log.e("test", "发送命令成功");

			String req = in.readLine();
			Log.e("test", "req=" + req);
			heartFlag = false;
			if ("RETURNOK".equals(req)) {
				String version_str = in.readLine();
				// Example: replies "RETURNOK" then "NT667_EU" set protocolVersion to 667; any
				// other second line sets 51; a non-OK reply leaves the old value.
				if("NT667_EU".equals(version_str)){
					Constant.protocolVersion=667;
				}else{
					Constant.protocolVersion=51;
				}
				Log.e("test", "协议 version    " + version_str);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O error or timeout falls back to 51, the shorter schedule format.
			Constant.protocolVersion=51;
			heartFlag = false;
		}
	}
	
	/**
	 * Stores the TV's country through MyApplication.setTvCountry; failures are reported through
	 * the channel version listener, which has to be set for this command too.
	 */
	private void getTvCountry() {
		try {
			Log.e("test", "获取tv国家=GETCOUNTRYID");
			out.write("GETCOUNTRYID");
			out.flush();

			String req = in.readLine();
			Log.e("test", "req=" + req);
			if ("RETURNOK".equals(req)) {
				String country = in.readLine();
				Log.e("test", "counrty     " + country);
				MyApplication.setTvCountry(country);
			} else {
				tvChannelVersionListener.getFailure();
			}
			heartFlag = false;
			handleType = Constant.TYPE_default;
		} catch (Exception e) {
			e.printStackTrace();
			handleType = Constant.TYPE_default;
			tvChannelVersionListener.getFailure();
			heartFlag = false;
		}
	}
	
	/**
	 * 同步频道列表
	 */
	private void getChlist() {

		try {
			// The reply is RETURNOK, then the list lines, then a RETURNEND line.
			out.write("GETCHLIST");
			out.flush();
			String req = in.readLine();
			Log.e("test", "req=" + req);
			if ("RETURNOK".equals(req)) {
				StringBuffer sb = new StringBuffer();
				String str = "";
				// Lines are joined with no separator: "<a>", "<b/>", "</a>", "RETURNEND" give
				// "<a><b/></a>"; reaching end of stream also stops the loop.
				while ((str = in.readLine()) != null) {
					if ("RETURNEND".equals(str)) {
						break;
					} else {
						sb.append(str);
					}
				}
				// Parsed with ParseXML before the listener is told, so the listener reads the
				// parsed result.
				ParseXML.parse(Constant.TYPE_GETCHANNELLIST, sb.toString());
				tvChannelListener.getSuccess();
			} else {
				tvChannelListener.getFailure();
				// A rejected request clears the previous channel list held in XmlResult.
				XmlResult.tvChannelBeanList = null;
			}
			heartFlag = false;
			handleType = Constant.TYPE_default;
		} catch (Exception e) {
			e.printStackTrace();
			handleType = Constant.TYPE_default;
			tvChannelListener.getFailure();
			heartFlag = false;
		}
	}

	/**
	 * 同步预约列表
	 */
	public void getSchedulelist() {
		// Same framing as the channel list: RETURNOK, lines, RETURNEND.
		try {
			out.write("GETSCHEDULELIST");
			out.flush();
			String req = in.readLine();
			Log.e("test", "getSchedulelist  req=" + req);

			if ("RETURNOK".equals(req)) {
				StringBuffer sb = new StringBuffer();
				String str = "";
				while ((str = in.readLine()) != null) {
					Log.e("test", "getSchedulelist    " + str);
					if ("RETURNEND".equals(str)) {
						break;
					} else {
						sb.append(str);
					}
				}
				Log.e("test", "sb    " + sb.toString());
				 ParseXML.parse(Constant.TYPE_GETSCHEDULELIST, sb.toString());
				 getScheduleListener.getSuccess();
				
			} else {
				// A non-OK reply still calls getSuccess with scheduleBeanList null, so the
				// listener sees no schedules; only an exception calls getFailure.
				XmlResult.scheduleBeanList = null;
				getScheduleListener.getSuccess();
			}
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			getScheduleListener.getFailure();
			handleType = Constant.TYPE_default;
			e.printStackTrace();
			heartFlag = false;
		}

	}

	/**
	 * 获取收藏列表
	 */
	public void getFavChlist() {
		try {
			Log.e("test", "-----getFavChlist()");
			// The favourite list is parsed with the same type code as the full channel list, and a
			// rejected request clears tvChannelBeanList as well.
			out.write("GETFAVLIST");
			out.flush();
			String req = in.readLine();
			Log.e("test", "req=" + req);
			if ("RETURNOK".equals(req)) {
				StringBuffer sb = new StringBuffer();
				String str = "";
				while ((str = in.readLine()) != null) {
					if ("RETURNEND".equals(str)) {
						break;
					} else {
						sb.append(str);
					}
				}
				Log.e("test", "  getFavChlist  favStr=" + sb.toString());
				ParseXML.parse(Constant.TYPE_GETCHANNELLIST, sb.toString());
				favChannelListener.getSuccess();
			} else {
				favChannelListener.getFailure();
				XmlResult.tvChannelBeanList = null;
			}
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			e.printStackTrace();
			handleType = Constant.TYPE_default;
			heartFlag = false;
			favChannelListener.getFailure();
			heartFlag = false;
		}

	}

	/**
	 * 发送心跳
	 */
	private synchronized void getHeartBeat() {
		// Synchronized on the same monitor as the session loop's claim block, so testing and
		// setting heartFlag cannot interleave with the loop; when the flag is already set, this
		// tick sends nothing.
		if (!heartFlag) {
			heartFlag = true;
			// Runs on a new thread because the Handler calls this method and socket I/O must leave
			// that thread.
			new Thread() {
				public void run() {
					try {
						out.write("nop");
						out.flush();
						String req = in.readLine();
						Log.e("test", "ConnectTv  getHeartBeat req=" + req);
						heartFlag = false;
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("test", "ConnectTv  getHeartBeat error");
						// A failed or timed-out nop ends the session: the loop exits and its
						// finally block closes the socket and reconnects after 30 seconds.
						eventHandleFlag = false;
						ConnectFlag = false;
						heartFlag = false;
					}

				}
			}.start();
		}
	}
	
	/**
	 * 静音/开启
	 */
	private void sendVolumeClose() {

		try {
			out.write("SETMUTE");
			out.flush();
			// The reply line is read so this command is answered before the next one is written;
			// its text is not checked.
			String req = in.readLine();
			heartFlag = false;
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			// Any write error or read timeout clears eventHandleFlag, ending the session loop.
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}

	}

	/**
	 * 音量增加
	 */
	private void sendVolumeUp() {
		try {
			// Argument 0 is used for up and 1 for down, matching the CHANNELCHANGE pair below.
			out.write("VOLUMECHANGE:0\r\n");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * 音量减小
	 */
	private void sendVolumeDown() {
		try {
			out.write("VOLUMECHANGE:1\r\n");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * 电视频道加1
	 */
	private void sendChannelUp() {

		try {
			out.write("CHANNELCHANGE:0\r\n");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}

	}

	/**
	 * 电视频道减1
	 */
	private void sendChannelDown() {

		try {
			out.write("CHANNELCHANGE:1\r\n");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}

	}

	/**
	 * 电视换台
	 */
	private void sendChangeChannel() {

		try {
			Log.e("test", "------SETCHANNEL  " + CCId);
			// CCId comes from setCCID, called before TYPE_CHANGECHANNEL is queued.
			out.write("SETCHANNEL:" + CCId + "\r\n");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * 添加预约
	 */
	private void sendSchedule() {

		try {
			String data;
			// The format depends on Constant.protocolVersion from session start; with 667, values
			// X, W, D, M, T, C give "ADDSCHEDULE:X:W:D:M:T:C\r\n".
			if(Constant.protocolVersion==667){
				data="ADDSCHEDULE:" + startTime + ":" + weekly + ":"  + tolong + ":" + scheduleMode  + ":"
						+ times + ":" + channelid + "\r\n";
			}else{
				// Without 667 weekly and scheduleMode are left out: "ADDSCHEDULE:X:D:T:C\r\n".
				data="ADDSCHEDULE:" + startTime + ":" + tolong + ":"
						+ times + ":" + channelid + "\r\n";
			}
			
			
			Log.e("test", "sendSchedule    data=" + data);
			out.write(data);
			out.flush();
			String req = in.readLine();
			Log.e("test", "   req=" + req);
			handleType = Constant.TYPE_default;
			heartFlag = false;
			// getSuccess(1) marks an added schedule; sendDelSchedule reports removal as
			// getSuccess(0) to the same listener.
			if(Constant.protocolVersion!=667){
				if ("RETURNOK".equals(req)) {
					getRemindListener.getSuccess(1);
				} else {
					// With this format a rejection carries a second line with the message text,
					// shown as a toast through what 3.
					String back = in.readLine();
					Log.e("test", "back=" + back);
					handler.obtainMessage(3, back).sendToTarget();
				}
			}else{
				if ("RETURNOK".equals(req)) {
					getRemindListener.getSuccess(1);
				} else{
					// Each 667 rejection code maps to a failure status: CONFLICT 0, MAXNUM 1,
					// IDURATION 2, ITUNERMODE 3, IDATE 4, NOTINI 5; any other reply calls no
					// listener.
					if("RETURNCONFLICT".equals(req)){
						getRemindListener.getFailure(0);
					}else if("RETURNMAXNUM".equals(req)){
						getRemindListener.getFailure(1);
					}else if("RETURNIDURATION".equals(req)){
						getRemindListener.getFailure(2);
					}else if("RETURNITUNERMODE".equals(req)){
						getRemindListener.getFailure(3);
					}else if("RETURNIDATE".equals(req)){
						getRemindListener.getFailure(4);
					}else if("RETURNNOTINI".equals(req)){
						getRemindListener.getFailure(5);
					}
				}
			}
		} catch (Exception e) {
			handleType = Constant.TYPE_default;
			eventHandleFlag = false;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * 删除预约
	 */
	private void sendDelSchedule() {
		try {
			// ScheduleId comes from setScheduleId.
			out.write("REMOVESCHEDULE:" + ScheduleId + "\r\n");
			out.flush();
			String req = in.readLine();
			if ("RETURNOK".equals(req)) {
				// Only success is reported; any other reply calls no listener.
				getRemindListener.getSuccess(0);
			}
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			handleType = Constant.TYPE_default;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * 添加到收藏列表
	 */
	private void sendFavorite() {
		try {
			Log.e("test", "sendFavorite   ADDFAVORITE"
					+ "  channelid=" + channelid);
			// channelid is shared with sendSchedule and sendDelFavorite, so setChannelID must run
			// right before queueing this.
			out.write("ADDFAVORITE:" + channelid + "\r\n");
			out.flush();
			String req = in.readLine();
			Log.e("test", "sendFavorite req=" + req);
			if ("RETURNOK".equals(req)) {
				// The favourite listener is optional; both outcomes are skipped when it is null.
				if (sendfavChannelListener != null) {
					sendfavChannelListener.getFavSuccess();
				}
			} else {
				if (sendfavChannelListener != null) {
					sendfavChannelListener.getFavFailure();
				}
			}
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			handleType = Constant.TYPE_default;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * 删除收藏列表
	 */
	private void sendDelFavorite() {

		try {
			Log.e("test", "sendDelFavorite   RMVFAVORITE"
					+ "  channelid=" + channelid);
			out.write("RMVFAVORITE:" + channelid + "\r\n");
			out.flush();
			String req = in.readLine();
			Log.e("test", "sendDelFavorite req=" + req);
			if ("RETURNOK".equals(req)) {
				if (sendfavChannelListener != null) {
					sendfavChannelListener.getRemoveSuccess();
				}
			} else {
				if (sendfavChannelListener != null) {
					sendfavChannelListener.getRemoveFailure();
				}
			}
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			handleType = Constant.TYPE_default;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	/**
	 * The four colour button commands are written without a line end and read one reply each, like
	 * SETMUTE.
	 */
	private void sendRedBt() {

		try {
			out.write("REDBUTTON");
			out.flush();
			String req = in.readLine();

			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			handleType = Constant.TYPE_default;
			heartFlag = false;
			e.printStackTrace();
		}

	}

	private void sendGreenBt() {
		try {
			out.write("GREENBUTTON");
			out.flush();
			String req = in.readLine();

			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			handleType = Constant.TYPE_default;
			heartFlag = false;
			e.printStackTrace();
		}
	}

	private void sendYellowBt() {
		try {
			Log.d("test", "ConnectTv sendYellowBt YELLOWBUTTON");
			out.write("YELLOWBUTTON");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			handleType = Constant.TYPE_default;
			e.printStackTrace();
		}

	}
	
	private void sendBlueBt() {
		try {
			Log.d("test", "ConnectTv sendBlueBt BLUEBUTTON");
			out.write("BLUEBUTTON");
			out.flush();
			String req = in.readLine();
			handleType = Constant.TYPE_default;
			heartFlag = false;
		} catch (Exception e) {
			eventHandleFlag = false;
			heartFlag = false;
			handleType = Constant.TYPE_default;
			e.printStackTrace();
		}

	}
	
	/**
	 * 设置换台的频道id
	 * 
	 * @param ccid
	 */
	public void setCCID(String ccid) {
		// Read by sendChangeChannel; set it before queueing TYPE_CHANGECHANNEL.
		CCId = ccid;
	}

	/**
	 * 同步后台设置的提醒
	 * 
	 * @param startTime
	 *            提醒时间
	 * @param tolong
	 *            持续时间
	 * @param times
	 *            持续天数
	 * @param channelid
	 *            频道id
	 */
	public void setSchedule(String startTime, String tolong, String times,
			String channelid) {
		// Fills only the fields used by the short ADDSCHEDULE format; weekly and scheduleMode keep
		// earlier values.
		this.startTime = startTime;
		this.tolong = tolong;
		this.times = times;
		this.channelid = channelid;
	}
	
	/**
	 * 添加提醒
	 * @param date
	 * @param weekly
	 * @param duration
	 * @param mode
	 * @param times
	 * @param channelid
	 */
	public void setSchedule(String date,String weekly,String duration,String mode,String times,String channelid) {
		// The date goes through DateFormat.getScheduleDate before it is stored as the schedule
		// start.
		this.startTime=DateFormat.getScheduleDate(date);
		this.weekly=weekly;
		this.scheduleMode=mode;
		this.tolong = duration;
		this.times = times;
		this.channelid = channelid;
	}

	/**
	 * 设置频道id
	 */
	public void setChannelID(String channelid) {
		// Used by ADDSCHEDULE, ADDFAVORITE and RMVFAVORITE alike.
		this.channelid = channelid;
	}

	/**
	 * 设置预约id
	 * 
	 * @param ScheduleId
	 */
	public void setScheduleId(String ScheduleId) {
		// Read by sendDelSchedule for REMOVESCHEDULE.
		this.ScheduleId = ScheduleId;
	}

	/**
	 * Starts the long session on a new thread; the order connect, protocol version, heartbeat
	 * timer, loop lets sendSchedule see the right version from the first command.
	 */
	public void eventHandleThread() {
		new Thread() {
			public void run() {
				try {
					Log.e("test", "ConnectTv  eventHandleThread start");
					GetConnectTv();
					getProtocolVersion();
					// One timer thread is started per session and stops once eventHandleFlag is
					// false when it wakes.
					initHeartBeatTimer(); // 心跳计时器
					while (eventHandleFlag) {

						// Same monitor as getHeartBeat, so only one of the two can claim heartFlag
						// at a time.
						synchronized (ConnectTv.this) {
							if (heartFlag) { // 正在获取心跳信息
								handleType = Constant.TYPE_default; // 停止事件的执行，每隔200ms检测一次，待心跳完成后执行
							} else {
								// The loop claims the socket for this pass; each send or get
								// method clears heartFlag once its reply is read or it fails.
								heartFlag = true;
							}
						}

						switch (handleType) {
						// The idle case hands the claim back and waits 200 ms, so a queued code is
						// picked up within about that time.
						case Constant.TYPE_default:// 心跳，睡眠200毫秒
							heartFlag = false;
							Thread.sleep(200);
							break;
						case Constant.TYPE_SETMUTE:
							sendVolumeClose();
							break;
						case Constant.TYPE_VOLUMEUP: // 音量增加
							sendVolumeUp();
							break;
						case Constant.TYPE_VOLUMEDOWN: // 音量减小
							sendVolumeDown();
							break;
						case Constant.TYPE_CHANNELUP: // 电视频道+1
							sendChannelUp();
							break;
						case Constant.TYPE_CHANNELDOWN: // 电视频道-1
							sendChannelDown();
							break;
						case Constant.TYPE_CHANGECHANNEL:
							sendChangeChannel(); // 电视频道间切换
							break;
						case Constant.TYPE_REDBT:
							sendRedBt(); // 红色
							break;
						case Constant.TYPE_GREENBT:
							sendGreenBt(); // 绿色
							break;
						case Constant.TYPE_YELLOWBT:
							sendYellowBt(); // 黄色
							break;
						case Constant.TYPE_BLUEBT:
							sendBlueBt(); // 蓝色
							break;
						case Constant.TYPE_ADDSCHEDULE:
							sendSchedule(); // 添加预约
							break;
						case Constant.TYPE_REMOVESCHEDULE:
							sendDelSchedule();// 删除预约
							break;
						case Constant.TYPE_ADDFAVORITE:
							sendFavorite(); // 添加收藏列表
							break;
						case Constant.TYPE_RMVFAVORITE:
							sendDelFavorite(); // 删除收藏列表
							break;

						case Constant.TYPE_GETCHANNELLIST: // 同步频道列表
							getChlist();
							break;
						case Constant.TYPE_GETFAVCHANNELLIST:
							getFavChlist(); // 获取收藏列表
							break;
						case Constant.TYPE_GETSCHEDULELIST:
							getSchedulelist(); // 获取预约列表
							break;
						case Constant.TYPE_GETCHANNELVERSION: // 获取频道列表版本
							getChVersion();
							break;
						case Constant.TYPE_GETTVCOUNTRY: //国家变化
							getTvCountry();
							break;	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try {
						// Cleared so a half-run command is not repeated when the session restarts.
						handleType = Constant.TYPE_default;
						Log.e("test", "ConnectTv  eventHandleThread DISCONNECTTV");
						// A dropped or failed connection must not skip the closes and the reconnect.
						try {
							if (out != null) {
								// Each cleanup step sits in its own try so a dead socket still
								// reaches the closes, broadcast and restart.
								out.write("DISCONNECTTV:" + MyApplication.getDevice());
								out.flush();
							}
						} catch (IOException e2) {
							e2.printStackTrace();
						}
						if (in != null) {
							in.close();
							in = null;
						}
						if (out != null) {
							out.close();
							out = null;
						}
						if (mSocket != null) {
							mSocket.close();
							mSocket = null;
						}
						Intent intent = new Intent();
						intent.setAction("android.tv.state.change.action");
						MyApplication.getContext().sendBroadcast(intent);
						try {
							// Waits 30 seconds, then starts a fresh session thread; this thread
							// then ends.
							Thread.sleep(30000);
							eventHandleThread();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}.start();

	}

	/**
	 * Queues a command code for the session loop; set the parameter fields first, since the loop
	 * may dispatch on its next pass.
	 */
	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}

	/**
	 * Must be set before schedule commands are queued; sendSchedule and sendDelSchedule call it
	 * without a null check.
	 */
	public void setRemindListener(GetRemindListener getRemindListener) {
		this.getRemindListener = getRemindListener;
	}

	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	public void setGetScheduleListener(GetScheduleListener getScheduleListener) {
		this.getScheduleListener = getScheduleListener;
	}

	public void setGetTvChannelListener(GetTvChannelListener tvChannelListener) {
		this.tvChannelListener = tvChannelListener;
	}

	public void setGetFavChannelListener(
			GetFavChannelListener favChannelListener) {
		this.favChannelListener = favChannelListener;
	}

	public void setGetTvChannelVersionListener(
			GetTvChannelVersionListener tvChannelVersionListener) {
		this.tvChannelVersionListener = tvChannelVersionListener;
	}

	public void setsendFavChannelListener(
			sendFavChannelListener sendfavChannelListener) {
		this.sendfavChannelListener = sendfavChannelListener;
	}

	/**
	 * Methods here run on the Handler thread through messages what 0 and 1.
	 */
	public interface ConnectListener {
		public void connSuccess();

		public void connFailure();

		public void getDeviceIdSuccess(String deviceId);

		public void getDeviceIdFailure();
	}

	public interface GetScheduleListener {
		public void getSuccess();

		public void getFailure();
	}

	public interface GetTvChannelListener {
		public void getSuccess();

		public void getFailure();
	}

	public interface GetFavChannelListener {
		public void getSuccess();

		public void getFailure();
	}

	public interface GetTvChannelVersionListener {
		public void getSuccess(String channelVersion);

		public void getFailure();
	}

	/**
	 * status for success is 1 for add and 0 for remove; for failure it is the 0 to 5 code of a 667
	 * rejection.
	 */
	public interface GetRemindListener {
		public void getSuccess(int status);

		public void getFailure(int status);
	}

	/**
	 * Optional; sendFavorite and sendDelFavorite check it for null before each call.
	 */
	public interface sendFavChannelListener {
		public void getFavSuccess();

		public void getFavFailure();

		public void getRemoveSuccess();

		public void getRemoveFailure();
	}

	/**
	 * 启动心跳 handler
	 */
	private void initHeartBeatTimer() {

		try {

			new Thread() {
				public void run() {

					// Checks the flag before each 20-second sleep, so one more heartbeat may be
					// posted after the flag clears.
					while (eventHandleFlag) {
						Log.e("test", "initHeartBeatTimer   start");
						try {
							Thread.sleep(20000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Posts what 2; the Handler then calls getHeartBeat, which skips the tick
						// if a request holds the socket.
						handler.obtainMessage(2, 0, 0).sendToTarget();
					}

				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ends the current session loop and its timer; the loop's finally block still sends
	 * DISCONNECTTV, closes the socket and schedules the 30-second restart, where GetConnectTv sets
	 * the flag true again.
	 */
	public void disConnectTv() {
		eventHandleFlag = false;
		Log.e("test", "disConnectTv()");
	}

	/**
	 * Called with the ConnectTv instance whose connect attempt has just failed.
	 */
	public interface MyToast{
		public void toastShow(ConnectTv context);
	}
}
