package com.ralsadex.guideon.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: showing it again replaces its text, closing it twice is
 * harmless.
 */
public class Dialogs {
	private static ProgressDialog loadingDialog;

	public static void showLoadingDialog(Context context, int messageId) {
		// Any earlier dialog is dismissed first, so a second show does not leave the first one on
		// screen.
		closeLoadingDialog();
		// The dialog is cancelable, so Back can close it. loadingDialog stays set until the next
		// close or show.
		loadingDialog = ProgressDialog.show(context, null, context.getString(messageId), true, true);
	}

	public static void closeLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared even when not showing, so the static field no longer holds the dialog or its
		// context.
		loadingDialog = null;
	}
}
