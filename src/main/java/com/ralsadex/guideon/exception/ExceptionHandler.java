/*
 * Installs itself as the process-wide default uncaught-exception handler, appends each crash's
 * stack trace with a timestamp to a text file on external storage, then passes the exception on to
 * the handler that was installed before it. init must run before crashes are recorded;
 * SaveFileToTxt can also be called directly to log any Throwable.
 */
package com.ralsadex.guideon.exception;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 关于全局异常的处理类
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so every getInstance call returns this same object.
	 */
	private static ExceptionHandler INSTANCE = new ExceptionHandler();

	/**
	 * Set by init to the handler that was the default before this one replaced it; may be null.
	 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	private Context context;

	/** 异常日志文件名称及路径 */
	private String file = "Exception.txt";
	private String destDirStr = "/sdcard/huan";

	public static ExceptionHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Keeps the context and chains to the prior default handler; until this runs, the system does
	 * not call this class.
	 */
	public void init(Context context) {
		this.context = context;
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Every non-null exception is printed and appended to the file, then handed on to the
		// captured handler, which ends the process as the system does.
		if (uncaughtExceptionHandler != null && ex == null) {
			uncaughtExceptionHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
			try {
				SaveFileToTxt(ex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uncaughtExceptionHandler != null) {
				uncaughtExceptionHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * Writes nothing when external storage is not mounted; inside the try every failure is caught
	 * here and goes no further.
	 */
	public void SaveFileToTxt(Throwable e) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = s.format(new Date());
		// 判断SD卡是否已挂载
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File SDFile = null;
			FileOutputStream os = null;
			try {
				SDFile = Environment.getExternalStorageDirectory();
				// destDirStr is appended to the storage root, so with a root of
				// /storage/emulated/0 the folder becomes /storage/emulated/0//sdcard/huan.
				File destDir = new File(SDFile.getAbsolutePath() + File.separator + destDirStr);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				File myFile = new File(destDir + File.separator + file);
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				// 以写入追加方式打开文件
				os = new FileOutputStream(myFile, true);
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);
				// Each cause in the chain is printed again as its own trace, after the full trace
				// of e.
				Throwable cause = e.getCause();
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				printWriter.close();
				String result = writer.toString();
				// Each entry is the date line followed by the traces and a newline.
				sb.append(date + "\n");
				sb.append(result + "\n");
				os.write(sb.toString().getBytes());

			} catch (Exception ee) {
				ee.getStackTrace();
			} finally {
				// Closing in finally releases the stream even when building or writing the entry
				// failed.
				try {
					if (os != null) {
						os.close();
					}
				} catch (Exception ee) {
					ee.getStackTrace();
				}
			}
		}
	}
}
