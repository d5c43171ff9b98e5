/*
 * Shows app toasts with custom layouts from static helpers. Every helper stores its toast in the
 * one static field. showMyToast reuses an existing toast and swaps in a new view. The others build
 * a fresh toast each call with the application context. Most of them catch any exception and only
 * log it under "bf".
 */
package tv.huan.bluefriend.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;

public class MyToast {

	private static Toast toast = null;

	/**
	 * The context argument is used only when no toast exists yet; the layout always comes from the
	 * application context.
	 */
	public static void showMyToast(Context context, String msg) {

		final LayoutInflater inflater = LayoutInflater.from(BFApplication
				.getContext());
		
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.bf_toast, null);
		
		TextView toastTx = (TextView) layout
				.findViewById(R.id.microblog_toast_title);
		// Removes any compound drawables and sets the padding to 20 px left and right and 10 px
		// top and bottom before the text is set.
		toastTx.setCompoundDrawables(null, null, null, null);
		toastTx.setPadding(20, 10, 20, 10);
		toastTx.setText(msg);
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(5 * 1000);
		toast.show();
	}

	/**
	 * A failure such as an unknown string id throws from getString, and the catch logs it instead
	 * of showing anything.
	 */
	public static void showToastDialog(int resId) {
		try {
			LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(
					BFApplication.getContext()).inflate(R.layout.bf_toast,
					null);

			TextView toastTx = (TextView) toastLayout
					.findViewById(R.id.microblog_toast_title);
			toastTx.setText(BFApplication.getContext().getString(resId));
			
			toast = new Toast(BFApplication.getContext());
			 toast.setGravity(Gravity.CENTER, 0, 0); 
			toast.setView(toastLayout);
			toast.show();
		} catch (Exception e) {
			Log.d("bf", "showToast exception");
		}
	}
	/**
	 * Uses a separate feedback layout and a long duration; only the inflating and text steps are
	 * inside the try.
	 */
	public static void showMessageToast(int resId) {
		
		LinearLayout toastLayout=null;
		try {
			 toastLayout = (LinearLayout) LayoutInflater.from(BFApplication.getContext())
					.inflate(R.layout.user_feedback_toast, null);

			TextView toastTx = (TextView) toastLayout
					.findViewById(R.id.microblog_toast_title);
			toastTx.setText(BFApplication.getContext().getString(resId));
		} catch (Exception e) {
			Log.d("bf", "showToast exception");
		}
		    toast = new Toast(BFApplication.getContext());
		    toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0); 
			toast.setView(toastLayout);
			toast.show();
	}

	public static void showPraiseToastDialog() {
		try {
			LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(
					BFApplication.getContext()).inflate(
					R.layout.bf_toast_praise_anim, null);

			final TextView toastTx = (TextView) toastLayout
					.findViewById(R.id.microblog_toast_title);
			toastTx.setVisibility(View.VISIBLE);
			// 打开并显示loading动画
			Animation animation = AnimationUtils.loadAnimation(
					BFApplication.getContext(), R.anim.welcome_loading);
			// The animation runs on the whole layout, not just the text.
			toastLayout.startAnimation(animation);
			
			//1.75秒后隐藏提示文字
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Hides only the text after 1750 ms; the toast itself stays up for its own
					// duration.
					toastTx.setVisibility(View.GONE);
				}
			}, 1750);
			
			toast = new Toast(BFApplication.getContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastLayout);
			toast.show();
		} catch (Exception e) {
			Log.d("bf", "showToast exception");
		}
	}

	/**
	 * Shows the network layout as inflated, with no text set.
	 */
	public static void showNetDialog() {
		try {
			LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(
					BFApplication.getContext()).inflate(R.layout.net_toast,
					null);
			toast = new Toast(BFApplication.getContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastLayout);
			toast.show();
		} catch (Exception e) {
			Log.d("bf", "showToast exception");
		}
	}
}
