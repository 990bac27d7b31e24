/*
 * Declares application-wide values: storage paths and a database file name, string keys that
 * mostly hold their own name as text, and consecutive integer type codes with -1 as a default. It
 * also holds two URL bases and weekday bit flags for scheduled recording. Those flags put Sunday
 * in bit 0 through Saturday in bit 6, so Monday plus Friday is 2 | 32 = 34 and DAILY is 127. A
 * one-off recording uses 0.
 */
package com.ralsadex.guideon.overseas.tools;

public class Constant {

    /**
     * 数据都保存在这个文件夹下面
     */
    public static String DBNAME = "huan.db";
    /**
     * These paths are plain static fields that can be reassigned at runtime. Each ends in a slash
     * so a file name can be appended directly.
     */
    public static String SaveFilePath = "/sdcard/huan/xml/";
    public static String DBPath = "/sdcard/huan/db/";
    /**
     * Action string for a TV state change; its text is used as it stands.
     */
    public static final String TV_STATE_CHANGE_ACTION = "android.tv.state.change.action";

    // ////////////////////////////////////////////////
    // tv control and notification
    public static final String CHANNELCHANGE = "CHANNELCHANGE";
    public static final String VOLUMECHANGE = "VOLUMECHANGE";

    // control
    public static final String REDBUTTON = "REDBUTTON";
    public static final String GREENBUTTON = "GREENBUTTON";
    public static final String YELLOWBUTTON = "YELLOWBUTTON";
    public static final String BLUEBUTTON = "BLUEBUTTON";

    // EPG Recorder
    public static final String GETSCHEDULELIST = "GETSCHEDULELIST";
    public static final String ADDSCHEDULE = "ADDSCHEDULE";
    public static final String REMOVESCHEDULE = "REMOVESCHEDULE";


    /**
     * GETCHLISTVERSION and GETCHLISTVER hold the same text, so either constant matches the same
     * value.
     */
    public static final String SETCHANNEL = "SETCHANNEL";  //播放供应商频道
    public static final String GETCHLIST = "GETCHLIST";   //获取供应商频道列表
    public static final String GETCHLISTVERSION = "GETCHLISTVER";  //获取频道列表版本

    public static final String GETCHLISTVER = "GETCHLISTVER";   //获取频道列表版本
    public static final String GETFAVLIST = "GETFAVLIST";   //获取频道收藏列表
    public static final String ADDFAVORITE = "ADDFAVORITE";   //添加频道收藏
    public static final String RMVFAVORITE = "RMVFAVORITE";   //取消频道收藏

    public static final String DISCONNECTTV = "DISCONNECTTV";
    public static final String SETVOLUME = "SETVOLUME";   //设置音量
    public static final String SETMUTE = "SETMUTE";     //设置静音
    public static final String GETDEVICEID = "GETDEVICEID";     //获取设备ID
    public static final String GETCURRENTCHANNEL = "GETCURRENTCHANNEL";     //获取当前频道

    public static final String GETCOUNTRYID = "GETCOUNTRYID";     //获取当前地区的ID
    /**
     * The text sent is CONNECTTOTV, which differs from the constant's name.
     */
    public static final String CONNECTTV = "CONNECTTOTV";  //连接TV
    /**
     * The heartbeat key is the short text nop rather than its name.
     */
    public static final String HEARTBEAT = "nop";      //心跳命令
    public static final String GETPROTOCOLVERSION = "GETPROTOCOLVERSION";      //获取协议版本

    /**
     * TV端的协议版本号
     */
    public static int protocolVersion = 51;

    /**
     * Type codes run from 0 to 20 without gaps, so a new code would take 21.
     */
    public static final int TYPE_HEARTBEAT = 0;
    public static final int TYPE_SETMUTE = 1;
    public static final int TYPE_VOLUMEUP = 2;
    public static final int TYPE_VOLUMEDOWN = 3;
    public static final int TYPE_CHANNELUP = 4;
    public static final int TYPE_CHANNELDOWN = 5;
    public static final int TYPE_CHANGECHANNEL = 6;
    public static final int TYPE_REDBT = 7;
    public static final int TYPE_GREENBT = 8;
    public static final int TYPE_YELLOWBT = 9;
    public static final int TYPE_BLUEBT = 10;
    public static final int TYPE_ADDSCHEDULE = 11;//添加Schedule节目单
    public static final int TYPE_REMOVESCHEDULE = 12;//移除Schedule节目
    public static final int TYPE_ADDFAVORITE = 13;//添加收藏列表
    public static final int TYPE_RMVFAVORITE = 14;//删除收藏列表
    public static final int TYPE_GETCHANNELLIST = 15;
    public static final int TYPE_GETFAVCHANNELLIST = 16;
    public static final int TYPE_GETSCHEDULELIST = 17;    // 获取Schedule节目单
    public static final int TYPE_GETCHANNELVERSION = 18;
    public static final int TYPE_GETTVCOUNTRY = 19;       //获取TV所在地区
    public static final int TYPE_GETPROTOCOLVERSION = 20;   //获取协议版本

    /**
     * -1 lies outside the 0..20 range of real type codes.
     */
    public static final int TYPE_default = -1;

    public static final String ChannelListXML = "channellist.xml";

    public static final String DEFAULT_LANGUAGE = "zh-CN";

    /**
     * Base address kept apart from DEFAULT_URL.
     */
    public static final String REQUEST_WEBSITE = "http://portal.example";

    /**
     * 默认的接口
     */
    public static final String DEFAULT_URL = "http://guide.example/json";


    /**
     *  定时录像常量
     */
    //一次性定时录像
    public static final int SCHEDULED_RECORDING_ONCE = 0;
    //每周日定时录像
    public static final int SCHEDULED_RECORDING_SUNDAY = 0x01;
    //每周一定时录像
    public static final int SCHEDULED_RECORDING_MONDAY = 0x01 << 1;
    //每周二定时录像
    public static final int SCHEDULED_RECORDING_TUESDAY = 0x01 << 2;
    //每周三定时录像
    public static final int SCHEDULED_RECORDING_WEDNESDAY = 0x01 << 3;
    //每周四定时录像
    public static final int SCHEDULED_RECORDING_THURSDAY = 0x01 << 4;
    //每周五定时录像
    public static final int SCHEDULED_RECORDING_FRIDAY = 0x01 << 5;
    //每周六定时录像
    public static final int SCHEDULED_RECORDING_SATURDAY = 0x01 << 6;
    //每日定时录像
    public static final int SCHEDULED_RECORDING_DAILY = SCHEDULED_RECORDING_SUNDAY | SCHEDULED_RECORDING_MONDAY | SCHEDULED_RECORDING_TUESDAY | SCHEDULED_RECORDING_WEDNESDAY | SCHEDULED_RECORDING_THURSDAY | SCHEDULED_RECORDING_FRIDAY | SCHEDULED_RECORDING_SATURDAY;



}
