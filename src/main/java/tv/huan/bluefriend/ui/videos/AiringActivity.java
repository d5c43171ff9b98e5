/*
 * Airing page: shows a screenshot of what the channel is playing now, with details of the current
 * programme. onCreate starts two independent AsyncTasks. LoadPosterTask fetches a screenshot path
 * from ApiClient and loads it into the poster with Picasso. LoadProgramTask asks ApiClient for the
 * channel's current programme, then for that programme's details, and fills the text views, hiding
 * each item that is missing. Both tasks post results to this activity's views, so findViewById
 * must run before they start; the screenshot button starts another LoadPosterTask.
 */
package tv.huan.bluefriend.ui.videos;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.api.ApiClient;
import tv.huan.bluefriend.utils.LogUtil;

/**
 * 类描述：正在播出：频道当前画面截图和当前节目的信息
 */
public class AiringActivity extends Activity implements View.OnClickListener {
	public static final String TAG = AiringActivity.class.getSimpleName();
	/**
	 * Kept for Picasso in the inner task, where this would refer to the task rather than the
	 * activity.
	 */
	private Context context;

	private TextView airingBack;
	private TextView airingTitle;
	/** 当前画面截图 **/
	private ImageView programPoster;
	/** 重新截图 **/
	private View screenshotSwitch;
	private TextView programName;
	private View programLoading;
	private View programInfo;
	private TextView programPresenter;
	private TextView programShowtime;
	private TextView programDuring;
	private TextView programType;
	private TextView programContents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airing_layout);
		context = this;
		findViewById();
		new LoadPosterTask().execute();
		new LoadProgramTask().execute();
	}

	private void findViewById() {
		airingBack = (TextView) findViewById(R.id.txt_back);
		airingBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		airingTitle = (TextView) findViewById(R.id.txt_title);
		airingTitle.setText(getString(R.string.airing_title_value));
		programPoster = (ImageView) findViewById(R.id.airing_current_program_poster);
		screenshotSwitch = findViewById(R.id.airing_screenshot_switch);
		programName = (TextView) findViewById(R.id.airing_current_program_name);
		programLoading = findViewById(R.id.airing_program_loading);
		programInfo = findViewById(R.id.airing_program_info);
		programPresenter = (TextView) findViewById(R.id.airing_current_program_presenter);
		programShowtime = (TextView) findViewById(R.id.airing_current_program_showtime);
		programDuring = (TextView) findViewById(R.id.airing_current_program_during);
		programType = (TextView) findViewById(R.id.airing_current_program_type);
		programContents = (TextView) findViewById(R.id.airing_current_program_contents);

		airingBack.setOnClickListener(this);
		screenshotSwitch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.airing_screenshot_switch:
			// 取频道此刻的新截图
			new LoadPosterTask().execute();
			break;
		}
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

	/**
	 * 显示一项节目信息，没有的项隐藏
	 */
	private void showText(TextView view, String text) {
		// Only null hides a row; an empty string still leaves a visible, empty view.
		if (text == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	/**
	 * 获取频道当前画面的截图
	 */
	class LoadPosterTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread, so the network call does not block the UI; the path comes
			// back to onPostExecute on the UI thread.
			return ApiClient.getInstance().getCurrentProgramsPosterPath();
		}

		@Override
		protected void onPostExecute(String path) {
			LogUtil.d(TAG, "poster :" + path);
			// A null path leaves the poster showing whatever it had before, either the layout's
			// image or an earlier screenshot.
			if (path != null) {
				Picasso.with(context).load(path)
						.placeholder(R.drawable.app_default_img)
						.into(programPoster);
			}
		}
	}

	/**
	 * 先取当前频道正在播出的节目，再取该节目的详细信息
	 */
	class LoadProgramTask extends AsyncTask<Void, Void, ApiClient.Program> {
		@Override
		protected void onPreExecute() {
			// Shows the loading state before the background work starts; onPostExecute always
			// hides it again.
			programLoading.setVisibility(View.VISIBLE);
			programInfo.setVisibility(View.GONE);
		}

		@Override
		protected ApiClient.Program doInBackground(Void... params) {
			ApiClient apiClient = ApiClient.getInstance();
			ApiClient.ProgramBean pBean = apiClient.getWikiIdCurProgramByChannel();
			// Without a current programme there is nothing to look up, and returning null leads to
			// the no-data text.
			if (pBean == null) {
				return null;
			}
			return apiClient.getCurrentWikiInfo(pBean);
		}

		@Override
		protected void onPostExecute(ApiClient.Program program) {
			LogUtil.d(TAG, "program :" + program);
			programLoading.setVisibility(View.GONE);
			if (program == null) {
				// The info block stays hidden from onPreExecute, so only the name line shows the
				// no-data message.
				programName.setText(getString(R.string.no_data_for_now));
				return;
			}
			programName.setText(program.getTitle());
			showText(programPresenter, program.getActor());
			showText(programShowtime, program.getShowTime());
			showText(programDuring, program.getDuring());
			showText(programType, program.getType());
			showText(programContents, program.getDescription());
			programInfo.setVisibility(View.VISIBLE);
		}
	}
}
