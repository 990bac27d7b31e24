/*
 * Builds a month calendar widget: the constructor scales every part's size from the
 * SystemParameter base layout to the device, and getCalendar_View inflates the layout, applies
 * those sizes, wires the listeners and shows the current month. getDate fills the shared list with
 * blank leading cells and then one MyDate per day, and GridViewAdapter draws that list. The
 * previous and next buttons move month_index and rebuild the list. Tapping a day cell selects it
 * and reports the date through the listener, so setOnCalenderClicoListener must be called before
 * any tap.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.SystemParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyCalendar_View {
	private final String Tag = "MyCalendar_View";
	public static String calendarDate = "";
	private Context context = null;
	private RelativeLayout title_lin = null;
	private LinearLayout week_lin = null;
	private LinearLayout day_lin = null;
	private ImageButton pre_imgbt = null;
	private ImageButton next_imgbt = null;
	private TextView date_tv = null;
	private MyClick myClick = null;
	private TimeZone timeZone = null;
	private GridView gridView = null;
	private ViewGroup.LayoutParams params = null;
	private GridViewAdapter gridViewAdapter = null;
	@SuppressWarnings("rawtypes")
	private List list = new ArrayList();
	private CalenderClicKListener calenderClicKListener;
	private MyDate myDate = null;
	private int now_day = 0;
	private int titleLinWidth = 0;
	private int titleLinHeight = 0;
	private int weekLinWidth = 0;
	private int weekLinHeight = 0;
	private int dayLinWidth = 0;
	private int dayLinHeight = 0;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int nextWidth = 0;
	private int nextHeight = 0;
	
	public MyCalendar_View(Context context){
		super();
		this.context = context;
		timeZone = TimeZone.getDefault();
		// Each size is the base size's share of the base screen, times the device dimension,
		// divided by density; for example, 300 of a 720 base on a 1080-wide device at density 2
		// gives 300/720*1080/2 = 225.
		titleLinWidth = (int) (((float)SystemParameter.calendarTitleWidth/SystemParameter.BaseWidth)*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		titleLinHeight = (int) (((float)SystemParameter.calendarTitleHeight/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		weekLinWidth = (int) (((float)SystemParameter.calendarWeekWidth/SystemParameter.BaseWidth)*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		weekLinHeight = (int) (((float)SystemParameter.calendarWeekHeight/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		dayLinWidth = (int) (((float)SystemParameter.calendarDaysWidth/SystemParameter.BaseWidth)*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		dayLinHeight = (int) (((float)SystemParameter.calendarDaysHeight/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		// There is one column per weekday; integer division drops the remainder, so 500/7 gives
		// 71.
		itemWidth = dayLinWidth/7;
		itemHeight = (int) (((float)SystemParameter.calendarDaysItemHeight/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		nextWidth = (int) (((float)SystemParameter.calendarImgBtWidth/SystemParameter.BaseWidth)*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		nextHeight = (int) (((float)SystemParameter.calendarImgBtHeight/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		Log.d(Tag,"timeZone="+timeZone.getDisplayName(false, TimeZone.SHORT)+" aaTimeZone.getID()="+timeZone.getID());
	}
	
	/**
	 * This must run before anything that calls getDate, because date_tv and gridView are only
	 * assigned here.
	 */
	public View getCalendar_View(){
		View view = LayoutInflater.from(context).inflate(R.layout.mycalendar, null);
		title_lin = (RelativeLayout) view.findViewById(R.id.calendar_title_lin);
		week_lin = (LinearLayout) view.findViewById(R.id.calendar_week_lin);
		day_lin = (LinearLayout) view.findViewById(R.id.calendar_day_lin);
		pre_imgbt = (ImageButton) view.findViewById(R.id.calendar_pre_month);
		next_imgbt = (ImageButton) view.findViewById(R.id.calendar_next_month);
		date_tv = (TextView) view.findViewById(R.id.calendar_show_date_tv);
		gridView = (GridView) view.findViewById(R.id.calendar_gridview);
		params = title_lin.getLayoutParams();
		params.height = titleLinHeight;
		title_lin.setLayoutParams(params);
		
		params = week_lin.getLayoutParams();
		params.height = weekLinHeight;
		params.width = weekLinWidth;
		week_lin.setLayoutParams(params);
		
		params = day_lin.getLayoutParams();
		params.height = dayLinHeight;
		params.width = dayLinWidth;
		day_lin.setLayoutParams(params);
		
		params = pre_imgbt.getLayoutParams();
		params.height = nextHeight;
		params.width = nextWidth;
		pre_imgbt.setLayoutParams(params);
		
		params = next_imgbt.getLayoutParams();
		params.height = nextHeight;
		params.width = nextWidth;
		next_imgbt.setLayoutParams(params);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Leading padding cells keep an empty day, so taps on them are ignored.
				if(!((MyDate)list.get(position)).day.equals("")){
					String month = ((MyDate)list.get(position)).month;
					String day =  ((MyDate)list.get(position)).day;
					// Single-digit parts are zero-padded, so month "3" and day "7" become "03" and
					// "07" in the year-month-day string.
					if(day.length()==1){
						day="0"+day;
					}
					if(month.length()==1){
						month="0"+month;
					}
					String date=((MyDate)list.get(position)).year+"-"+month+"-"+day;
					gridViewAdapter.setSelect(position);
					gridViewAdapter.notifyDataSetChanged();
					// The listener gets the padded date, the three-letter month name and the
					// unpadded day.
					calenderClicKListener.onClick(date, mMonth, ((MyDate)list.get(position)).day);
				}
			}
		});
		gridViewAdapter = new GridViewAdapter();
		gridView.setAdapter(gridViewAdapter);
		myClick = new MyClick();
		pre_imgbt.setOnClickListener(myClick);
		next_imgbt.setOnClickListener(myClick);
		InitDate();
		getDate(month_index);
		return view;
	}
	
	public void InitDate(){

	}
	
	/**
	 * This is the offset in months from the current month: 0 shows this month and -1 the previous
	 * one.
	 */
	private int month_index = 0;
	private String mMonth = "";
	@SuppressWarnings("unchecked")
	private void getDate(int num){
		// The array holds the days in the month, the leading blank cells, the year, the month (1
		// to 12) and today's day of month.
		int mDay[] = getDayWeeks(num);
		list.clear();
		switch (mDay[3]) {
		case 1:
			mMonth = "Jan";
			break;
		case 2:
			mMonth = "Feb";
			break;
		case 3:
			mMonth = "Mar";
			break;
		case 4:
			mMonth = "Apr";
			break;
		case 5:
			mMonth = "May";
			break;
		case 6:
			mMonth = "Jun";
			break;
		case 7:
			mMonth = "Jul";
			break;
		case 8:
			mMonth = "Aug";
			break;
		case 9:
			mMonth = "Sep";
			break;
		case 10:
			mMonth = "Oct";
			break;
		case 11:
			mMonth = "Nov";
			break;
		case 12:
			mMonth = "Dec";
			break;

		default:
			break;
		}
		// Today's day number is stored whatever month is shown, so the adapter marks that day
		// number in every displayed month.
		now_day = mDay[4];
		date_tv.setText(mMonth+" "+mDay[2]);
		// The blank cells push day 1 into its weekday column; a month starting on a Wednesday gets
		// 4-1 = 3 blanks.
		for (int i = 0; i < mDay[1]; i++) {
			myDate = new MyDate();
			list.add(myDate);
		}
		
		for (int i = 1; i <= mDay[0]; i++) {
			myDate = new MyDate();
			myDate.day = new StringBuilder(String.valueOf(i)).toString();
			myDate.month = new StringBuilder(String.valueOf(mDay[3])).toString();
			myDate.year = new StringBuilder(String.valueOf(mDay[2])).toString();
			list.add(myDate);
		}
		// Any selection from the previous month is cleared.
		gridViewAdapter.setSelect(-1);
		gridViewAdapter.notifyDataSetChanged();
	}
	
	private int[] getDayWeeks(int num){
		int mDays[] = new int[5];
		
		final Calendar c = Calendar.getInstance();//获取日历对象
		c.setTimeZone(timeZone);
		// Today's day is read before the calendar is shifted to the target month.
		int now_day = c.get(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, num);
		// Moving to day 1 makes DAY_OF_WEEK give the weekday on which the month starts.
		c.set(Calendar.DATE, 1);
		
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		// getActualMaximum gives the real length of that month, from 28 to 31.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);//getActualMaximum(int field)：给出指定日历字段的最大值
		int week = c.get(Calendar.DAY_OF_WEEK)-1;// empty cells before the 1st, Sunday = 0
		mDays[0] = days;
		mDays[1] = week;
		mDays[2] = year;
		mDays[3] = month;
		mDays[4] = now_day;
		return mDays;
	}
	
	@SuppressWarnings("rawtypes")
	class GridViewAdapter extends BaseAdapter {
		ViewHolder viewHolder = null; 
		/**
		 * The value -1 means no cell is selected.
		 */
		int select = -1;
		public void setSelect(int select){
			this.select = select;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// The position is returned, not the MyDate at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			LayoutInflater inflater = LayoutInflater.from(context);
			// Sizes are applied only when a cell is freshly inflated; recycled cells keep the
			// sizes from their first use.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.gridview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.item_tv = (TextView) convertView.findViewById(R.id.gridview_item);
				params = viewHolder.item_tv.getLayoutParams();
				params.height = itemHeight;
				params.width = itemWidth;
				viewHolder.item_tv.setLayoutParams(params);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item_tv.setText(((MyDate)list.get(position)).day);
			
			// The selected cell is filled and its text turns white; other cells get a transparent
			// background and a text colour that marks today's day number.
			if (select == position){
				viewHolder.item_tv.setBackgroundColor(Color.parseColor("#2ca4d6"));
				viewHolder.item_tv.setTextColor(Color.WHITE);
            }else {
            	viewHolder.item_tv.setBackgroundColor(Color.parseColor("#00000000"));
				if(((MyDate)list.get(position)).day.equals(String.valueOf(now_day))){
					viewHolder.item_tv.setTextColor(Color.parseColor("#23a4ee"));
				}
				else{
					viewHolder.item_tv.setTextColor(Color.parseColor("#596274"));
				}
            } 
			return convertView;
		}
		class ViewHolder{
			TextView item_tv;
		}
	}
	
	class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons share this handler, which tells them apart by view id.
			switch (v.getId()) {
			case R.id.calendar_pre_month:
				month_index--;
				getDate(month_index);
				break;
			case R.id.calendar_next_month:
				month_index++;
				getDate(month_index);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An empty day marks a padding cell before the first of the month.
	 */
	class MyDate {
		String year = "";
		String month = "";
		String day = "";
	}
	
	public void setOnCalenderClicoListener(CalenderClicKListener aCalenderClicKListener){
		this.calenderClicKListener = aCalenderClicKListener;
	}
	/**
	 * cDate is year-month-day with zero-padded parts.
	 */
	public interface CalenderClicKListener{
		void onClick(String cDate, String cMonth, String cDay);
	}
}
