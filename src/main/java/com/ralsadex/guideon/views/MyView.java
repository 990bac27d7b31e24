/*
 * Draws a scrollable channel-and-program grid in one View: a header strip with two toggle buttons
 * and a date box, a fixed left column per channel (heart, logo, number, name, and a poster with a
 * progress line for the program airing now), and a timeline to its right where each program is a
 * block whose width is its duration in seconds times secondsPx. onDraw clears eventRects, then
 * drawTimeHeader applies the pending scroll to mCurrentOrigin and paints the timeline and hour
 * labels, drawTColumnView paints the left column over it, and drawHeaderBt paints the header last.
 * Each pass records tappable rectangles in eventRects, which onSingleTapConfirmed searches to call
 * the registered listeners. onScroll stores a scroll delta and a locked Direction for the next
 * draw to apply.
 */
package com.ralsadex.guideon.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.pad.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyView extends View {

    /**
     * Hour labels drawn along the top; label i sits at i hour strides from the timeline start, so
     * the array length (24) also sets the width of the whole day in maxWidth.
     */
    private String[] dayTime = {"00:00", "01:00", "02:00", "03:00",
            "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00",
            "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
            "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};


    /**
     * Header background, button fill and channel-row fill; columnBtPaint has its color switched
     * per button while drawing, so its color at any moment depends on the last button drawn.
     */
    private Paint mHeaderColumnBackgroundPaint, columnBtPaint,
            mEventBackgroundPaint;
    //时间文字
    private Paint mTimeTextPaint;
    /**
     * 第一列宽度 ，item宽度，时间列高度，时间与线的宽度
     */
    private float firstColumnWidth = 600, linesWidth = 150, columnWidth = firstColumnWidth,
            columnHeight = 120, mTimeTextWidth, mTimeTextHeight;

    /**
     * 分隔线高度，图片海报线高度，按钮高度和宽度，按钮分离的空隙
     */
    private float columnLineHeight = 1, posterLineHeight = 2,
            columnBtHeight = 60, columnBtWidth = 180, columnBtPadding = 3;
    /****************************
     * 外边界间边距
     **********************/
    private float
            calendarPaddingLeft = 20,
            calendarPaddingRight = 20,
            calendarPaddingTop = 8,
            calendarPaddingBottom = 8,
            heartPaddingLeft = 10,
            calendarImgPaddingLeft = 15,
            calendarTxtPaddingLeft = 10,
            channellogoPaddingLeft = 20,
            channel_num_paddingBottom = 10,
            poster_padding = 2,
            eventTxt_paddingLeft=5,eventTxt_paddingTop=5,eventTxt_paddingRight=5,eventTxt_paddingBottom=5;
    /****************
     * marign padding
     **********/
    private float mTimeTextPaddingTop = 20, mTimeTextPaddingBottom = 20,
            mTimeTextPaddingRight = 3,
            mTimeTextPaddingLeft = 10;

    /**
     * Label paint for the two header buttons, center-aligned so the x passed to drawText is the
     * button's horizontal middle.
     */
    private TextPaint columnBtTxtPaint;
    private TextPaint calendarTxtPaint;
    private TextPaint channelNumTxtPaint;
    private TextPaint channelNameTxtPaint;
    private TextPaint noProgramTxtPaint;
    /**
     * Shared by the start-time label and the program title of every timeline block.
     */
    private TextPaint eventTxtPaint;
    private TextPaint minTxtPaint;
    /**
     * Fill for timeline blocks; drawTimeHeader recolors it per block, playEventColor for the
     * program airing now and eventBgColor otherwise.
     */
    private Paint eventPaint;
    /****************
     * color
     *****************/
    private int mMainBackgroundColor = Color.parseColor("#1f1f21"),
            mcolumnBackgroundColor = Color.parseColor("#323439"),
            mTimeTxtColor = Color.parseColor("#409ef5"),
            columnColor = Color.parseColor("#62666b"),
            calendarBgColor = Color.parseColor("#dce4ee"),
            columnBtTxtColor_on = Color.parseColor("#3c92db"),
            columnBtTxtColor_off = Color.parseColor("#626568"),
            columnBtbgColor_on = Color.parseColor("#323439"),
            columnBtbgColor_off = Color.parseColor("#2a2a2d"),
            calendarTxtColor = Color.parseColor("#646d70"),
            channelNumTxtColor = Color.parseColor("#cad3d6"),
            channelNameTxtColor = Color.parseColor("#f2fcff"),
            posterlineColor = Color.parseColor("#22809f"),
            eventBgColor = Color.parseColor("#3e4e5e"),
            eventTxtColor = Color.parseColor("#f2fcff"),
            minTxtColor = Color.parseColor("#2dfbe0"),
            noProgramTxtColor = Color.parseColor("#585d69"),
            playEventColor = Color.parseColor("#519097")
            ;


    /**
     * Separator between channel rows, one pixel wide from columnLineHeight.
     */
    private Paint columnLinePaint;
    /**
     * Progress line under the poster of the program airing now, two pixels wide from
     * posterLineHeight.
     */
    private Paint posterLinePaint;
    private Paint calendarBgPaint;
    private Paint bitmap_heartPaint, bitmap_posterPaint, calendarImgPaint,
            bitmap_ChannellogoPaint,bitmap_min_bgPaint;
    private Paint noProgramBgPaint;
    /**
     * Rebuilt by init on every setDetail call, together with both scrollers.
     */
    private GestureDetectorCompat mGestureDetector;
    private OverScroller mScroller;
    private Scroller mStickyScroller;
    /**
     * Scroll offset of the grid; x is zero or negative and shifts the timeline left, y is zero or
     * negative and shifts channel rows up, clamped in drawTimeHeader.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);
    //图片资源
    private Bitmap bitmap_heart_off = BitmapFactory
            .decodeResource(getResources(), R.drawable.fav_off);
    /**
     * These icon and placeholder bitmaps are decoded once per view instance during field
     * initialization, which runs after the View super constructor, so getResources() is already
     * available here.
     */
    private Bitmap bitmap_heart_on = BitmapFactory
            .decodeResource(getResources(), R.drawable.fav_on);
    private Bitmap bitmap_calendar = BitmapFactory
            .decodeResource(getResources(), R.drawable.date_bg);
    private Bitmap bitmap_channellogo = BitmapFactory
            .decodeResource(getResources(), R.drawable.no_bg);
    private Bitmap bitmap_poster = BitmapFactory
            .decodeResource(getResources(), R.drawable.no_bg);
    private Bitmap bitmap_min = BitmapFactory
            .decodeResource(getResources(), R.drawable.minute_bg);


    /**
     * Locked on the first onScroll of a gesture and cleared on ACTION_UP; drawTimeHeader only
     * moves the axis it names, so a diagonal drag scrolls along one axis only.
     */
    private Direction mCurrentScrollDirection = Direction.NONE;
    /**
     * Set together with the scroll direction; onFling uses it to choose the fling axis.
     */
    private Direction mCurrentFlingDirection = Direction.NONE;

    /**
     * True when the first header button (allchannel) is selected; it picks which button is drawn
     * highlighted and is required for the load-more request in drawTimeHeader.
     */
    private boolean columnBtSelect = true;
    private String columnBtTxtStr_all = "", columnBtTxtStr_fav = "",
            calendarTxtStr_date = "";

    /**
     * Hit rectangles rebuilt on each onDraw, in draw order: timeline blocks, then hearts and
     * posters, then header entries; the tap handler searches them newest first.
     */
    private List<EventRect> eventRects = new ArrayList<EventRect>();

    /**
     * Scratch holders reused while recording hit rectangles; each recording allocates new objects,
     * so entries already in eventRects are not overwritten.
     */
    private EventRect eventRect;
    private MyViewEvent myViewEvent;

    private final Context mContext;


    /**
     * Last scroll delta from onScroll, subtracted from mCurrentOrigin by drawTimeHeader on the
     * next frame.
     */
    private float mDistanceY = 0;
    private float mDistanceX = 0;


    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Number of channels in the current list; used for the lower bound of vertical scrolling.
     */
    int itemcount = 0;
    /**
     * Exclusive end index of rows drawn this frame, recomputed by both drawing passes.
     */
    int size = 10;
    /**
     * Maximum number of rows drawn per frame, starting from the first row scrolled into view.
     */
    int count = 10;

    /**
     * Seconds in a day (86400), the time span mapped onto maxWidth.
     */
    final long seconds = 24L * 60L * 60L;
    /**
     * secondsPx converts seconds to pixels; with an hour stride of 220 px, maxWidth is 5280 and
     * secondsPx is 5280 / 86400, about 0.061, so one hour spans 220 px.
     */
    float secondsPx = 0, maxWidth = 0;
    private String starttime = "", endtime = "";
    /**
     * Epoch seconds for the first and last second of the guide date; program start and end times
     * are compared against these and against System.currentTimeMillis() / 1000.
     */
    private long startSeconds = 0, endSeconds = 0;


    /**
     * Passed to each async image load; its completion callback is empty, and drawing finds the
     * finished file in the disk cache on a later frame.
     */
    private ImageLoadingListener loadingListener = null;
    private ViewGroup.LayoutParams para = null;

    /**
     * Leaves every callback at its default except completion, which is left empty.
     */
    class ImageLoadingListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    }

    /**
     * Sets addMoreFlag so drawTimeHeader stops asking for more channels until setDetail clears it.
     */
    public void setNoMoreChannel() {
        addMoreFlag = true;
    }

    public void setAddMoreListener(AddMoreListener addMoreListener) {
        this.addMoreListener = addMoreListener;
    }

    /**
     * Called at most once per setDetail, when the visible window reaches the end of the channel
     * list while the first button is selected.
     */
    AddMoreListener addMoreListener = null;

    public interface AddMoreListener {
        void AddMore();
    }

    EventOnClickListener eventOnClickListener = null;

    public interface EventOnClickListener {
        void onClick(ProgramBean programBean);
    }

    public void setEventOnClickListener(EventOnClickListener eventOnClickListener) {
        this.eventOnClickListener = eventOnClickListener;

    }

    FavOnClickListener favOnClickListener = null;

    /**
     * Receives the row's heart state before the tap and the row index into channelDetaillist.
     */
    public interface FavOnClickListener {
        void onClick(boolean flag, int position);
    }


    BtOnClickListener btOnClickListener = null;

    /**
     * Receives 0 for the first header button, 1 for the second, and 2 for taps on the area from
     * the second button's right edge to firstColumnWidth.
     */
    public interface BtOnClickListener {
        void onClick(int index);
    }


    CalendarClickListener calendarClickListener = null;

    public interface CalendarClickListener {
        void onClick();
    }

    public void setFavOnClickListener(FavOnClickListener favOnClickListener) {
        this.favOnClickListener = favOnClickListener;
    }

    public void setBtOnClickListener(BtOnClickListener btOnClickListener) {
        this.btOnClickListener = btOnClickListener;
    }

    public void setCalendarClickListener(CalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }

    /**
     * Builds the display options once; later calls keep the existing instance.
     */
    public void getDisplayImageOptions() {
        if (options == null)
            options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showStubImage(R.drawable.no_bg)
                    .showImageForEmptyUri(R.drawable.no_bg)
                    .showImageOnFail(R.drawable.no_bg).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
    }

    /**
     * Channel rows in display order; onDraw draws nothing while this is null.
     */
    List<ChannelBean> channelDetaillist = null;

    /**
     * Keeps the caller's list itself, resets the load-more guard, and reruns init, which rebuilds
     * paints, scrollers and day bounds and repositions mCurrentOrigin.x but leaves
     * mCurrentOrigin.y as it was.
     */
    public void setDetail(List<ChannelBean> channelDetaillist) {
        this.channelDetaillist = channelDetaillist;
        itemcount = this.channelDetaillist.size();
        addMoreFlag = false;
        init();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Guards the load-more request so it fires once; setDetail clears it and setNoMoreChannel sets
     * it.
     */
    private boolean addMoreFlag = false;

    /**
     * Writes the date text into MyCalendar_View.calendarDate as well, a static field, so every
     * view reading it sees the change; the text is day first, then month.
     */
    public void setDate(String Month, String day) {
        MyCalendar_View.calendarDate = day + " " + Month;
        calendarTxtStr_date = day + " " + Month;
        invalidate();
    }

    /**
     * True from the first onScroll of a gesture until ACTION_UP; while set, Refresh leaves the
     * scroll position alone.
     */
    private boolean isMoveFlag = false;

    public MyView(Context context) {
        this(context, null);
    }

    public MyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the button labels before init so drawHeaderBt has text on its first frame.
     */
    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        loadingListener = new ImageLoadingListener();
        getDisplayImageOptions();
        Resources resources = getResources();
        columnBtTxtStr_all = resources.getString(R.string.allchannel);
        columnBtTxtStr_fav = resources.getString(R.string.favchannel);
        init();
    }

    /**
     * Recreates the gesture detector, scrollers and paints, then derives the day width and the
     * epoch bounds of the guide date and sets the horizontal start position.
     */
    @SuppressLint("NewApi")
    private void init() {
        // Only when no date text has been stored in MyCalendar_View is a default taken from
        // DateFormat.getNowDate(); otherwise calendarTxtStr_date keeps its current value.
        if (MyCalendar_View.calendarDate.equals("")) {
            String[] data = DateFormat.getNowDate();
            calendarTxtStr_date = data[1];
        }
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        mScroller = new OverScroller(mContext);
        mStickyScroller = new Scroller(mContext);

        mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTimeTextPaint.setTextSize(25);
        mTimeTextPaint.setColor(mTimeTxtColor);

        // Measures "00:00" to size the hour labels; every later label has the same glyph count, so
        // this width and height serve all 24.
        Rect rect = new Rect();
        mTimeTextPaint.getTextBounds("00:00", 0, "00:00".length(), rect);
        mTimeTextWidth = mTimeTextPaint.measureText("00:00");
        mTimeTextHeight = rect.height();


        //顶部背景颜色
        mHeaderColumnBackgroundPaint = new Paint();
        mHeaderColumnBackgroundPaint.setColor(mMainBackgroundColor);
        //columnBt
        columnBtPaint = new Paint();
        columnBtPaint.setColor(mcolumnBackgroundColor);
        //EventBgPaint
        mEventBackgroundPaint = new Paint();
        mEventBackgroundPaint.setColor(mcolumnBackgroundColor);

        columnBtTxtPaint = new TextPaint();
        columnBtTxtPaint.setTextSize(20f);
        columnBtTxtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        columnBtTxtPaint.setTextAlign(Paint.Align.CENTER);

        //分隔线
        columnLinePaint = new Paint();
        columnLinePaint.setStrokeWidth(columnLineHeight);
        columnLinePaint.setColor(columnColor);
        posterLinePaint = new Paint();
        posterLinePaint.setStrokeWidth(posterLineHeight);
        posterLinePaint.setColor(posterlineColor);
        //日历背景
        calendarBgPaint = new Paint();
        calendarBgPaint.setStyle(Paint.Style.FILL);
        calendarBgPaint.setColor(calendarBgColor);
        calendarBgPaint.setAntiAlias(true);
        //心
        bitmap_heartPaint = new Paint();
        bitmap_heartPaint.setStyle(Paint.Style.FILL);
        bitmap_heartPaint.setAntiAlias(true);
        //poster
        bitmap_posterPaint = new Paint();
        bitmap_posterPaint.setStyle(Paint.Style.FILL);
        bitmap_posterPaint.setAntiAlias(true);
        //日历
        calendarImgPaint = new Paint();
        calendarImgPaint.setStyle(Paint.Style.FILL);
        calendarImgPaint.setAntiAlias(true);
        //节目
        eventPaint = new Paint();
        eventPaint.setStyle(Paint.Style.FILL);
        eventPaint.setColor(eventBgColor);
        eventPaint.setAntiAlias(true);
        //日期文字
        calendarTxtPaint = new TextPaint();
        calendarTxtPaint.setTextSize(20f);
        calendarTxtPaint.setColor(calendarTxtColor);
        calendarTxtPaint.setTypeface(Typeface.DEFAULT_BOLD);

        bitmap_ChannellogoPaint = new Paint();
        bitmap_ChannellogoPaint.setStyle(Paint.Style.FILL);
        bitmap_ChannellogoPaint.setAntiAlias(true);

        bitmap_min_bgPaint = new Paint();
        bitmap_min_bgPaint.setStyle(Paint.Style.FILL);
        bitmap_min_bgPaint.setAntiAlias(true);


        noProgramBgPaint = new Paint();
        noProgramBgPaint.setColor(mcolumnBackgroundColor);
        channelNumTxtPaint = new TextPaint();
        channelNumTxtPaint.setTextSize(25f);
        channelNumTxtPaint.setColor(channelNumTxtColor);

        channelNameTxtPaint = new TextPaint();
        channelNameTxtPaint.setTextSize(20f);
        channelNameTxtPaint.setColor(channelNameTxtColor);


        noProgramTxtPaint = new TextPaint();
        noProgramTxtPaint.setTextSize(20f);
        noProgramTxtPaint.setColor(noProgramTxtColor);

        eventTxtPaint = new TextPaint();
        eventTxtPaint.setTextSize(20f);
        eventTxtPaint.setColor(eventTxtColor);

        minTxtPaint = new TextPaint();
        minTxtPaint.setTextSize(20f);
        minTxtPaint.setColor(minTxtColor);

        // One hour stride is label width plus line length plus left padding; 24 strides make the
        // pixel width of the whole day.
        maxWidth = (mTimeTextWidth + linesWidth + mTimeTextPaddingLeft) * dayTime.length;
        secondsPx = maxWidth / seconds;

        // Both bounds come from the same date so that startSeconds to endSeconds spans 86399
        // seconds.
        starttime = MyApplication.getDateForProgram() + " 00:00:00";
        endtime = MyApplication.getDateForProgram() + " 23:59:59";
        startSeconds = DateFormat.getSecondFromDateStr(starttime);
        endSeconds = DateFormat.getSecondFromDateStr(endtime);


        // When the guide date matches DateFormat.get10TimeStr(), the grid starts at the anchor
        // time from initmCurrentOrigin; for other dates midnight is at the timeline's left edge.
        if (DateFormat.get10TimeStr().equals(MyApplication.getDateForProgram()))
            initmCurrentOrigin();
        else
            mCurrentOrigin.x = 0;

    }


    /**
     * Re-anchors the horizontal scroll only while no finger is dragging and the guide date matches
     * DateFormat.get10TimeStr(); vertical position is untouched.
     */
    public void Refresh() {
        if (!isMoveFlag && DateFormat.get10TimeStr().equals(MyApplication.getDateForProgram())) {
            initmCurrentOrigin();
            ViewCompat.postInvalidateOnAnimation(MyView.this);
        }

    }

    /**
     * Shifts the timeline so the anchor time lands at its left edge; the offset is the anchor's
     * seconds after startSeconds times secondsPx, negated.
     */
    public void initmCurrentOrigin() {
        // The anchor time is the first entry plus ":00"; if that entry reads 14:00 the anchor is
        // 14:00:00, giving 50400 seconds and, at 220 px per hour, x = -3080.
        List<String> liststr = DateFormat.getPointTimeStr();
        String str = liststr.get(0) + ":" + "00";
        // With fewer than four entries the anchor falls back to 20:00:00.
        if (liststr.size() < 4)
            str = "20:00:00";
        // For any other guide date mCurrentOrigin.x is left unchanged.
        if (DateFormat.get10TimeStr().equals(MyApplication.getDateForProgram()))
            mCurrentOrigin.x = -(DateFormat.getSecondFromDateStr(DateFormat.get10TimeStr() + " " + str) - startSeconds) * secondsPx;
    }


    /**
     * Computes the same anchor offset as initmCurrentOrigin without storing it, returning 0 when
     * the guide date does not match.
     */
    public float getNowX() {
        List<String> liststr = DateFormat.getPointTimeStr();
        String str = liststr.get(0) + ":" + "00";
        if (liststr.size() < 4)
            str = "20:00:00";
        float nowX = 0.0f;
        if (DateFormat.get10TimeStr().equals(MyApplication.getDateForProgram()))
            nowX = -(DateFormat.getSecondFromDateStr(DateFormat.get10TimeStr() + " " + str) - startSeconds) * secondsPx;
        return nowX;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // Hit rectangles from the previous frame are dropped here, so taps only ever see what was
        // drawn last.
        super.onDraw(canvas);
        /*********************
         * 清除Item事件
         ****************************/
        eventRects.clear();
        //当数据第一次访问后才进行绘图
        if (channelDetaillist != null) {

            // drawTimeHeader must run first: it applies the scroll delta and decides the visible
            // rows, and the left column and header then paint over timeline blocks that scroll
            // beneath them.
            drawTimeHeader(canvas);
            drawTColumnView(canvas);
            drawHeaderBt(canvas);
        }
    }


    /*
        顶部三个按钮绘制函数
     */
    public void drawHeaderBt(Canvas canvas) {
        //顶部左侧背景
        RectF eventRectF = new RectF(0, 0, columnWidth - mTimeTextWidth,
                columnBtHeight);
        // The header spans the left column width, from x 0 to columnWidth - mTimeTextWidth, and is
        // 60 px tall, covering any rows scrolled under it.
        canvas.drawRect(eventRectF, mHeaderColumnBackgroundPaint);
        //顶部日历背景
        eventRectF = new RectF(columnBtWidth * 2 + columnBtPadding + calendarPaddingLeft, calendarPaddingTop, columnWidth - mTimeTextWidth - calendarPaddingRight, columnBtHeight - calendarPaddingBottom);
        // The date box starts 20 px after the second button (x 383 with defaults) and is inset 8
        // px top and bottom; it is recorded as type "2".
        canvas.drawRoundRect(eventRectF, 10, 10, calendarBgPaint);
        eventRect = new EventRect();
        myViewEvent = new MyViewEvent();
        myViewEvent.setType("2");
        eventRect.rectF = eventRectF;
        eventRect.myViewEvent = myViewEvent;
        eventRects.add(eventRect);
        //日历
        float img_img_w = bitmap_calendar.getWidth();
        float img_img_h = bitmap_calendar.getHeight();
        // Centers the calendar icon in the 44 px box height; an icon 24 px tall gets 22 - 12 = 10
        // px, placed 8 + 10 = 18 px from the top.
        float img_img_paddintTop = (columnBtHeight - calendarPaddingBottom - calendarPaddingTop) / 2 - img_img_h / 2;
        eventRectF = new RectF(columnBtWidth * 2 + columnBtPadding + calendarPaddingLeft + calendarImgPaddingLeft, calendarPaddingTop + img_img_paddintTop, columnBtWidth * 2 + columnBtPadding + calendarPaddingLeft + calendarImgPaddingLeft + img_img_w, calendarPaddingTop + img_img_paddintTop + img_img_h);
        canvas.drawBitmap(bitmap_calendar, null, eventRectF, calendarImgPaint);
        //日历日期
        Rect rect = new Rect();
        // Text bounds give the glyph height used to center the date text on the 60 px strip.
        calendarTxtPaint.getTextBounds(calendarTxtStr_date, 0, calendarTxtStr_date.length(), rect);
        float calendarTxt_txt_w = rect.width();
        float calendarTxt_txt_h = rect.height();
        float calendarTxt_txt_paddintLeft = eventRectF.right + calendarTxtPaddingLeft;
        // Baseline sits half the leftover height down plus the text height, raised 5 px; a 14 px
        // tall date gives 23 + 14 - 5 = 32.
        float calendarTxt_txt_paddintTop = (columnBtHeight - calendarTxt_txt_h) / 2 + calendarTxt_txt_h - 5;
        canvas.drawText(calendarTxtStr_date, calendarTxt_txt_paddintLeft, calendarTxt_txt_paddintTop, calendarTxtPaint);
        //每项按钮
        if (columnBtSelect) {
            // The selected button gets the on background and on text color; the other gets the off
            // pair. The branches differ only in which button gets which pair.
            columnBtPaint.setColor(columnBtbgColor_on);
            eventRectF = new RectF(0, 0, columnBtWidth, columnBtHeight);
            canvas.drawRect(eventRectF, columnBtPaint);
            eventRect = new EventRect();
            myViewEvent = new MyViewEvent();
            myViewEvent.setType("0");
            eventRect.rectF = eventRectF;
            eventRect.myViewEvent = myViewEvent;
            eventRects.add(eventRect);

            columnBtPaint.setColor(columnBtbgColor_off);
            eventRectF = new RectF(columnBtWidth + columnBtPadding, 0, columnBtWidth + columnBtPadding + columnBtWidth, columnBtHeight);
            canvas.drawRect(eventRectF, columnBtPaint);
            eventRect = new EventRect();
            myViewEvent = new MyViewEvent();
            myViewEvent.setType("1");
            eventRect.rectF = eventRectF;
            eventRect.myViewEvent = myViewEvent;
            eventRects.add(eventRect);

            //all 按钮文字
            Paint.FontMetrics fontMetrics = columnBtTxtPaint.getFontMetrics();
            // Vertical centering from font metrics: the baseline is the strip height minus half
            // the spare space minus the descent; with top -22 and bottom 6 the total is 28 and the
            // baseline is 60 - 16 - 6 = 38.
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            float columnBtTextYB = columnBtHeight - (columnBtHeight - fontTotalHeight) / 2 - fontMetrics.bottom;
            columnBtTxtPaint.setColor(columnBtTxtColor_on);
            canvas.drawText(columnBtTxtStr_all, columnBtWidth / 2, columnBtTextYB, columnBtTxtPaint);
            //fav按钮文字
            fontMetrics = columnBtTxtPaint.getFontMetrics();
            float fontT_otalHeight = fontMetrics.bottom - fontMetrics.top;
            float columnBtT_extYB = columnBtHeight - (columnBtHeight - fontT_otalHeight) / 2 - fontMetrics.bottom;
            columnBtTxtPaint.setColor(columnBtTxtColor_off);
            // Centered at 1.5 button widths, x 270 with defaults, the middle of the second button
            // ignoring the 3 px gap.
            canvas.drawText(columnBtTxtStr_fav, (int) (columnBtWidth * 1.5), columnBtT_extYB, columnBtTxtPaint);


        } else {
            columnBtPaint.setColor(columnBtbgColor_off);
            eventRectF = new RectF(0, 0, columnBtWidth, columnBtHeight);
            canvas.drawRect(eventRectF, columnBtPaint);
            eventRect = new EventRect();
            myViewEvent = new MyViewEvent();
            myViewEvent.setType("0");
            eventRect.rectF = eventRectF;
            eventRect.myViewEvent = myViewEvent;
            eventRects.add(eventRect);

            columnBtPaint.setColor(columnBtbgColor_on);
            eventRectF = new RectF(columnBtWidth + columnBtPadding, 0, columnBtWidth + columnBtPadding + columnBtWidth, columnBtHeight);
            canvas.drawRect(eventRectF, columnBtPaint);
            eventRect = new EventRect();
            myViewEvent = new MyViewEvent();
            myViewEvent.setType("1");
            eventRect.rectF = eventRectF;
            eventRect.myViewEvent = myViewEvent;
            eventRects.add(eventRect);

            //all 按钮文字
            Paint.FontMetrics fontMetrics = columnBtTxtPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            float columnBtTextYB = columnBtHeight - (columnBtHeight - fontTotalHeight) / 2 - fontMetrics.bottom;
            columnBtTxtPaint.setColor(columnBtTxtColor_off);
            canvas.drawText(columnBtTxtStr_all, columnBtWidth / 2, columnBtTextYB, columnBtTxtPaint);
            //fav按钮文字
            fontMetrics = columnBtTxtPaint.getFontMetrics();
            float fontT_otalHeight = fontMetrics.bottom - fontMetrics.top;
            float columnBtT_extYB = columnBtHeight - (columnBtHeight - fontT_otalHeight) / 2 - fontMetrics.bottom;
            columnBtTxtPaint.setColor(columnBtTxtColor_on);
            canvas.drawText(columnBtTxtStr_fav, (int) (columnBtWidth * 1.5), columnBtT_extYB, columnBtTxtPaint);
        }


    }

    //节目table绘制函数
    private void drawTColumnView(Canvas canvas) {
        // drawTimeHeader has already applied this frame's vertical scroll to mCurrentOrigin.y.

        int topHightGaps = (int) -Math.ceil(mCurrentOrigin.y / columnHeight);

        // Number of whole rows scrolled above the top, floor(-y / columnHeight); y = -250 gives 2,
        // so rows from index 2 are drawn.
        if (topHightGaps < 0)
            topHightGaps = 0;

        // Draws at most count rows from that index, never past the list end; the load-more request
        // is made only by drawTimeHeader, not here.
        if (count + topHightGaps < channelDetaillist.size())
            size = count + topHightGaps;
        else
            size = channelDetaillist.size();

        // Rows are painted in five passes over the same index range: background and heart, logo,
        // number and name, poster with progress line, separators. Each pass recomputes startY with
        // the same formula below the time header.
        for (int i = topHightGaps; i < size; i++) {
            float startY = columnHeight * i + mTimeTextHeight
                    + mCurrentOrigin.y + mTimeTextPaddingTop * 2;
            RectF eventRectF;
            if(i==0)
            {
                eventRectF = new RectF(0,
                        startY, columnWidth
                        - mTimeTextWidth, columnHeight + startY);
            }
            else {
                eventRectF = new RectF(0,
                        startY, columnWidth
                        - mTimeTextWidth, columnHeight + startY);
            }

            canvas.drawRect(eventRectF,
                    mEventBackgroundPaint);

            float top = startY;
            RectF eventRectFHeart;
            boolean favFlag = false;

            // A null fav value counts as not favorite; only the string "1" shows the filled heart.
            if (channelDetaillist.get(i).getChannel_fav() != null
                    && channelDetaillist.get(i).getChannel_fav().equals("1")) {
                favFlag = true;
                int img_w = bitmap_heart_on.getWidth();
                int img_h = bitmap_heart_on.getHeight();
                // Centers the heart vertically in the 120 px row; img_h / 2 is integer division,
                // so a 33 px icon gets 60 - 16 = 44 px of top space.
                float img_paddintTop = columnHeight / 2 - img_h / 2;
                eventRectFHeart = new RectF(heartPaddingLeft, top
                        + img_paddintTop, heartPaddingLeft + img_w, img_h
                        + top + img_paddintTop);
                canvas.drawBitmap(bitmap_heart_on, null, eventRectFHeart,
                        bitmap_heartPaint);

            } else {
                favFlag = false;
                int img_w = bitmap_heart_off.getWidth();
                int img_h = bitmap_heart_off.getHeight();
                float img_paddintTop = columnHeight / 2 - img_h / 2;
                eventRectFHeart = new RectF(heartPaddingLeft, top
                        + img_paddintTop, heartPaddingLeft + img_w, top + img_h
                        + img_paddintTop);
                canvas.drawBitmap(bitmap_heart_off, null, eventRectFHeart,
                        bitmap_heartPaint);
            }

            // The heart's hit rectangle is recorded as type "3" with the row index and the state
            // drawn, which onSingleTapConfirmed passes back to the fav listener.
            eventRect = new EventRect();
            myViewEvent = new MyViewEvent();
            myViewEvent.setType("3");
            myViewEvent.setItem_index(i);
            myViewEvent.setFavFlag(favFlag);
            eventRect.rectF = eventRectFHeart;
            eventRect.myViewEvent = myViewEvent;
            eventRects.add(eventRect);

        }


        // The logo is placed right after the heart, at channellogoPaddingLeft plus the heart
        // width, and centered vertically like the heart.
        for (int i = topHightGaps; i < size; i++) {
            float startY = columnHeight * i + mTimeTextHeight
                    + mCurrentOrigin.y + mTimeTextPaddingTop * 2;

            int img_w = bitmap_heart_off.getWidth();

            // channelLogo
            Bitmap bmap = null;
            // A logo already decoded into the bean is reused; otherwise the placeholder is shown
            // for this frame.
            if (channelDetaillist.get(i).getBitmap() != null)
                bmap = channelDetaillist.get(i).getBitmap();
            else {
                bmap = bitmap_channellogo;
                // Looks up the logo URL in the image loader's disk cache; when absent an async
                // load is started and a later frame will find the file.
                File f = DiskCacheUtils.findInCache(
                        channelDetaillist.get(i).getTvchannel_logo(), ImageLoader
                                .getInstance().getDiskCache());
                if (f == null) {
                    imageLoader.loadImage(channelDetaillist.get(i).getTvchannel_logo(),
                            loadingListener);
                } else {
                    // Decoding from the cached file and storing the result in the bean means each
                    // logo file is decoded once per bean.
                    bmap = BitmapFactory.decodeFile(f.getPath());
                    channelDetaillist.get(i).setBitmap(bmap);
                }

            }
            int img_logo_w = bmap.getWidth();
            int img_logo_h = bmap.getHeight();
            float img_logo_paddintTop = columnHeight / 2 - img_logo_h / 2;
            RectF eventRectF2 = new RectF(channellogoPaddingLeft + img_w, startY
                    + img_logo_paddintTop, channellogoPaddingLeft + img_w + img_logo_w, img_logo_h
                    + startY + img_logo_paddintTop);
            canvas.drawBitmap(bmap, null, eventRectF2,
                    bitmap_heartPaint);
        }


        for (int i = topHightGaps; i < size; i++) {
            Paint.FontMetrics fontMetrics = channelNumTxtPaint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            float startY = columnHeight * i + mTimeTextHeight
                    + mCurrentOrigin.y + mTimeTextPaddingTop * 2;
            // channelNum
            Rect rect = new Rect();
            channelNumTxtPaint.getTextBounds(channelDetaillist.get(i).getTvchannel_num(), 0, channelDetaillist.get(i).getTvchannel_num().length(), rect);
            float channelNumTxt_txt_w = rect.width();
            float channelNumTxt_txt_h = rect.height();
            // Number and name straddle the row middle: the number's baseline is 5 px above it
            // (startY + 55) and the name's baseline is its text height plus 5 px below it, both at
            // x = 1.2 button widths plus the gap (219 with defaults).
            float channelNumTxt_txt_paddintBottom = columnHeight / 2 - channel_num_paddingBottom / 2;
            canvas.drawText(channelDetaillist.get(i).getTvchannel_num(), (float) (columnBtWidth * 1.2) + columnBtPadding, startY + channelNumTxt_txt_paddintBottom, channelNumTxtPaint);

            rect = new Rect();
            channelNameTxtPaint.getTextBounds(channelDetaillist.get(i).getTvchannel_name(), 0, channelDetaillist.get(i).getTvchannel_name().length(), rect);
            float channelNameTxt_txt_w = rect.width();
            float channelNameTxt_txt_h = rect.height();

            float channelNameTxt_txt_paddintBottom = columnHeight / 2 + channelNameTxt_txt_h + channel_num_paddingBottom / 2;
            canvas.drawText(channelDetaillist.get(i).getTvchannel_name(), (float) (columnBtWidth * 1.2) + columnBtPadding, startY + channelNameTxt_txt_paddintBottom, channelNameTxtPaint);

        }

        // Finds the program airing now for this row to draw its poster and progress; times are
        // epoch seconds parsed from the bean strings.
        for (int i = topHightGaps; i < size; i++) {
            float startY = columnHeight * i + mTimeTextHeight
                    + mCurrentOrigin.y + mTimeTextPaddingTop * 2;

            int index = -1;
            float currentWidth = 0;
            if (channelDetaillist.get(i).getProgramBeans() != null && channelDetaillist.get(i).getProgramBeans().size() > 0) {
                for (int k = 0; k < channelDetaillist.get(i).getProgramBeans().size(); k++) {
                    long mSeconds_s = Long.parseLong(channelDetaillist.get(i).getProgramBeans().get(k).getStart_time());
                    long mSeconds_e = Long.parseLong(channelDetaillist.get(i).getProgramBeans().get(k).getEnd_time());
                    long nSeconds_s = mSeconds_s - System.currentTimeMillis() / 1000;
                    long nSeconds_e = mSeconds_e - System.currentTimeMillis() / 1000;
                    // The first program with start at or before now and end after now wins; the
                    // scan stops there.
                    if (nSeconds_s <= 0 && nSeconds_e > 0) {
                        index = k;
                        // Fraction of the program already elapsed; start 1000, end 4600 and now
                        // 1900 give 900 / 3600 = 0.25.
                        currentWidth = (System.currentTimeMillis() / 1000 - mSeconds_s) / (float) (mSeconds_e - mSeconds_s);
                        break;
                    }

                }
            }

            ProgramBean programBean = null;
            // index stays -1 when nothing airs now, leaving programBean null; the placeholder is
            // then drawn and the tap does nothing.
            if (index != -1)
                programBean = channelDetaillist.get(i).getProgramBeans().get(index);


            //poster
            Bitmap bmap = null;
            if (programBean != null)
                bmap = programBean.getBitmap();

            if (bmap == null) {
                bmap = bitmap_poster;
                File f = null;
                // The disk cache is only searched when a program exists, so f is non-null only
                // when index is valid, which keeps the store into the list below in range.
                if (programBean != null) {
                    f = DiskCacheUtils.findInCache(
                            programBean.getProgram_img(), ImageLoader
                                    .getInstance().getDiskCache());
                }

                if (f == null) {
                    if (programBean != null) {
                        imageLoader.loadImage(programBean.getProgram_img(),
                                loadingListener);
                    }
                } else {
                    bmap = BitmapFactory.decodeFile(f.getPath());
                    channelDetaillist.get(i).getProgramBeans().get(index).setBitmap(bmap);
                }
            }


            RectF eventRectF;
            // Row 0 starts flush with startY; other rows start poster_padding / 2 (1 px) lower,
            // leaving a gap after the previous row.
            if(i==0)
            {
                eventRectF = new RectF(columnBtWidth * 2
                        + columnBtPadding + 3, startY, columnWidth
                        - mTimeTextWidth -
                        poster_padding
                        , columnHeight + startY-poster_padding/2);
            }
            else {
                eventRectF = new RectF(columnBtWidth * 2
                        + columnBtPadding + 3, startY+poster_padding/2, columnWidth
                        - mTimeTextWidth -
                        poster_padding
                        , columnHeight + startY-poster_padding/2);
            }

            // The poster is recorded as type "4" carrying the airing program, possibly null, so
            // tapping it opens the same program as its timeline block.
            eventRect = new EventRect();
            myViewEvent = new MyViewEvent();
            myViewEvent.setType("4");
            myViewEvent.setItem_index(i);
            myViewEvent.setProgramBean(programBean);
            eventRect.rectF = eventRectF;
            eventRect.myViewEvent = myViewEvent;
            eventRects.add(eventRect);

            canvas.drawBitmap(bmap, null, eventRectF, bitmap_posterPaint);


            //poster line
            float line_left = columnBtWidth * 2 + columnBtPadding + 3;
            // The progress line starts at the poster's left edge and grows by the elapsed fraction
            // of the poster width; at 0.25 it covers a quarter, and with no airing program it has
            // zero length.
            float line_right = columnBtWidth * 2 + columnBtPadding + 3 + (columnWidth
                    - mTimeTextWidth - poster_padding - line_left) * currentWidth;
            canvas.drawLine(line_left, columnHeight + startY - posterLineHeight, line_right, columnHeight + startY - posterLineHeight, posterLinePaint);

        }


        // Separators run from x 0 to the end of the second button column (363 with defaults),
        // leaving the poster area unlined.
        for (int i = topHightGaps; i < size; i++) {
            float startY = columnHeight * i + mTimeTextHeight
                    + mCurrentOrigin.y + mTimeTextPaddingTop * 2;

            canvas.drawLine(0, startY, columnBtWidth * 2 + columnBtPadding, startY, columnLinePaint);

        }


    }

    /**
     * Applies the pending scroll delta, chooses the visible rows, may request more channels, lays
     * out each row's programs along the timeline from the running x position, and finally draws
     * the hour labels over the top strip.
     */
    private void drawTimeHeader(Canvas canvas) {
        if (mCurrentScrollDirection == Direction.HORIZONTAL) {
            // Horizontal offset is kept between 0 and minus the day width plus firstColumnWidth
            // minus label width and padding minus view width; with a 5280 px day, 60 px labels and
            // a 1920 px view the minimum is -3890.
            if (mCurrentOrigin.x - mDistanceX > 0) {
                mCurrentOrigin.x = 0;
            } else if (mCurrentOrigin.x
                    - mDistanceX < -((mTimeTextWidth + linesWidth + mTimeTextPaddingLeft)
                    * dayTime.length + firstColumnWidth - mTimeTextWidth - mTimeTextPaddingLeft - getWidth()))
                mCurrentOrigin.x = -((mTimeTextWidth + linesWidth + mTimeTextPaddingLeft)
                        * dayTime.length + firstColumnWidth - mTimeTextWidth - mTimeTextPaddingLeft - getWidth());
            else
                mCurrentOrigin.x -= mDistanceX;

            // Scrolling cannot move the timeline to earlier than the anchor time: if the new
            // offset is greater than the anchor's, it snaps back. For non-matching dates getNowX
            // returns 0 and the offset is at most 0, so no snap happens.
            float nowX = getNowX();
            float originX = mCurrentOrigin.x;

            if (nowX < originX) {

                initmCurrentOrigin();
            }


        }


        if (mCurrentScrollDirection == Direction.VERTICAL) {
            // Vertical offset is kept between 0 and minus the full row height plus header minus
            // view height; 30 rows of 120 px, a 58 px header and a 1080 px view give a minimum of
            // -2578.
            if (mCurrentOrigin.y - mDistanceY > 0) {
                mCurrentOrigin.y = 0;
            } else if (mCurrentOrigin.y
                    - mDistanceY < -(columnHeight * itemcount
                    + mTimeTextPaddingTop * 2 + mTimeTextHeight - getHeight())) {
                mCurrentOrigin.y = -(columnHeight * itemcount + mTimeTextHeight + mTimeTextPaddingTop * 2 - getHeight());
            } else
                mCurrentOrigin.y -= mDistanceY;
        }


        // Same visible window as drawTColumnView: start at floor(-y / columnHeight), draw at most
        // count rows.
        int topHightGaps = (int) -Math.ceil(mCurrentOrigin.y / columnHeight);

        if (topHightGaps < 0)
            topHightGaps = 0;

        if (count + topHightGaps < channelDetaillist.size())
            size = count + topHightGaps;
        else {
            size = channelDetaillist.size();
            // When the window reaches the list end in the first-button mode, the listener is asked
            // once for more channels; addMoreFlag blocks repeats on later frames until setDetail
            // resets it.
            if (!addMoreFlag && columnBtSelect && size > 0) {
                addMoreListener.AddMore();
                addMoreFlag = true;
            }
        }


        for (int i = topHightGaps; i < size; i++) {

            float startY = columnHeight * i + mTimeTextHeight + mCurrentOrigin.y + mTimeTextPaddingTop * 2;

            // Timeline x for the guide day's first second: midnight lines up with the left edge of
            // the 00:00 label because labels are right-aligned at firstColumnWidth plus the hour
            // offset.
            float currentX = mCurrentOrigin.x + firstColumnWidth
                    - mTimeTextWidth + poster_padding;

            // A channel without programs gets one filler rect ending at x = maxWidth, with its
            // label placed by the ratio rule below.
            if (channelDetaillist.get(i).getProgramBeans() == null || channelDetaillist.get(i).getProgramBeans().size() == 0) {
                RectF eventRectF;
                if(i==0)
                {
                     eventRectF = new RectF(currentX,
                            startY, maxWidth, columnHeight + startY - poster_padding / 2);
                }
                else {
                     eventRectF = new RectF(currentX,
                            startY + poster_padding / 2, maxWidth, columnHeight + startY - poster_padding / 2);
                }

                /*NO Program Info!*/
                Rect rect = new Rect();
                String str = "NO Program Info!";
                noProgramTxtPaint.getTextBounds(str, 0, str.length(), rect);
                float eventTxt_m_txt_w = rect.width();
                float eventTxt_m_txt_h = rect.height();
                canvas.drawRect(eventRectF, noProgramBgPaint);
                float txt_drawtxtpadding = 0;
                // Label position depends on how many label widths fit: under 2 it is 3 px from the
                // left, 2 to 3 at a quarter, 3 to 4 at a third, 4 or more at half of maxWidth from
                // currentX.
                if (maxWidth / eventTxt_m_txt_w >= 0 && maxWidth / eventTxt_m_txt_w < 1)
                    txt_drawtxtpadding = currentX + 3;
                else if (maxWidth / eventTxt_m_txt_w >= 1 && maxWidth / eventTxt_m_txt_w < 2)
                    txt_drawtxtpadding = currentX + 3;
                else if (maxWidth / eventTxt_m_txt_w >= 2 && maxWidth / eventTxt_m_txt_w < 3)
                    txt_drawtxtpadding = currentX + maxWidth / 4;
                else if (maxWidth / eventTxt_m_txt_w >= 3 && maxWidth / eventTxt_m_txt_w < 4)
                    txt_drawtxtpadding = currentX + maxWidth / 3;
                else if (maxWidth / eventTxt_m_txt_w >= 4)
                    txt_drawtxtpadding = currentX + maxWidth / 2;
                canvas.drawText(str, txt_drawtxtpadding, columnHeight / 2 + startY, noProgramTxtPaint);

            } else {
                // tempEndSeconds is the end of the span already laid out; each block's x comes
                // from the running currentX, not its own start time, so the layout assumes
                // programs in start order without overlap.
                long tempEndSeconds = 0;
                for (int j = 0; j < channelDetaillist.get(i).getProgramBeans().size(); j++) {
                    float width = 0;
                    long mSecondsforwidth = 0;
                    boolean flag = false;

                    long mSeconds_s = Long.parseLong(channelDetaillist.get(i).getProgramBeans().get(j).getStart_time());
                    long mSeconds_e = Long.parseLong(channelDetaillist.get(i).getProgramBeans().get(j).getEnd_time());
                    long nSeconds_s = mSeconds_s - System.currentTimeMillis() / 1000;
                    long nSeconds_e = mSeconds_e - System.currentTimeMillis() / 1000;

                    // Layout starts at the first second of the guide day, so time before the first
                    // program becomes a filler gap.
                    if (j == 0) {
                        tempEndSeconds = startSeconds;
                    }

                    String strMin = DateFormat.getProgarmStartHour(mSeconds_s);
                    // Both ends are inclusive here, unlike the airing-now test for the poster,
                    // which excludes the end second.
                    if (nSeconds_s <= 0 && nSeconds_e >= 0) {
                        eventPaint.setColor(playEventColor);
                    } else {
                        eventPaint.setColor(eventBgColor);
                    }

                    // A program that began at or before the day start but ends after it is clipped
                    // to start at the day start; its width is end minus startSeconds.
                    if (mSeconds_s - startSeconds <= 0 && mSeconds_e - startSeconds > 0) {
                        mSecondsforwidth = mSeconds_e - startSeconds;
                        tempEndSeconds = mSeconds_e;
                        flag = true;
                    }


                    // A gap between the covered span and this program's start is drawn as filler;
                    // start S+3600 after covered S gives 3600 s, 220 px at 220 px per hour.
                    if (mSeconds_s - tempEndSeconds > 0) {
                        mSecondsforwidth = mSeconds_s - tempEndSeconds;
                        tempEndSeconds = mSeconds_s;
                        width = secondsPx * mSecondsforwidth;
                        RectF eventRectF;
                        if(i==0)
                        {
                            eventRectF = new RectF(currentX,
                                    startY, currentX + width - poster_padding, columnHeight + startY - poster_padding / 2);
                        }
                        else {
                            eventRectF = new RectF(currentX,
                                    startY + poster_padding / 2, currentX + width - poster_padding, columnHeight + startY - poster_padding / 2);
                        }

                        /*NO Program Info!*/
                        Rect rect = new Rect();
                        String str = "NO Program Info!";
                        noProgramTxtPaint.getTextBounds(str, 0, str.length(), rect);
                        float eventTxt_m_txt_w = rect.width();
                        float eventTxt_m_txt_h = rect.height();
                        canvas.drawRect(eventRectF, noProgramBgPaint);
                        float txt_drawtxtpadding = 0;
                        // Same label placement rule as the empty row, but measured against this
                        // gap's own width; a 700 px gap with a 150 px label gives 4.67, so the
                        // label starts at the gap's middle.
                        if (width / eventTxt_m_txt_w >= 0 && width / eventTxt_m_txt_w < 1)
                            txt_drawtxtpadding = currentX + 3;
                        else if (width / eventTxt_m_txt_w >= 1 && width / eventTxt_m_txt_w < 2)
                            txt_drawtxtpadding = currentX + 3;
                        else if (width / eventTxt_m_txt_w >= 2 && width / eventTxt_m_txt_w < 3)
                            txt_drawtxtpadding = currentX + width / 4;
                        else if (width / eventTxt_m_txt_w >= 3 && width / eventTxt_m_txt_w < 4)
                            txt_drawtxtpadding = currentX + width / 3;
                        else if (width / eventTxt_m_txt_w >= 4)
                            txt_drawtxtpadding = currentX + width / 2;
                        canvas.drawText(str, txt_drawtxtpadding, columnHeight / 2 + startY, noProgramTxtPaint);

                        // The gap advances x so the program block starts right after it.
                        currentX += width;

                    }

                    // A program that starts before the day end but ends at or after it is clipped
                    // to stop at endSeconds.
                    if (endSeconds - mSeconds_s > 0 && endSeconds - mSeconds_e <= 0) {
                        mSecondsforwidth = endSeconds - mSeconds_s;
                        tempEndSeconds = endSeconds;
                        flag = true;
                    }
                    // Programs wholly inside the day use their full duration; a one-hour program
                    // is 3600 s, 220 px wide.
                    if (!flag) {
                        mSecondsforwidth = mSeconds_e - mSeconds_s;
                        tempEndSeconds = mSeconds_e;
                    }
                    // Blocks are narrowed by poster_padding on the right so neighbors show a thin
                    // gap, while currentX still advances by the full width.
                    width = secondsPx * mSecondsforwidth;
                    RectF eventRectF;

                    if(i==0)
                    {
                        eventRectF = new RectF(currentX,
                                startY, currentX + width - poster_padding, columnHeight + startY - poster_padding / 2);
                    }
                    else {
                        eventRectF = new RectF(currentX,
                                startY + poster_padding / 2, currentX + width - poster_padding, columnHeight + startY - poster_padding / 2);
                    }
                    canvas.drawRect(eventRectF,
                            eventPaint);

                    // Each timeline block is recorded as type "4" with its own program for the tap
                    // handler.
                    eventRect = new EventRect();
                    myViewEvent = new MyViewEvent();
                    myViewEvent.setType("4");
                    myViewEvent.setItem_index(i);
                    myViewEvent.setProgramBean(channelDetaillist.get(i).getProgramBeans().get(j));
                    eventRect.rectF = eventRectF;
                    eventRect.myViewEvent = myViewEvent;
                    eventRects.add(eventRect);


                    /****************draw min*****************/
                    Rect rect = new Rect();
                    eventTxtPaint.getTextBounds(strMin + "'", 0, (strMin + "'").length(), rect);
                    float eventTxt_m_txt_w = rect.width();
                    float eventTxt_m_txt_h = rect.height();

                    String eventTxt_n = channelDetaillist.get(i).getProgramBeans().get(j).getProgram_title();
                    eventTxtPaint.getTextBounds(eventTxt_n, 0, eventTxt_n.length(), rect);
                    float eventTxt_n_txt_w = rect.width();
                    float eventTxt_n_txt_h = rect.height();

                    // Title and start time are drawn with padding only if the title is narrower
                    // than the block. The else branch draws them at the block edge, the title
                    // shortened by two characters.
                    if (currentX + eventTxt_n_txt_w < width + currentX - poster_padding) {
                        canvas.drawText(strMin + "'", eventTxt_paddingLeft+ currentX, poster_padding / 2 + startY + eventTxt_m_txt_h+eventTxt_paddingTop, eventTxtPaint);
                        canvas.drawText(eventTxt_n, eventTxt_paddingLeft  + currentX, columnHeight + startY - poster_padding / 2 - eventTxt_n_txt_h / 2-eventTxt_paddingBottom, eventTxtPaint);

                    } else
                    {
                        // Math.max keeps the cut at zero for titles shorter than two characters.
                        eventTxt_n=eventTxt_n.substring(0, Math.max(0, eventTxt_n.length()-2));
                        canvas.drawText(strMin + "'", currentX, poster_padding / 2 + startY + eventTxt_m_txt_h+eventTxt_paddingTop, eventTxtPaint);
                        canvas.drawText(eventTxt_n, currentX, columnHeight + startY - poster_padding / 2 - eventTxt_n_txt_h / 2-eventTxt_paddingBottom, eventTxtPaint);
                    }
                    boolean flag24Min=true;
                    if(!flag24Min)
                    {
                        /*24'*/
                        Rect rect1 = new Rect();
                        minTxtPaint.getTextBounds("24'", 0, "24'".length(), rect1);
                        float min_txt_w = rect1.width();
                        float min_txt_h = rect1.height();
                        int min_img_w = bitmap_min.getWidth();
                        int min_img_h = bitmap_min.getHeight();
                        if((width-poster_padding)>min_img_w+min_txt_w+eventTxt_m_txt_w)
                        {
                            float min_txt_x=(currentX+width-poster_padding)-min_txt_w-min_img_w-10;
                            float min_img_x=(currentX+width-poster_padding)-min_txt_w-min_img_w-10;
                            RectF eventRectF_min;
                            eventRectF_min = new RectF(min_img_x, startY + poster_padding / 2 + min_img_h/3, min_img_x+min_img_w, startY + poster_padding / 2 + min_img_h/3+min_img_h);
                            canvas.drawBitmap(bitmap_min,null, eventRectF_min, bitmap_min_bgPaint);
                            canvas.drawText("24'", min_img_x+min_img_w+3, startY + min_txt_h +eventTxt_paddingTop+ poster_padding / 2+3, minTxtPaint);
                        }
                    }
                    // Advancing by the full width keeps the next block aligned to its time, given
                    // programs are contiguous or separated by drawn gaps.
                    currentX += width;
                    // After the last program, any time left before endSeconds becomes a trailing
                    // filler; a day ending at S+7200 leaves 79199 s.
                    if (j == channelDetaillist.get(i).getProgramBeans().size() - 1 && endSeconds - tempEndSeconds > 0) {
                        mSecondsforwidth = endSeconds - tempEndSeconds;
                        width = secondsPx * mSecondsforwidth;
                        /*NO Program Info!*/
                        rect = new Rect();
                        String str = "NO Program Info!";
                        noProgramTxtPaint.getTextBounds(str, 0, str.length(), rect);
                        eventTxt_m_txt_w = rect.width();
                        eventTxt_m_txt_h = rect.height();
                        RectF gapRectF;
                        if (i == 0) {
                            gapRectF = new RectF(currentX,
                                    startY, currentX + width - poster_padding, columnHeight + startY - poster_padding / 2);
                        } else {
                            gapRectF = new RectF(currentX,
                                    startY + poster_padding / 2, currentX + width - poster_padding, columnHeight + startY - poster_padding / 2);
                        }
                        canvas.drawRect(gapRectF, noProgramBgPaint);
                        float txt_drawtxtpadding = 0;
                        // The trailing filler places its label with the same ratio rule, but both
                        // the ratio and the offsets use maxWidth, the full-day width, rather than
                        // this filler's width.
                        if (maxWidth / eventTxt_m_txt_w >= 0 && maxWidth / eventTxt_m_txt_w < 1)
                            txt_drawtxtpadding = currentX + 3;
                        else if (maxWidth / eventTxt_m_txt_w >= 1 && maxWidth / eventTxt_m_txt_w < 2)
                            txt_drawtxtpadding = currentX + 3;
                        else if (maxWidth / eventTxt_m_txt_w >= 2 && maxWidth / eventTxt_m_txt_w < 3)
                            txt_drawtxtpadding = currentX + maxWidth / 4;
                        else if (maxWidth / eventTxt_m_txt_w >= 3 && maxWidth / eventTxt_m_txt_w < 4)
                            txt_drawtxtpadding = currentX + maxWidth / 3;
                        else if (maxWidth / eventTxt_m_txt_w >= 4)
                            txt_drawtxtpadding = currentX + maxWidth / 2;
                        canvas.drawText(str, txt_drawtxtpadding, columnHeight / 2 + startY, noProgramTxtPaint);

                        currentX += width;

                    }
                }
            }
        }


        // Time header background.
        canvas.drawRect(0, 0, getWidth(), mTimeTextHeight + mTimeTextPaddingTop + mTimeTextPaddingBottom, mHeaderColumnBackgroundPaint);
        //绘制时间和线

        for (int i = 0; i < dayTime.length; i++) {
            // startX is the right edge of label i: origin plus firstColumnWidth plus i hour
            // strides, since mTimeTextWidth·i + (linesWidth + padding)·i equals i strides.
            float startX = mTimeTextWidth
                    * i
                    + mCurrentOrigin.x
                    + firstColumnWidth
                    + (linesWidth + mTimeTextPaddingLeft) * i;
            canvas.drawText(dayTime[i], startX, mTimeTextHeight + mTimeTextPaddingTop, mTimeTextPaint);

            // Each hour line starts at the label's right edge, runs linesWidth to the right, and
            // sits at the vertical middle of the header strip.
            canvas.drawLine(startX, (mTimeTextHeight + mTimeTextPaddingTop + mTimeTextPaddingBottom) / 2, startX + linesWidth, (mTimeTextHeight + mTimeTextPaddingTop + mTimeTextPaddingBottom) / 2, mTimeTextPaint);
        }
    }


    private enum Direction {
        NONE, HORIZONTAL, VERTICAL
    }

    /**
     * Converts touch gestures into scroll deltas, flings and taps; the tap handler relies on the
     * eventRects filled by the last draw.
     */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown makes onTouchEvent claim the gesture, so scroll, fling and
        // tap events keep arriving; any running fling is stopped first.
        @Override
        @SuppressLint("NewApi")
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // The axis is chosen once per gesture by the larger delta, ties going vertical, and
            // held until ACTION_UP.
            if (mCurrentScrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mCurrentScrollDirection = Direction.HORIZONTAL;
                    mCurrentFlingDirection = Direction.HORIZONTAL;
                } else {
                    mCurrentFlingDirection = Direction.VERTICAL;
                    mCurrentScrollDirection = Direction.VERTICAL;
                }
            }


            // When the gesture is vertical and the list has fewer rows than count, the delta is
            // not stored and nothing is redrawn, so a short list cannot scroll vertically.
            if (mCurrentFlingDirection == Direction.VERTICAL && channelDetaillist != null && count > channelDetaillist.size()) {

            } else {
                mDistanceX = distanceX;
                mDistanceY = distanceY;
                isMoveFlag = true;
                invalidate();
            }
            return true;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);
            // Horizontal flings are bounded between minus the label widths of all hours plus
            // firstColumnWidth minus view width, and 0.
            if (mCurrentFlingDirection == Direction.HORIZONTAL) {
                mScroller.fling((int) mCurrentOrigin.x, 0, (int) velocityX, 0,
                        (int) -(mTimeTextWidth * dayTime.length + firstColumnWidth
                                - getWidth()), 0, 0, 0);
            } else if (mCurrentFlingDirection == Direction.VERTICAL) {
                // Vertical flings are bounded using ten rows of height plus the label height, less
                // the view height.
                mScroller.fling(0, (int) mCurrentOrigin.y, 0, (int) velocityY, 0,
                        0, (int) -(columnHeight * 10 + mTimeTextHeight - getHeight()), 0);
                if (count > channelDetaillist.size()) {

                }
            }


            return true;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Header taps are matched by fixed coordinate ranges; below the header the recorded
            // rectangles are searched.
            if (eventRects != null) {
                List<EventRect> reversedEventRects = eventRects;
                // The list is reversed in place so rectangles drawn last are searched first:
                // header entries, then left-column hearts and posters, then timeline blocks
                // beneath them.
                Collections.reverse(reversedEventRects);

                // First button: selects it, re-anchors the time offset, returns rows to the top,
                // then reports index 0.
                if (e.getX() >= 0 && e.getX() <= columnBtWidth && e.getY() > 0 && e.getY() < columnBtHeight) {
                    columnBtSelect = true;
                    initmCurrentOrigin();
                    mCurrentOrigin.y = 0;
                    btOnClickListener.onClick(0);
                }
                // Second button, up to x 366 with defaults: clears the selection flag, re-anchors,
                // returns to the top, then reports index 1.
                if (e.getX() > columnBtWidth && e.getX() < columnBtWidth * 2 + columnBtPadding + 3 && e.getY() > 0 && e.getY() < columnBtHeight) {
                    columnBtSelect = false;
                    initmCurrentOrigin();
                    mCurrentOrigin.y = 0;
                    btOnClickListener.onClick(1);
                }
                // The date box area, up to firstColumnWidth, reports index 2 and changes no state.
                if (e.getX() > columnBtWidth * 2 + columnBtPadding + 3 && e.getX() < firstColumnWidth && e.getY() > 0 && e.getY() < columnBtHeight) {
                    btOnClickListener.onClick(2);
                }
                // In the heart-and-logo area, the search stops at the first rectangle hit; only a
                // type "3" hit calls the fav listener.
                if (e.getX() < columnBtWidth * 2 + columnBtPadding + 3 && e.getY() > columnBtHeight) {
                    for (EventRect event : reversedEventRects) {
                        if (event.rectF != null && e.getX() > event.rectF.left && e.getX() < event.rectF.right && e.getY() > event.rectF.top && e.getY() < event.rectF.bottom) {
                            if (event.myViewEvent.getType().equals("3")) {
                                favOnClickListener.onClick(event.myViewEvent.isFavFlag(), event.myViewEvent.getItem_index());
                            }
                            break;
                        }
                    }
                }
                // In the poster area, only a type "4" hit stops the search; a program is reported
                // only when one is attached.
                if (e.getX() > columnBtWidth * 2 + columnBtPadding + 3 && e.getX() < firstColumnWidth && e.getY() > columnBtHeight) {
                    for (EventRect event : reversedEventRects) {
                        if (event.rectF != null && e.getX() > event.rectF.left && e.getX() < event.rectF.right && e.getY() > event.rectF.top && e.getY() < event.rectF.bottom) {
                            if (event.myViewEvent.getType().equals("4")) {
                                if (event.myViewEvent.getProgramBean() != null)
                                    eventOnClickListener.onClick(event.myViewEvent.getProgramBean());

                                break;
                            }

                        }
                    }
                }
                // Right of firstColumnWidth, the same rule applies to timeline blocks.
                if (e.getX() > firstColumnWidth && e.getY() > columnBtHeight) {
                    for (EventRect event : reversedEventRects) {
                        if (event.rectF != null && e.getX() > event.rectF.left && e.getX() < event.rectF.right && e.getY() > event.rectF.top && e.getY() < event.rectF.bottom) {
                            if (event.myViewEvent.getType().equals("4")) {
                                if (event.myViewEvent.getProgramBean() != null)
                                    eventOnClickListener.onClick(event.myViewEvent.getProgramBean());
                                break;
                            }

                        }
                    }
                }
            }


            return super.onSingleTapConfirmed(e);
        }

        @Override
        @SuppressLint("NewApi")
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

    };

    /**
     * ACTION_UP resets the scroll lock and the moving flag before the detector sees the event, so
     * the next gesture picks a fresh direction and Refresh may re-anchor again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mCurrentScrollDirection = Direction.NONE;
            isMoveFlag = false;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Pairs a drawn rectangle with the tap data recorded for it in eventRects.
     */
    private class EventRect {

        public MyViewEvent myViewEvent;
        public RectF rectF;

    }
}
