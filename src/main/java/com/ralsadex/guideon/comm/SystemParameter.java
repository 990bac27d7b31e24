/*
 * Holds screen layout sizes in pixels as public static fields that any class can read. The block
 * above BaseWidth is final, so the Java compiler copies those values into every class that uses
 * them, and changing one means recompiling its users. All later fields are mutable shared state
 * with no synchronisation, so a write from any thread changes the value every reader sees. Nothing
 * in this class computes or scales any of the values.
 */
package com.ralsadex.guideon.comm;

/**
 *          应用系统参数
 */
public class SystemParameter {

	// 搜索activity中textView宽度
	public static final int searchResultActivity_TextView_width = 78;
	// 边框距离
	public static final int searchResultActivity_View_lin_MarginTop = 319;
	// detailActivity搜索节目名称宽度
	public static final int detailActivity_TextView_width = 75;
	// 倒计时栏的宽度
	public static final int time_view_lin_width = 430;
	// 倒计时栏的高度
	public static final int time_view_lin_height = 40;
	// 倒计时中线条的宽度
	public static final int time_view_line_width = 268;
	// 倒计时中线条的高度
	public static final int time_view_line_height = 2;

	// 2号photoview控件width
	public static final int channel_view_rel_2_width = 510;
	// 2号photoview控件height
	public static final int channel_view_rel_2_height = 205;

	// 1号photoview控件width
	public static final int channel_view_rel_1_width = 745;
	// 1号photoview控件height
	public static final int channel_view_rel_1_height = 205;

	// 3号photoview控件width
	public static final int channel_view_rel_3_width = 235;
	// 3号photoview控件height
	public static final int channel_view_rel_3_height = 205;

	
	
	// 基础通信分辨率
	public static int BaseWidth = 2048;
	/**
	 * BaseWidth 2048 by BaseHeight 1536 is a 4:3 reference frame, since 2048 / 1536 = 4 / 3.
	 */
	public static int BaseHeight = 1536;
	public static float BaseDensity = 1.0f;

	// 分辨率自适应
	public static float deviceDensity = 0;
	/**
	 * These device fields start at zero, and nothing in this class assigns them.
	 */
	public static int deviceDensityDPI = 0;
	public static int deviceWidth = 0;
	public static int deviceHeight = 0;
	// 主界面头高度
	public static int MainTopHeight = 110;
	//主界面按钮的宽度和高度（原始图片尺寸）
	public static int buttonWidth = 513;
	/**
	 * The original button image is 513 by 155, about 3.3 times as wide as it is tall.
	 */
	public static int buttonHeight = 155;
	// 主界面各个节目view
	public static int ViewWidth = 731;
	public static int ViewHeight = 791;
	public static int bigViewWidth = 731;
	public static int bigViewHeight = 550;
	public static int smallViewWidth = 344;
	public static int smallViewHeight = 250;
	// 提醒界面节目view
	public static int reminderViewWidth = 583;
	public static int reminderViewHeight = 800;
	/**
	 * The reminder background takes 492 of the 800-pixel reminder view height.
	 */
	public static int reminderBgViewHeight = 492;
	public static int ReminderActivityTextViewWidth = 94;
	public static int reminderDeleteWidth = 82;
	public static int reminderDeleteHeight = 67;
	
	public static int TopBackWidth = 97;     //BACK按钮的宽高
	public static int TopBackHeight = 67;
	
	public static int TopLogoWidth = 221;     //top上LOGO宽高
	public static int TopLogoHeight = 39;
	
	public static int bigViewLogoWidth = 220;  //大图logo的宽高
	public static int bigViewLogoHeight = 100;
	
	public static int smallViewLogoWidth = 160; //小图logo的宽高
	public static int smallViewLogoHeight = 80;
	
	public static int channelViewLogoWidth = 220;	//频道logo的宽高
	public static int channelViewLogoHeight = 100;
	
	public static int reminderViewLogoWidth = 110; //提醒界面logo的宽高
	public static int reminderViewLogoHeight = 50;
	
