package tv.huan.bluefriend.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's dialog helper: one "loading" dialog at a time, shown while a request runs.
 */
public class Dialogs {

	/**
	 * Static, so one dialog is tracked app-wide and a newer one replaces the older.
	 */
	private static ProgressDialog loadingDialog = null;

	/**
	 * Shows a loading dialog with the given message; a dialog still open from an earlier call is
	 * closed first.
	 */
	public static void showLoadingDialog(Context context, int messageId) {
		// Closed first because reassigning the field would otherwise leave the earlier dialog open
		// with no way to close it.
		closeLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(context.getString(messageId));
		loadingDialog.setIndeterminate(true);
		loadingDialog.show();
	}

	/**
	 * Closes the loading dialog, if one is open.
	 */
	public static void closeLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Cleared even when already dismissed, so the next close does nothing.
			loadingDialog = null;
		}
	}
}
