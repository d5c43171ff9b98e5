package tv.huan.bluefriend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tv.huan.bluefriend.R;

/**
 * The main menu's bottom tab bar: the radio buttons of layout view_tab. Each button carries its
 * tab's name as its tag ("videos", "consult", "hotkeys", "tribe", "user_info"); a tap on a button,
 * also on the one already checked, hands that tag to the OnTabChangeListener.
 */
public class TabView extends LinearLayout implements View.OnClickListener {

	public static final String TAG = TabView.class.getSimpleName();

	/**
	 * Told which tab the user picked.
	 */
	public interface OnTabChangeListener {
		void onTabChange(String tag);
	}

	private RadioGroup radioGroup;
	private OnTabChangeListener onTabChangeListener;

	public TabView(Context context) {
		super(context);
		init(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot true makes the layout's views children of this view.
		LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			// Listening to clicks rather than the group's checked change lets a tap on the
			// already-checked button still be reported.
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.onTabChangeListener = listener;
	}

	/**
	 * Checks the tab at index (0 = the first button) and reports it as if it had been tapped.
	 */
	public void setCurrentTab(int index) {
		// An index outside the group's children gives null, and setChecked then throws.
		View tab = radioGroup.getChildAt(index);
		((RadioButton) tab).setChecked(true);
		onClick(tab);
	}

	@Override
	public void onClick(View v) {
		if (onTabChangeListener != null) {
			// Each button's tag must be a String or this cast throws; a button without a tag
			// reports null.
			onTabChangeListener.onTabChange((String) v.getTag());
		}
	}
}
