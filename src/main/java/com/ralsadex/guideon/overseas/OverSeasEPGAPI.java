/*
 * Singleton facade the app calls for EPG data. Each public method builds a fresh request object
 * with the given Context, delegates one call to it, and returns that call's bean. Any exception is
 * swallowed, so callers get null instead. Version checks fetch the server's versions and compare
 * them with strings stored in the "cp_version" preferences, mapping the outcome to the integer
 * codes at the bottom of the class. getProgramesByTimeDuring turns a start time into a day string
 * and routes through getTimeAreaProgrames. The only state is the singleton reference.
 */
package com.ralsadex.guideon.overseas;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsadex.guideon.bean.ReportChannelBean;
import com.ralsadex.guideon.overseas.dao.base.CategoryImpl;
import com.ralsadex.guideon.overseas.dao.base.ChannelListImpl;
import com.ralsadex.guideon.overseas.dao.base.CheckVersionImpl;
import com.ralsadex.guideon.overseas.dao.base.DetailImpl;
import com.ralsadex.guideon.overseas.dao.base.ProgramImpl;
import com.ralsadex.guideon.overseas.dao.base.TimeAreaProgramsImpl;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DetailBean;
import com.ralsadex.guideon.overseas.tools.DateUtils;
import com.ralsadex.guideon.overseas.tools.ThreadLocalDateUtil;
import com.ralsadex.guideon.pad.MyApplication;

import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * 对外提供接口
 *
 */
public class OverSeasEPGAPI {


    public static final String TAG = OverSeasEPGAPI.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OverSeasEPGAPI instance = null;

    private OverSeasEPGAPI() {
    }

    /**
     * 获取OverSeasEPGAPI的单实例
     *
     * @return
     */
    public synchronized static OverSeasEPGAPI getInstance() {
        // The class-level lock from synchronized makes concurrent first calls create one instance,
        // not two.
        if (null == instance) {
            instance = new OverSeasEPGAPI();
        }
        return instance;
    }

