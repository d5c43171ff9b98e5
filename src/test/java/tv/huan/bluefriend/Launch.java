package tv.huan.bluefriend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import tv.huan.bluefriend.ui.AdvertiseActivity;
import tv.huan.bluefriend.ui.MainActivity;

/**
 * The start command (see README): starts the replacement server and the launcher under
 * Robolectric, then plays the host: it starts each Activity the app asks for and prints its class
 * and texts, until the app waits for the user. The app is started twice, as a new install and
 * as a later start.
 */
public class Launch extends AppTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("== first start");
		follow(new Intent(Intent.ACTION_MAIN));
		System.out.println("== second start");
		follow(new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Plays the host. Each Activity is built with the intent that asked for it, given time for its
	 * timers, then printed. Only the first class is fixed; every later one comes from the app's
	 * own start requests.
	 */
	private void follow(Intent intent) throws Exception {
		Class<? extends Activity> next = MainActivity.class;
		while (next != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(next, intent).setup();
			Activity activity = controller.get();
			if (activity instanceof AdvertiseActivity) {
				settle(5500); // the start page's own timer
			} else {
				// Other screens get one second for their loaders before their texts are read.
				settle(1000);
			}
			System.out.println(next.getName() + ": " + texts(activity.getWindow().getDecorView()));
			// Only the first start this Activity requested is followed; any further requests stay
			// unread on its shadow.
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
			// Only a screen that finished itself is torn down; one left open stays alive under the
			// next, as on a device.
			if (activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
			next = null;
			if (intent != null) {
				// The request must name its component, because the next class is loaded by that
				// name.
				next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} else {
				System.out.println("   (waits for the user)");
			}
		}
	}

	/**
	 * Collects visible texts depth-first as "[text] ". A hidden view hides its whole subtree, and
	 * an empty text falls back to its hint.
	 */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append('[').append(shown).append("] ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
