/*
 * Hosts four tabs, each backed by its own activity, and a bottom button bar that switches between
 * them. onCreate records the screen metrics in SystemParameter, scales the buttons from a base
 * layout size and adds the tabs. onClick marks data for reload, clears the image memory cache and
 * swaps button backgrounds before selecting the tab.
 */
package com.ralsadex.guideon.pad;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.log.Debug;

public class MainActivity extends TabActivity implements View.OnClickListener {
	private final String Tag = "MainActivity";

	/**
	 * Static, so they belong to the class rather than one instance. clearBg and onClick rely on
	 * onCreate having set them.
	 */
	private static Button ongoing_bt;
	private static Button guide_bt;
	private static Button recommendation_bt;
	private static Button reminder_bt;
	private static TabHost tabHost = null;
	private int bt_width = 0;
	private int bt_height = 0;
	private ViewGroup.LayoutParams para = null;
	private LinearLayout bottom_lin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Density is pinned to 1.0, so dividing by it below leaves the scaled size in raw pixels.
		SystemParameter.deviceDensity = 1.0f;
		SystemParameter.deviceDensityDPI = dm.densityDpi;
		SystemParameter.deviceWidth = dm.widthPixels;
		SystemParameter.deviceHeight = dm.heightPixels;

		Debug.log(Tag, "SystemParameter.deviceDensity="
				+ SystemParameter.deviceDensity + "  "
				+ "SystemParameter.deviceWidth=" + SystemParameter.deviceWidth
				+ "  " + "SystemParameter.deviceHeight="
				+ SystemParameter.deviceHeight);

		// The float cast forces real division, since integer division would truncate buttonWidth /
		// BaseWidth to 0 whenever the button is narrower than the base. For example, a button
		// width of 100 with a base of 800 on a 1600 px wide screen gives 100/800*1600/1 = 200 px.
		bt_width = (int) ((float) SystemParameter.buttonWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		bt_height = (int) ((float) SystemParameter.buttonHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		tabHost = getTabHost();
		// 获得TabHost
		tabHost = (TabHost) findViewById(android.R.id.tabhost); // 获得TabHost

		// Tabs are added in the order 0 ongoing, 1 guide, 2 recommendation, 3 reminder, which are
		// the indices onClick passes to setCurrentTab. The indicators are left blank, so the
		// bottom buttons serve as the tab controls.
		tabHost.addTab(tabHost
				.newTabSpec("ongoing")
				.setIndicator("")
				// setContent--->内容通过Intent传递到OnGoingActivity
				.setContent(new Intent(this, OnGoingActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("gudie")
				.setIndicator("")
				// setContent--->内容通过Intent传递到GuideActivity_update
			.setContent(new Intent(this, GuideActivity_update.class)));
		tabHost.addTab(tabHost
				.newTabSpec("recommendation")
				.setIndicator("")
				// setContent--->内容通过Intent传递到RecommendActivity
				.setContent(new Intent(this, RecommendActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("reminder")
				.setIndicator("")
				// setContent--->内容通过Intent传递到ReminderActivity
				.setContent(new Intent(this, ReminderActivity.class)));

		ongoing_bt = (Button) findViewById(R.id.mian_ongoing);
		guide_bt = (Button) findViewById(R.id.mian_gudie);
		recommendation_bt = (Button) findViewById(R.id.mian_recommendation);
		reminder_bt = (Button) findViewById(R.id.mian_reminder);
		bottom_lin = (LinearLayout) findViewById(R.id.main_bottom_lin);
		ongoing_bt.setOnClickListener(this);
		guide_bt.setOnClickListener(this);
		recommendation_bt.setOnClickListener(this);
		reminder_bt.setOnClickListener(this);

		Debug.log(Tag, "bt_width=" + bt_width + " bt_height=" + bt_height);

		// Each button gets the scaled width and height. The bottom bar takes only the height, so
		// it matches the buttons.
		para = ongoing_bt.getLayoutParams();
		para.height = bt_height;
		para.width = bt_width;
		ongoing_bt.setLayoutParams(para);

		para = guide_bt.getLayoutParams();
		para.height = bt_height;
		para.width = bt_width;
		guide_bt.setLayoutParams(para);

		para = recommendation_bt.getLayoutParams();
		para.height = bt_height;
		para.width = bt_width;
		recommendation_bt.setLayoutParams(para);

		para = reminder_bt.getLayoutParams();
		para.height = bt_height;
		para.width = bt_width;
		reminder_bt.setLayoutParams(para);

		para = bottom_lin.getLayoutParams();
		para.height = bt_height;
		bottom_lin.setLayoutParams(para);

	}

	@Override
	public void onClick(View v) {
		// Set on every button tap, including a tap on the tab already showing.
		ConstontUtils.ReloadDataFlag = true;
		ImageLoader.getInstance().clearMemoryCache();
		switch (v.getId()) {
		case R.id.mian_ongoing:
			// clearBg first resets all four buttons to their up images, so only the tapped one
			// shows its down image.
			clearBg();
			ongoing_bt.setBackgroundResource(R.drawable.ongoing_dwon);
			tabHost.setCurrentTab(0);
			break;
		case R.id.mian_gudie:
			clearBg();
			guide_bt.setBackgroundResource(R.drawable.gudie_down);
			tabHost.setCurrentTab(1);
			break;
		case R.id.mian_recommendation:
			clearBg();
			recommendation_bt
					.setBackgroundResource(R.drawable.recommendation_down);
			tabHost.setCurrentTab(2);
			break;
		case R.id.mian_reminder:
			clearBg();
			reminder_bt.setBackgroundResource(R.drawable.reminders_down);
			tabHost.setCurrentTab(3);
			break;
		}

	}

	public void clearBg() {
		ongoing_bt.setBackgroundResource(R.drawable.ongoing_up);
		guide_bt.setBackgroundResource(R.drawable.gudie_up);
		recommendation_bt.setBackgroundResource(R.drawable.recommendation_up);
		reminder_bt.setBackgroundResource(R.drawable.reminders_up);
	}
}