    /**
     * 本地频道列表获取
     *
     * @param context
     * @param page
     * @param pagesize
     * @return DataBean
     */
    public DataBean getLocalChannelList(Context context, String page, String pagesize) {
        // Stays null unless the delegate returns a bean and the log line succeeds; the empty catch
        // turns every other exception into a null result.
        DataBean dataBean = null;
        try {
            // A new ChannelListImpl per call gives each request its own envelope, so calls made
            // through the facade do not share request state.
            ChannelListImpl channelImpl = new ChannelListImpl(context);
            dataBean = channelImpl.getLocalChannelList(page, pagesize);
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 上报频道列表
     *
     * @param context
     * @param channelList
     * @return DataBean
     */
    public DataBean sendChannelList(Context context, Vector<ReportChannelBean> channelList) {
        DataBean dataBean = null;
        try {
            ChannelListImpl channelImpl = new ChannelListImpl(context);
            dataBean = channelImpl.reportChannelList(channelList);
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 检测频道版本
     *
     * @param context
     * @param version
     * @return DataBean
     */
    public DataBean checkChannelVersion(Context context, String version) {
        DataBean dataBean = null;
        try {
            ChannelListImpl channelImpl = new ChannelListImpl(context);
            dataBean = channelImpl.checkChannelVersion(version);
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 获取当前时间的节目
     *
     * @param context
     * @param category
     * @param page
     * @param pagesize
     * @return DataBean
     */
    public DataBean getOnGoingPrograms(Context context, String category, String page,
                                       String pagesize) {
        // Unlike most methods here, this one does not log the result, so a null from the delegate
        // is returned directly.
        DataBean dataBean = null;
        try {
            ProgramImpl programImpl = new ProgramImpl(context);
            dataBean = programImpl.getOnGoingPrograms(category, page, pagesize);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 获取每日推荐
     *
     * @param context
     * @param page
     * @param pagesize
     * @return DataBean
     */
    public DataBean getRecomment(Context context, String page, String pagesize) {
        DataBean dataBean = null;
        try {
            ProgramImpl programImpl = new ProgramImpl(context);
            dataBean = programImpl.getRecommendPrograms(page, pagesize);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 获取EPG分类列表
     *
     * @param context
     * @return DataBean
     */
    public DataBean getIpgCategory(Context context) {
        DataBean dataBean = null;
        try {
            CategoryImpl categoryImpl = new CategoryImpl(context);
            dataBean = categoryImpl.getIpgCategory();
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 搜索节目
     *
     * @param context
     * @param keyword
     * @param page
     * @param pagesize
     * @return DataBean
     */
    public DataBean search(Context context, String keyword, String page, String pagesize) {
        DataBean dataBean = null;
        try {
            ProgramImpl programImpl = new ProgramImpl(context);
            dataBean = programImpl.search(keyword, page, pagesize);
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * 获取指定频道列表在某一时间段的节目单
     *
     * @param context
     * @param channelIds
     * @param timeArea
     * @param timezone
     * @return DataBean
     */
    public DataBean getTimeAreaProgrames(Context context, String[] channelIds, String timeArea,
                                         String timezone) {
        // The delegate receives channelIds, the day string and the timezone unchanged; failures
        // surface only as a null return.
        DataBean dataBean = null;
        try {
            TimeAreaProgramsImpl timeAreaProgramsImpl = new TimeAreaProgramsImpl(context);
            dataBean = timeAreaProgramsImpl.getTimeAreaProgrames(channelIds, timeArea, timezone);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }


    /**
     * @param context
     * @param channelIds
     * @param startTime
     * @param endTime
     * @return DataBean
     */
    public DataBean getProgramesByTimeDuring(Context context, String[] channelIds, String startTime,
                                             String endTime) {
        DataBean dataBean = null;
        Log.e(TAG, "startTime :" + startTime + " endTime :" + endTime);
        // Only the day of startTime is put into the query; endTime is parsed and logged but does
        // not narrow the request.
        StringBuffer timeArea = new StringBuffer();
        Date start = null;
        Date end = null;
        try {
            // A ParseException is only printed, leaving start or end null; the code then carries
            // on with that null.
            start = ThreadLocalDateUtil.parse(startTime);
            end = ThreadLocalDateUtil.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (start != null && end != null) {
            DateUtils.formatDate(start).equals(DateUtils.formatDate(end));
        }
// 取得节目中的的天
        timeArea.append(DateUtils.formatDate(start));
        Log.e(TAG, "timeArea :" + timeArea.toString());
        // The timezone comes from DateUtils.getOffsetCurTimeZone() rather than from the caller, so
        // results follow the device's current zone.
        dataBean = getTimeAreaProgrames(context, channelIds, timeArea.toString(),
                DateUtils.getOffsetCurTimeZone());

        return dataBean;
    }


    /**
     * Prints the default time zone and the current time to standard output; the "hh" pattern gives
     * a 12-hour clock with no AM/PM marker, so 15:00 prints as 03:00.
     */
    public void printLocalTime() {
        // 输出本地时区
        TimeZone tz = TimeZone.getDefault();
        System.out.println(tz);
// 设置时区
        TimeZone.setDefault(tz);
// 获取时间
        Calendar date = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String dateString = formatter.format(date.getTime());
        System.out.println(dateString);
    }

    /**
     * 获取节目详细信息
     *
     * @param context
     * @param type
     * @param channelId
     * @param programId
     * @param contributorIds
     * @return DetailBean
     */
    public DetailBean getDetailByGnId(Context context, String type, String channelId,
                                      String programId, String[] contributorIds) {


        DetailBean detailBean = null;
        try {
            DetailImpl detailImpl = new DetailImpl(context);
            detailBean = detailImpl.getDetailByGnId(type, channelId, programId, contributorIds);
            Log.e(TAG, detailBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return detailBean;
    }

    /**
     * 获取节目的关联节目
     *
     * @param context
     * @param type
     * @param category
     * @param seriesId
     * @param programName
     * @param page
     * @param pagesize
     * @return DataBean
     */
    public DataBean getRelated(Context context, String type, String category,
                               String seriesId, String programName, String page, String pagesize) {
        DataBean dataBean = null;
        try {
            ProgramImpl programImpl = new ProgramImpl(context);
            dataBean = programImpl
                    .getRelativeProgram(type, category, seriesId, programName, page, pagesize);
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * Description:检测频道／节目版本
     *
     * @param context
     * @param type
     * @return
     */
    public int checkVersion(Context context, String type) {
        // This overload makes a network request through checkServerVersion on every call. A null
        // server result makes either check return CHECK_VERSION_FAIL (-3).
        int update = VERSION_NOTHING_TO_DO;
        DataBean dataBean = checkServerVersion(context);
        // Stored versions live in the "cp_version" preferences under the keys "channelVersion" and
        // "programVersion".
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("cp_version", Context.MODE_PRIVATE);

        // type must be non-null or this throws. A value other than the two preference keys falls
        // through and returns VERSION_NOTHING_TO_DO (0).
        if (type.equals("channelVersion")) {
            update = checkChannelVersion(dataBean, preferences);
        } else if (type.equals("programVersion")) {
            update = checkPMVersion(dataBean, preferences);
        }
        return update;
    }

    /**
     * Takes an already fetched bean so one server round trip can feed both the channel and the
     * program checks.
     */
    public int checkVersion(Context context, String type, DataBean dataBean) {
        int update = VERSION_NOTHING_TO_DO;
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("cp_version", Context.MODE_PRIVATE);

        if (type.equals("channelVersion")) {
            update = checkChannelVersion(dataBean, preferences);
        } else if (type.equals("programVersion")) {
            update = checkPMVersion(dataBean, preferences);
        }
        return update;
    }

    /**
     * Description:检测节目单版本
     *
     * @param bean
     * @param preferences
     * @return
     */
    public int checkPMVersion(DataBean bean, SharedPreferences preferences) {
        // Like checkChannelVersion, a missing bean or preferences reports CHECK_VERSION_FAIL.
        int update = VERSION_NOTHING_TO_DO;
        if (bean == null || preferences == null) {
            return CHECK_VERSION_FAIL;
        }

        // A server response without a program version yields CHECK_PROGRAM_VERSION_FAIL (-2)
        // instead of an update.
        String programVersion = bean.getProgramVersion();
        if (programVersion != null) {
            // Nothing in this class writes these keys. With nothing stored, the default "0" is
            // compared, so a server version "5" on first run gives UPDATE_PROGRAM_VERSION (2).
            String localPMVersion = preferences.getString("programVersion", "0");
            Log.e(TAG, "localPMVersion :" + localPMVersion);
            // The comparison is string equality, not numeric. Server "10" against local "010"
            // counts as different and triggers an update, and a server version lower than the
            // local one also triggers it.
            if (localPMVersion != null && !programVersion.equals(localPMVersion))
// 版本号不同的时候升级
            {
                update = UPDATE_PROGRAM_VERSION;
            } else
// 版本号相同不去更新
            {
                update = VERSION_NOTHING_TO_DO;
            }
        } else
// 获取不到服务器版本号
        {
            update = CHECK_PROGRAM_VERSION_FAIL;
        }
        return update;
    }

    /**
     * Description:检测频道版本
     *
     * @param bean
     * @param preferences
     * @return
     */
    public int checkChannelVersion(DataBean bean, SharedPreferences preferences) {
        int update = VERSION_NOTHING_TO_DO;
        if (bean == null || preferences == null) {
            return CHECK_VERSION_FAIL;
        }
        // Mirrors checkPMVersion but reads channelVersion and returns 1 for update or -1 when the
        // server gives no channel version.
        String channelVersion = bean.getChannelVersion();
        if (channelVersion != null)
// 是否需要更新频道
        {
            String localCHVersion = preferences.getString("channelVersion", "0");
            Log.e(TAG, "localCHVersion :" + localCHVersion);
            // As in the program check, any difference in the strings, including a downgrade,
            // reports UPDATE_CHANNEL_VERSION.
            if (localCHVersion != null && !channelVersion.equals(localCHVersion))
// 版本号不同的时候升级
            {
                update = UPDATE_CHANNEL_VERSION;
            } else
// 版本号相同不去更新
            {
                update = VERSION_NOTHING_TO_DO;
            }
        } else
// 获取不到服务器频道版本号
        {
            update = CHECK_CHANNEL_VERSION_FAIL;
        }
        return update;
    }

    /**
     * Returns null when the request fails or the delegate yields null, which the version checks
     * turn into CHECK_VERSION_FAIL.
     */
    public DataBean checkServerVersion(Context context) {
        DataBean dataBean = null;
        try {
            CheckVersionImpl checkVersionImpl = new CheckVersionImpl(context);
            dataBean = checkVersionImpl.checkVersion();
            Log.e(TAG, dataBean.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return dataBean;
    }

    /**
     * Positive codes ask for an update, 0 means the versions match, and negative codes mark
     * failures. The -3 case is checked before the others, so it wins when bean or preferences is
     * null.
     */
    private static final int UPDATE_CHANNEL_VERSION = 1;// 升级频道
    private static final int UPDATE_PROGRAM_VERSION = 2;// 升级程序单
    private static final int VERSION_NOTHING_TO_DO = 0;// 版本号与本地版本号相同
    private static final int CHECK_CHANNEL_VERSION_FAIL = -1;// 服务器频道版本号获取为空
    private static final int CHECK_PROGRAM_VERSION_FAIL = -2;// 服务器节目单版本号获取为空
    private static final int CHECK_VERSION_FAIL = -3;// 服务器版本数据为空
}