	/**
	 * This width equals BaseWidth but is a separate field, so changing BaseWidth leaves it at
	 * 2048.
	 */
	public static int TopLinWidth = 2048;     // 2048
	public static int TopLinHeight = 115;

	// 节目详情界面
	public static int detailCurrBgWidth = 469;
	public static int detailCurrBgHeight = 353;
	public static int detailWatchBgWidth = 469;
	public static int detailWatchBgHeight = 102;
	public static int detailMiddleLinWidth = 2048;
	/**
	 * The detail screen's middle and bottom bands plus the top bar fill BaseHeight exactly: 955 +
	 * 466 + 115 = 1536.
	 */
	public static int detailMiddleLinHeight = 955;
	public static int detailBottomLinWidth = 2048;
	public static int detailBottomLinHeight = 466;
	/**
	 * This alternative bottom band is 100 pixels shorter than the 466-pixel one above it.
	 */
	public static int detailBottomLin1Width = 2048;
	public static int detailBottomLin1Height = 366;
	public static int detailMiddleMarginTop = 147;
	public static int detailMiddleMarginLeft = 173;
	public static int detailMiddleMarginRight = 215;
	// 节目详情界面提醒列表widget
	public static int detailRemindDialogInfoWidth = 80;
	public static int detailRemindDialogInfoHeight = 80;

	public static int detailRemindDialogTxtWidth = 600;
	public static int detailRemindDialogTxtHeight = 120;

	public static int detailRemindDialogItemWidth = 530;
	public static int detailRemindDialogItemHeight = 140;
	
	
	//遥控界面
	public static int remotecontrolTopLinWidth = 520;
	/**
	 * The remote control's top and bottom sections stack to the popup's height, 440 + 120 = 560,
	 * and all three are 520 wide.
	 */
	public static int remotecontrolTopLinHeight = 440;
	/**
	 * Each middle column is 360 tall, which fits inside the 440-pixel top section.
	 */
	public static int remotecontrol_middle_rel1Width = 120;
	public static int remotecontrol_middle_rel1Height = 360;
	public static int remotecontrol_middle_rel2Width = 120;
	public static int remotecontrol_middle_rel2Height = 360;
	
	public static int remotecontrol_bottom_linWidth = 520;
	public static int remotecontrol_bottom_linHeight = 120;
	public static int remotecontrol_bottomBtWidth = 100;
	public static int remotecontrol_bottomBtHeight = 60;
	
	public static int remotecontrolPopupWindowWidth = 520;
	public static int remotecontrolPopupWindowHeight = 560;
	
	
	//日历时间界面
	public static int calendarTitleWidth = 0;
	/**
	 * The title width above it starts at zero, unlike every other calendar size.
	 */
	public static int calendarTitleHeight = 100;
	public static int calendarWeekWidth = 540;
	public static int calendarWeekHeight = 80;
	/**
	 * A 560-wide day grid holds seven 80-pixel items across, since 560 / 80 = 7.
	 */
	public static int calendarDaysWidth = 560;
	public static int calendarDaysHeight = 600;
	public static int calendarDaysItemWidth = 80;
	public static int calendarDaysItemHeight = 80;
	public static int calendarImgBtWidth = 22;
	public static int calendarImgBtHeight = 40;
	
	//首页button资源尺寸(会根据分辨率改变)
	public static int all_width = 196;
    /**
     * Every home button is 88 tall, and the widths add up to 196 + 300 + 6 × 180 + 220 = 1796,
     * which is less than BaseWidth 2048.
     */
    public static int all_height = 88;
    public static int enter_width = 300;
    public static int enter_height = 88;
    public static int kids_width = 180;
    public static int kids_height = 88;
    public static int movie_width = 180;
    public static int movie_height = 88;
    public static int music_width = 180;
    public static int music_height = 88;
    public static int news_width = 180;
    public static int news_height = 88;
    public static int sports_width = 180;
    public static int sports_height = 88;
    public static int topics_width = 180;
    public static int topics_height = 88;
    public static int tv_width = 220;
    public static int tv_height = 88;
}
