/*
 * Hot-key menu shown as its own activity. Its airing and vote buttons start AiringActivity or
 * VoteListActivity and then finish this menu, while the close button and the back key both go
 * through close(), which finishes with the slide-down animation.
 */
package tv.huan.bluefriend.ui.hotkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.ui.tribe.VoteListActivity;
import tv.huan.bluefriend.ui.videos.AiringActivity;

/**
 * 类描述：热键菜单，从底部弹出的对话框式页面
 */
public class MenuDialogActivity extends Activity implements View.OnClickListener {
	public static final String TAG = MenuDialogActivity.class.getSimpleName();

	private View airingBtn;
	private View voteBtn;
	private View closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);
		airingBtn = findViewById(R.id.imgbtn_airing);
		voteBtn = findViewById(R.id.imgbtn_vote);
		closeBtn = findViewById(R.id.menu_dialog_close_bt);
		airingBtn.setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_airing:
			// Finishing right after starting the target keeps the menu from staying under it in
			// the back stack.
			startActivity(new Intent(this, AiringActivity.class));
			finish();
			break;
		case R.id.imgbtn_vote:
			startActivity(new Intent(this, VoteListActivity.class));
			finish();
			break;
		case R.id.menu_dialog_close_bt:
			close();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back here routes it through close(), so it gets the same exit animation as the
		// close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭菜单，向下退出
	 */
	private void close() {
		finish();
		// Must come right after finish() to replace the default exit transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
