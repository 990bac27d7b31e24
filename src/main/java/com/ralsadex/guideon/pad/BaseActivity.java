package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's own activities: registers each with MyApplication while it lives.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate and removed before super.onDestroy, so MyApplication
		// holds each activity only while it lives.
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
