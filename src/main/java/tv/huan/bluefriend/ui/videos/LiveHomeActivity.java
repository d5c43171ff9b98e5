/*
 * Live home: a two-page ViewPager holding the highlights fragment and the chat fragment. Both
 * fragments get this activity's mainHandler, so they can ask it to switch pages or to mark the
 * chat as needing setup again. chatInitFlag is static, so it is shared across instances and
 * outlives this activity.
 */
package tv.huan.bluefriend.ui.videos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.views.LiveChatFragment;
import tv.huan.bluefriend.views.LiveFragment;

/**
 * 类描述：直播主页，承载精选(LiveFragment，第0页)和聊天(LiveChatFragment，第1页)
 */
public class LiveHomeActivity extends FragmentActivity {
	public static final String TAG = LiveHomeActivity.class.getSimpleName();

	/**
	 * 聊天初始化标志：1 聊天室标签已设置好，可以发送；0 未完成
	 */
	public static int chatInitFlag = 0;

	private ViewPager mViewPager;
	/**
	 * Built once in onCreate; the adapter hands out these same instances, so pages 0 and 1 always
	 * map to the same two fragments.
	 */
	private Fragment[] fragments;

	/**
	 * 2：切换页面，obj为页号(0 精选，1 聊天)；3：聊天页已暂停，聊天需重新初始化
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// obj must be an Integer page index, 0 or 1; a null or any other type fails on the
				// cast.
				mViewPager.setCurrentItem((Integer) msg.obj);
				break;
			case 3:
				chatInitFlag = 0;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_home);
		fragments = new Fragment[] {
				LiveFragment.newInstance(mainHandler, this),
				LiveChatFragment.newInstance(mainHandler, this) };
		mViewPager = (ViewPager) findViewById(R.id.my_view_pager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		mViewPager.setCurrentItem(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
