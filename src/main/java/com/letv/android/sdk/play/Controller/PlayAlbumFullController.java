/*
 * Drives the full-screen playback overlay: it binds the overlay's widgets from a layout, then
 * updates them as the owning PlayAlbumController reports progress, volume, battery, clock,
 * network, download, favorite and album changes. Clicks are forwarded to the inherited callBack
 * when it is set, and almost every interaction restarts a 3000 ms auto-hide countdown run by a
 * Handler. The inherited show flag, the stored play level in PreferencesManager and the stream
 * URLs held by the CloudBeanNew singleton are the state the methods share. The construction order
 * matters: the constructor binds the views and applies the launch-mode setup, but the seek bar and
 * the quality popup only become usable once initProgress runs. Choosing a quality option stores
 * the new level, resolves that level's URL through requestUtp and restarts playback through the
 * controller.
 */
package com.letv.android.sdk.play.Controller;

import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.android.sdk.bean.AlbumNew;
import com.letv.android.sdk.bean.CloudBeanNew;
import com.letv.android.sdk.bean.Video;
import com.letv.android.sdk.data.R;
import com.letv.android.sdk.play.BasePlayController;
import com.letv.android.sdk.play.IntroductionBuilder;
import com.letv.android.sdk.play.utils.LetvExpandableListView;
import com.letv.android.sdk.play.utils.PlayVideosGridAdapter;
import com.letv.android.sdk.play.utils.PlayVideosListAdapter;
import com.letv.android.sdk.play.utils.PreferencesManager;
import com.letv.android.sdk.play.utils.UIs;
import com.letv.android.sdk.utils.LetvUtil;
import com.letv.android.sdk.utils.NetWorkTypeUtils;
import com.letv.android.sdk.utp.PlayUtils;
import com.letv.component.player.utils.LogTag;
import com.letv.pp.url.PlayUrl;

import java.util.Calendar;

/**
 * Overlay controller for full-screen mode. The callBack, isShow and setShow members it uses come
 * from BasePlayController, and every view field below is assigned once in findFullView.
 */
public class PlayAlbumFullController extends BasePlayController {

	/*
	 * --------- android:id="@+id/detailplay_full_controller" info bar
	 * --------------------
	 */
	/**
	 * detailplay_full_controller
	 */
	private View fullPlayControllerLayoutt;

	/**
	 * full_back
	 */
	private View fullPlayControllerBack;
	/**
	 * full_title
	 */
	private TextView fullPlayControllerTitle;
	/**
	 * full_net
	 */
	private ImageView fullPlayControllerNet;
	/**
	 * full_battery
	 */
	private ImageView fullPlayControllerBattery;
	/**
	 * full_time
	 */
	private TextView fullPlayControllerTime;

	/*
	 * --------- android:id="@+id/full_left"
	 * --------------------
	 */
	/**
	 * full_left
	 */
	private View fullPlayControllerLeft;

	/*
	 * --------- android:id="@+id/full_right"
	 * --------------------
	 */
	/**
	 * full_download
	 */
	private View fullPlayControllerDownload;
	/**
	 * full_download_text
	 */
	private TextView fullPlayControllerDownloadText;
	/**
	 * full_download_img
	 */
	private ImageView fullPlayControllerDownloadImg;
	/**
	 * full_favorite
	 */
	private View fullPlayControllerFavorite;
	/**
	 * full_favorite_img
	 */
	private ImageView fullPlayControllerFavoriteImg;

	/**
	 * full_right
	 */
	private View fullPlayControllerRight;

	/**
	 * Container for both the episode panel and the introduction panel. Every hide path checks
	 * whether this container is visible before it collapses both panels and clears the selection
	 * of both tab icons.
	 */
	private View fullPlayControllerRightContent;
	/**
	 * full_content_videos
	 */
	private View fullPlayControllerRightContentVideos;
	/**
	 * expandableListView
	 */
	private LetvExpandableListView videosExpandableListView;
	/**
	 * listview // listAdapter
	 */
	private ListView videoListView;
	/**
	 * gridview // gridadapter
	 */
	private GridView videoGridView;

	/**
	 * full_content_introduction
	 */
	private View fullPlayControllerRightContentIntroduction;

	/**
	 * full_bar
	 */
	private View fullPlayControllerRightBar;
	/**
	 * full_videos_bar
	 */
	private ImageView fullPlayControllerRightBarVideos;
	/**
	 * full_introduction_bar
	 */
	private ImageView fullPlayControllerRightBarIntroduction;

	/**
	 * full_loworhigh
	 */
	private View fullPlayControllerLowOrHigh;
	/**
	 * The four option labels in the quality popup. initHighOrLow shows each one only when its
	 * CloudBeanNew URL is non-empty, colours the active one and attaches its click listener.
	 */
	private TextView fullPlayControllerLowText,fullPlayControllerHighText,fullPlayControllerSuperHighText,fullPlayControllerOriginalHighText;
	
	/**
	 * full_hd
	 */
	private TextView fullPlayControllerHd;

	private View fullPlayControllerHdLayout;
	/**
	 * full_forward
	 */
	private View fullPlayControllerForward;

	/**
	 * full_rewind
	 */
	private View fullPlayControllerRewind;
	/**
	 * full_play
	 */
	private ImageView fullPlayControllerPlay;
	/**
	 * full_play_seekbar
	 */
	private SeekBar fullPlayControllerSeekbar;

	/**
	 * Markers for the skip-begin and skip-end points. updateSkipState positions them along the
	 * screen width, and Inoperable hides them.
	 */
	private View fullPlayControllerBegin;

	private View fullPlayControllerEnd;
	/**
	 * full_sound_icon
	 */
	private ImageView fullPlayControllerSoundIcon;
	/**
	 * full_sound_seekbar
	 */
	private SeekBar fullPlayControllerSoundSeekbar;
	/**
	 * full_progress_text
	 */
	private TextView fullPlayControllerProgressText;
	/*
	 * --------- android:id="@+id/full_bottom" bottom bar
	 * --------------------
	 */
	/**
	 * full_bottom
	 */
	private View fullPlayControllerBottom;

	/**
	 * Episode adapters. clearVideos sets both to null.
	 */
	private PlayVideosListAdapter listAdapter;

	private PlayVideosGridAdapter gridAdapter;

	/**
	 * Owning controller. It supplies the launch mode, lock state, album, skip times, play record,
	 * play level, activity resources, volume setting and playback restarts.
	 */
	PlayAlbumController playAlbumController;

	
	/**
	 * The controller must be assigned before findFullView, because initState reads the launch mode
	 * from it during binding. The given view must contain every id that findFullView looks up.
	 */
	public PlayAlbumFullController(PlayAlbumController playAlbumController, View view) {
		this.playAlbumController = playAlbumController;
		findFullView(view);
	}

	/**
	 * Resolves every widget, then applies the launch-mode setup and fills in the clock. The casts
	 * assume the layout declares each id with the matching widget type.
	 */
	private void findFullView(View v) {
		/*
		 * --------- detailplay_full_controller used in full screen
		 * --------------------
		 */
		fullPlayControllerLayoutt = v.findViewById(R.id.detailplay_full_controller);

		fullPlayControllerBack = v.findViewById(R.id.full_back);
		fullPlayControllerTitle = (TextView) v.findViewById(R.id.full_title);
		fullPlayControllerNet = (ImageView) v.findViewById(R.id.full_net);
		fullPlayControllerBattery = (ImageView) v.findViewById(R.id.full_battery);
		fullPlayControllerTime = (TextView) v.findViewById(R.id.full_time);

		fullPlayControllerLeft = v.findViewById(R.id.full_left);

		fullPlayControllerDownload = v.findViewById(R.id.full_download);
		fullPlayControllerDownloadText = (TextView) v.findViewById(R.id.full_download_text);
		fullPlayControllerDownloadImg = (ImageView) v.findViewById(R.id.full_download_img);
		fullPlayControllerFavorite = v.findViewById(R.id.full_favorite);
		fullPlayControllerFavoriteImg = (ImageView) v.findViewById(R.id.full_favorite_img);

		fullPlayControllerRight = v.findViewById(R.id.full_right);

		fullPlayControllerRightContent = v.findViewById(R.id.full_content);
		fullPlayControllerRightContentVideos = v.findViewById(R.id.full_content_videos);
		videosExpandableListView = (LetvExpandableListView) v.findViewById(R.id.episode_expandable);
		videoListView = (ListView) v.findViewById(R.id.episode_listview);
		videoGridView = (GridView) v.findViewById(R.id.episode_gridview);
		fullPlayControllerRightContentIntroduction = v.findViewById(R.id.full_content_introduction);

		fullPlayControllerRightBar = v.findViewById(R.id.full_bar);
		fullPlayControllerRightBarVideos = (ImageView) v.findViewById(R.id.full_videos_bar);
		fullPlayControllerRightBarIntroduction = (ImageView) v.findViewById(R.id.full_introduction_bar);

		fullPlayControllerLowOrHigh = v.findViewById(R.id.full_loworhigh);
		fullPlayControllerLowText = (TextView) v.findViewById(R.id.full_low_text);
		fullPlayControllerHighText = (TextView) v.findViewById(R.id.full_high_text);
		fullPlayControllerSuperHighText = (TextView) v.findViewById(R.id.full_super_high_text);
		fullPlayControllerOriginalHighText = (TextView) v.findViewById(R.id.full_original_high_text);
		fullPlayControllerHd = (TextView) v.findViewById(R.id.full_hd);
		fullPlayControllerHdLayout = v.findViewById(R.id.full_hd_layout);

		fullPlayControllerForward = v.findViewById(R.id.full_forward);

		fullPlayControllerRewind = v.findViewById(R.id.full_rewind);

		fullPlayControllerPlay = (ImageView) v.findViewById(R.id.full_play);

		fullPlayControllerSeekbar = (SeekBar) v.findViewById(R.id.full_play_seekbar);

		fullPlayControllerBegin = v.findViewById(R.id.full_play_skip_begin);
		fullPlayControllerEnd = v.findViewById(R.id.full_play_skip_end);

		fullPlayControllerSoundIcon = (ImageView) v.findViewById(R.id.full_sound_icon);
		fullPlayControllerSoundSeekbar = (SeekBar) v.findViewById(R.id.full_sound_seekbar);
		fullPlayControllerProgressText = (TextView) v.findViewById(R.id.full_progress_text);

		fullPlayControllerBottom = v.findViewById(R.id.full_bottom);

		// Must come after all the lookups, because initState dereferences many of the fields
		// assigned above.
		initState();
		// Fills the clock immediately, so it is not blank until the first time-change
		// notification.
		onTimeChange();

	}

	// auto-hides the controller after the delay set in startHandlerHide
	private Handler handler = new Handler(new Handler.Callback() {

		// Any message hides the overlay through hideNoState, which leaves the show flag set so
		// that a later tap can bring the overlay back. Returning false lets the Handler's own
		// handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			hideNoState();
			return false;
		}
	});

	// consumes touches so they do not pass through the panel
	private View.OnTouchListener shieldTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch event, so a tap on the bottom bar or the quality
			// popup is not passed on to the touch handling underneath.
			return true;
		}
	};
	/**
	 * Sets up the overlay by launch mode. Every handled mode hides the left and right panels,
	 * shields the quality popup and bottom bar, attaches the volume listener and disables the seek
	 * bar until initProgress. Mode 0 takes the quality label's visibility and the title from
	 * CloudBeanNew. Modes 1 to 3 label the quality button from getPlayLevelText and always show
	 * it. Any other mode changes nothing.
	 */
	private void initState() {
		switch (playAlbumController.getLaunchMode()) {
		/**
		 * init Page state
		 */
		case 0:
			fullPlayControllerLeft.setVisibility(View.GONE);
			fullPlayControllerRight.setVisibility(View.GONE);
			fullPlayControllerLowOrHigh.setOnTouchListener(shieldTouchListener);
			// Measuring with 0 (an UNSPECIFIED spec) gives the popup a measured size before it is
			// ever shown.
			fullPlayControllerLowOrHigh.measure(0, 0);
			// The quality label appears only when the second stream URL is present. A null or
			// empty URL hides it.
			if (CloudBeanNew._getinstace().getVideo_2() != null&& !CloudBeanNew._getinstace().getVideo_2().equals("")) {
				fullPlayControllerHd.setVisibility(View.VISIBLE);
			} else {
				fullPlayControllerHd.setVisibility(View.GONE);
			}
			// The title is left untouched when the name is null or empty.
			if (CloudBeanNew._getinstace().getVideoName() != null&& !CloudBeanNew._getinstace().getVideoName().equals("")) {
				fullPlayControllerTitle.setText(CloudBeanNew._getinstace().getVideoName());
			}
			fullPlayControllerBack.setOnClickListener(backClick);
			fullPlayControllerSoundSeekbar.setOnSeekBarChangeListener(volumeSeekBarChangeListener);

			fullPlayControllerBottom.setOnTouchListener(shieldTouchListener);

			// The seek bar stays disabled with no play listener until initProgress enables it.
			fullPlayControllerSeekbar.setEnabled(false);
			break;
		case 1:
			fullPlayControllerLeft.setVisibility(View.GONE);
			fullPlayControllerRight.setVisibility(View.GONE);
			// In mode 1 the back button uses fullClick, which only restarts the auto-hide
			// countdown, rather than backClick, which calls callBack.back().
			fullPlayControllerBack.setOnClickListener(fullClick);
			fullPlayControllerLowOrHigh.setOnTouchListener(shieldTouchListener);
			fullPlayControllerLowOrHigh.measure(0, 0);
			fullPlayControllerHd.setText(getPlayLevelText());
			fullPlayControllerHd.setVisibility(View.VISIBLE);
			fullPlayControllerSoundSeekbar.setOnSeekBarChangeListener(volumeSeekBarChangeListener);

			fullPlayControllerBottom.setOnTouchListener(shieldTouchListener);

			fullPlayControllerSeekbar.setEnabled(false);
			break;
		case 2:
			fullPlayControllerLeft.setVisibility(View.GONE);
			fullPlayControllerRight.setVisibility(View.GONE);
			fullPlayControllerBack.setOnClickListener(backClick);
			fullPlayControllerLowOrHigh.setOnTouchListener(shieldTouchListener);
			fullPlayControllerLowOrHigh.measure(0, 0);
			/***清晰度划分等级***/
			fullPlayControllerHd.setText(getPlayLevelText());
			fullPlayControllerHd.setVisibility(View.VISIBLE);
			fullPlayControllerSoundSeekbar.setOnSeekBarChangeListener(volumeSeekBarChangeListener);

			fullPlayControllerBottom.setOnTouchListener(shieldTouchListener);

			fullPlayControllerSeekbar.setEnabled(false);
			break;
		case 3:
			fullPlayControllerLeft.setVisibility(View.GONE);
			fullPlayControllerRight.setVisibility(View.GONE);
			fullPlayControllerBack.setOnClickListener(backClick);
			fullPlayControllerLowOrHigh.setOnTouchListener(shieldTouchListener);
			fullPlayControllerLowOrHigh.measure(0, 0);
			fullPlayControllerHd.setText(getPlayLevelText());
			fullPlayControllerHd.setVisibility(View.VISIBLE);
			fullPlayControllerSoundSeekbar.setOnSeekBarChangeListener(volumeSeekBarChangeListener);

			fullPlayControllerBottom.setOnTouchListener(shieldTouchListener);

			fullPlayControllerSeekbar.setEnabled(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps the stored play level to the label shown on the quality button. Levels 0, 1 and 3 read
	 * their names from PreferencesManager, level 2 uses a fixed literal, and any other level
	 * returns the empty string. For example, a stored level of 3 returns getPlayHigh_zh().
	 */
	public String getPlayLevelText(){
		int pl = PreferencesManager.getInstance().getPlayLevel();
		String playlevel = "";
		switch (pl) {
		case 0:
			playlevel = PreferencesManager.getInstance().getPlayLow_zh();
			break;
		case 1:
			playlevel = PreferencesManager.getInstance().getPlayNormal_zh();
			break;
		case 2:
			playlevel = "原画";
			break;
		case 3:
			playlevel = PreferencesManager.getInstance().getPlayHigh_zh();
			break;

		default:
			break;
		}
		return playlevel;
	}

	@Override
	public void show() {
		setShow(true);
		if (!playAlbumController.isLock()) {
			fullPlayControllerLayoutt.setVisibility(View.VISIBLE);
			startHandlerHide();
		}
	}

	@Override
	public void hide() {
		setShow(false);
		fullPlayControllerLayoutt.setVisibility(View.GONE);
		stopHandlerHide();
		if (fullPlayControllerRightContent.getVisibility() == View.VISIBLE) {
			fullPlayControllerRightContent.setVisibility(View.GONE);
			fullPlayControllerRightContentIntroduction.setVisibility(View.GONE);
			fullPlayControllerRightContentVideos.setVisibility(View.GONE);
			fullPlayControllerRightBarIntroduction.setSelected(false);
			fullPlayControllerRightBarVideos.setSelected(false);
		}
	}
	
	/**
	 * Same visual reset as hide, but it leaves the show flag untouched. The auto-hide Handler
	 * calls this, so clickShowAndHide can still toggle the overlay back on.
	 */
	public void hideNoState() {
		fullPlayControllerLayoutt.setVisibility(View.GONE);
		stopHandlerHide();
		if (fullPlayControllerRightContent.getVisibility() == View.VISIBLE) {
			fullPlayControllerRightContent.setVisibility(View.GONE);
			fullPlayControllerRightContentIntroduction.setVisibility(View.GONE);
			fullPlayControllerRightContentVideos.setVisibility(View.GONE);
			fullPlayControllerRightBarIntroduction.setSelected(false);
			fullPlayControllerRightBarVideos.setSelected(false);
		}
	}

	@Override
	public boolean clickShowAndHide() {
		boolean result = false;
		if (isShow()) {
			if (fullPlayControllerLayoutt.getVisibility() == View.VISIBLE) {
				fullPlayControllerLayoutt.setVisibility(View.GONE);
				stopHandlerHide();
				if (fullPlayControllerRightContent.getVisibility() == View.VISIBLE) {
					fullPlayControllerRightContent.setVisibility(View.GONE);
					fullPlayControllerRightContentIntroduction.setVisibility(View.GONE);
					fullPlayControllerRightContentVideos.setVisibility(View.GONE);
					fullPlayControllerRightBarIntroduction.setSelected(false);
					fullPlayControllerRightBarVideos.setSelected(false);
				}
			} else {
				fullPlayControllerLayoutt.setVisibility(View.VISIBLE);
				startHandlerHide();
				result = true;
			}
		}

		return result;
	}

	@Override
	public void clickShowAndHide(boolean isShow) {
		if (isShow()) {
			if (isShow) {
				fullPlayControllerLayoutt.setVisibility(View.VISIBLE);
				startHandlerHide();
			} else {
				fullPlayControllerLayoutt.setVisibility(View.GONE);
				stopHandlerHide();
			}
		}
	}

	@Override
	public void initProgress(int max, int posiont, int sec) {
		fullPlayControllerSeekbar.setMax(max);
		fullPlayControllerSeekbar.setProgress(posiont);
		fullPlayControllerSeekbar.setSecondaryProgress(sec);
		// For example, with max 125 and posiont 30, the text is stringForTime(30000) + " / " +
		// stringForTime(125000).
		fullPlayControllerProgressText.setText(new StringBuilder().append(LetvUtil.stringForTime(posiont * 1000)).append(" / ").append(LetvUtil.stringForTime(max * 1000)).toString());
		updateSkipState();
		initHighOrLow();
		// The listener is attached only after the initial setProgress, so that call does not go
		// through onProgressChanged. The text was already set directly above.
		fullPlayControllerSeekbar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		fullPlayControllerSeekbar.setEnabled(true);

	}

	@Override
	public void updateProgress(int posiont, int sec) {
		// The text is not set here. Once initProgress has attached the play listener, a changed
		// progress value updates the text through onProgressChanged.
		fullPlayControllerSeekbar.setProgress(posiont);
		fullPlayControllerSeekbar.setSecondaryProgress(sec);
	}

	@Override
	public void star() {
		fullPlayControllerPlay.setImageResource(R.drawable.letv_pl_play_controller_pause_btn);
		fullPlayControllerPlay.setOnClickListener(pauseClick);
		fullPlayControllerForward.setOnClickListener(forwardClick);
		fullPlayControllerRewind.setOnClickListener(rewindClick);
	}

	@Override
	public void pause() {
		// Only the play button changes here. The forward and rewind listeners keep whatever star
		// or Inoperable set.
		fullPlayControllerPlay.setImageResource(R.drawable.letv_pl_play_controller_play_btn);
		fullPlayControllerPlay.setOnClickListener(playClick);
	}

	@Override
	public void Inoperable() {
		// start pause
		fullPlayControllerPlay.setOnClickListener(null);
		fullPlayControllerPlay.setImageResource(R.drawable.letv_pl_play_controller_play_btn_selected);

		// forward rewind
		fullPlayControllerForward.setOnClickListener(null);
		fullPlayControllerRewind.setOnClickListener(null);

		// skip
		fullPlayControllerBegin.setVisibility(View.GONE);
		fullPlayControllerEnd.setVisibility(View.GONE);

		// seekbar
		fullPlayControllerSeekbar.setOnSeekBarChangeListener(null);
		fullPlayControllerSeekbar.setEnabled(false);
		fullPlayControllerSeekbar.setProgress(0);
		fullPlayControllerSeekbar.setSecondaryProgress(0);
	}

	@Override
	public void format() {
		Inoperable();
		IntroductionBuilder.clear(fullPlayControllerRightContentIntroduction);
		clearVideos();
	}

	@Override
	public void initIntroduction() {
		AlbumNew album = playAlbumController.getAlbum();
		IntroductionBuilder.build(album, fullPlayControllerRightContentIntroduction);
		fullPlayControllerRightBarIntroduction.setOnClickListener(introductionBarClick);
	}

	@Override
	public void initVideos() {
	}

	public void clearVideos() {
		listAdapter = null;
		gridAdapter = null;

		// removeAllViewsInLayout drops the children without requesting a new layout pass. The
		// three views are hidden immediately afterwards anyway.
		videosExpandableListView.removeAllViewsInLayout();
		videoListView.removeAllViewsInLayout();
		videoGridView.removeAllViewsInLayout();
		videosExpandableListView.setVisibility(View.GONE);
		videoListView.setVisibility(View.GONE);
		videoGridView.setVisibility(View.GONE);
	}

	@Override
	public void download(int state) {
		if (state == 0) {
			fullPlayControllerDownloadImg.setImageResource(R.drawable.letv_pl_play_controller_download);
			fullPlayControllerDownloadText.setText("下载");
			fullPlayControllerDownload.setOnClickListener(downloadClick);
		} else if (state == 1) {
			fullPlayControllerDownloadImg.setImageResource(R.drawable.letv_pl_play_controller_download_selected);
			fullPlayControllerDownloadText.setText("已下载");
			fullPlayControllerDownload.setOnClickListener(null);
		} else if (state == 2) {
			fullPlayControllerDownloadImg.setImageResource(R.drawable.letv_pl_play_controller_download_disable);
			fullPlayControllerDownloadText.setText("下载");
			fullPlayControllerDownload.setOnClickListener(null);
		}
	}

	@Override
	public void favorite(int state) {
		if (state == 0) {
			fullPlayControllerFavoriteImg.setImageResource(R.drawable.letv_pl_play_controller_collect);
			fullPlayControllerFavorite.setOnClickListener(favoriteClick);
		} else if (state == 1) {
			fullPlayControllerFavoriteImg.setImageResource(R.drawable.letv_pl_play_controller_collect_selected);
			fullPlayControllerFavorite.setOnClickListener(cancelFavoriteClick);
		} else if (state == 2) {
			fullPlayControllerFavoriteImg.setImageResource(R.drawable.letv_pl_play_controller_collect_normal);
			fullPlayControllerFavorite.setOnClickListener(null);
		}
	}

	@Override
	public void share(int state) {
	}

	@Override
	public void onBatteryChange(int status, int battery) {
		if (fullPlayControllerBattery.getVisibility() != View.VISIBLE) {
			fullPlayControllerBattery.setVisibility(View.VISIBLE);
		}
		boolean isCharging = false;
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			isCharging = true;
			break;

		default:
			break;
		}
		if (isCharging) {
			fullPlayControllerBattery.setImageResource(R.drawable.letv_pl_battery_charge);
		} else {
			if (battery >= 80) {
				fullPlayControllerBattery.setImageResource(R.drawable.letv_pl_battery5);
			} else if (battery >= 60) {
				fullPlayControllerBattery.setImageResource(R.drawable.letv_pl_battery4);
			} else if (battery >= 40) {
				fullPlayControllerBattery.setImageResource(R.drawable.letv_pl_battery3);
			} else if (battery >= 20) {
				fullPlayControllerBattery.setImageResource(R.drawable.letv_pl_battery2);
			} else if (battery >= 0) {
				fullPlayControllerBattery.setImageResource(R.drawable.letv_pl_battery1);
			}
		}

	}

	@Override
	public void onTimeChange() {
		if (fullPlayControllerTime.getVisibility() != View.VISIBLE) {
			fullPlayControllerTime.setVisibility(View.VISIBLE);
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minite = mCalendar.get(Calendar.MINUTE);
		fullPlayControllerTime.setText(LetvUtil.getStringTwo(String.valueOf(hour)) + ":" + LetvUtil.getStringTwo(String.valueOf(minite)));
	}

	@Override
	public void onNetChange() {
		if (fullPlayControllerNet.getVisibility() != View.VISIBLE) {
			fullPlayControllerNet.setVisibility(View.VISIBLE);
		}
		switch (NetWorkTypeUtils.getNetType()) {
		case 0:
			fullPlayControllerNet.setImageResource(R.drawable.letv_pl_net_no);
			break;
		case 1:
			fullPlayControllerNet.setImageResource(R.drawable.letv_pl_net_wifi);
			break;
		case 2:
			fullPlayControllerNet.setImageResource(R.drawable.letv_pl_net_2g);
			break;
		case 3:
			fullPlayControllerNet.setImageResource(R.drawable.letv_pl_net_3g);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Changes only the layout's visibility. The show flag and the auto-hide countdown are left
	 * alone.
	 */
	public void LockHideLayout(boolean Visible){
		if(Visible){
			fullPlayControllerLayoutt.setVisibility(View.VISIBLE);
		}else{
			fullPlayControllerLayoutt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onVolumeChange(int max, int progress) {
		fullPlayControllerSoundSeekbar.setMax(max);
		fullPlayControllerSoundSeekbar.setProgress(progress);
		changeSoundState(progress, max);
	}

	@Override
	public void initDownload(AlbumNew album, Video video, boolean download) {
		if (!video.canDownload() || !download) {
			download(2);
		}
	}

	@Override
	public void setTitle(String title) {
		fullPlayControllerTitle.setText(title);
	}

	@Override
	public void videoChange(AlbumNew album, Video video) {
		if (video == null) {
			fullPlayControllerTitle.setText(null);
			fullPlayControllerDownloadImg.setImageResource(R.drawable.letv_pl_play_controller_download_disable);
			fullPlayControllerDownload.setOnClickListener(null);
		} else {
			fullPlayControllerTitle.setText(video.getNameCn());
		
			if (video.needPay()) {
				share(2);
			} else {
				share(0);
			}
		}
	}

	@Override
	public void albumChange(AlbumNew album) {
		if (album == null) {
			favorite(2);
		} else {
			initIntroduction();

		}
	}

	@Override
	public void closeDownload() {

	}

	/**
	 * Only runs while the show flag is set. Removing the pending message first restarts the
	 * countdown instead of stacking messages: taps at 0 s and 2 s give a single hide at 5 s.
	 */
	private void startHandlerHide() {
		if (isShow()) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	private void stopHandlerHide() {
		handler.removeMessages(1);
	}

	/**
	 * The thresholds use integer division. With max 15, progress 10 to 15 shows three bars, 5 to 9
	 * shows two, 1 to 4 shows one and 0 shows zero. With max below 3 both thresholds are 0, so
	 * every progress shows three bars.
	 */
	public void changeSoundState(int progress, int max) {
		if (fullPlayControllerSoundIcon != null) {
			if (progress >= max / 3 * 2) {
				fullPlayControllerSoundIcon.setImageResource(R.drawable.letv_pl_sound_three);
			} else if (progress >= max / 3) {
				fullPlayControllerSoundIcon.setImageResource(R.drawable.letv_pl_sound_two);
			} else if (progress > 0) {
				fullPlayControllerSoundIcon.setImageResource(R.drawable.letv_pl_sound_one);
			} else {
				fullPlayControllerSoundIcon.setImageResource(R.drawable.letv_pl_sound_zero);
			}
		}
	}

	/**
	 * Every click listener below restarts the auto-hide countdown first, then calls callBack only
	 * if one is set.
	 */
	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.back();
			}

		}
	};

	private View.OnClickListener playClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.star();
			}
		}
	};

	/**
	 * Does nothing but restart the countdown. initState uses it as the back action in mode 1.
	 */
	private View.OnClickListener fullClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
		}
	};

	private View.OnClickListener pauseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.pause();
			}

		}
	};

	/**
	 * After forwarding the favorite request, clears the stored collection-pop flag if it is set.
	 */
	private View.OnClickListener favoriteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.favorite();
			}
			if (PreferencesManager.getInstance().getColletionPop()) {
				PreferencesManager.getInstance().setColletionPop(false);
			}

		}
	};

	private View.OnClickListener cancelFavoriteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.cancelFavorite();
			}

		}
	};

	private View.OnClickListener downloadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.download();
			}

		}
	};

	private View.OnClickListener forwardClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.forward();
			}

		}
	};

	private View.OnClickListener rewindClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (callBack != null) {
				callBack.rewind();
			}

		}
	};

	/**
	 * Toggles the quality popup. When opening it, the popup is placed at the quality label's
	 * on-screen x and 95 dp above the label's y. Opening it also closes the right content panel
	 * and deselects the episode tab.
	 */
	private View.OnClickListener lowOrHighClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startHandlerHide();
			if (fullPlayControllerLowOrHigh.getVisibility() == View.VISIBLE) {
				fullPlayControllerLowOrHigh.setVisibility(View.GONE);
			} else {
				int[] location = new int[2];
				fullPlayControllerHd.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) fullPlayControllerLowOrHigh.getLayoutParams();
				p.leftMargin = x;
				// For example, if dipToPx(90) is 180 and dipToPx(5) is 10, a label at y 600 puts
				// the popup's top margin at 410.
				p.topMargin = y - UIs.dipToPx(90) - UIs.dipToPx(5);
				fullPlayControllerLowOrHigh.setLayoutParams(p);
				fullPlayControllerLowOrHigh.requestLayout();
				fullPlayControllerLowOrHigh.setVisibility(View.VISIBLE);
				if (fullPlayControllerRightContent.getVisibility() == View.VISIBLE) {
					fullPlayControllerRightContent.setVisibility(View.GONE);
					fullPlayControllerRightBarVideos.setSelected(false);
				}
			}

		}
	};

	/**
	 * Has three cases: closing the episode panel when it is already showing, switching over from
	 * the introduction, or opening the closed panel on the episode view. The auto-hide countdown
	 * is stopped whenever a panel stays open and restarted when the panel closes.
	 */
	private View.OnClickListener videoBarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (fullPlayControllerRightContent.getVisibility() == View.VISIBLE) {
				if (fullPlayControllerRightContentVideos.getVisibility() == View.VISIBLE) {
					fullPlayControllerRightContent.setVisibility(View.GONE);
					fullPlayControllerRightBarVideos.setSelected(false);
					fullPlayControllerRightBarIntroduction.setSelected(false);
					startHandlerHide();
				} else {
					fullPlayControllerRightContentVideos.setVisibility(View.VISIBLE);
					fullPlayControllerRightBarVideos.setSelected(true);
					fullPlayControllerRightContentIntroduction.setVisibility(View.GONE);
					fullPlayControllerRightBarIntroduction.setSelected(false);
					stopHandlerHide();
				}
			} else {
				stopHandlerHide();
				fullPlayControllerRightContent.setVisibility(View.VISIBLE);
				fullPlayControllerRightContentVideos.setVisibility(View.VISIBLE);
				fullPlayControllerRightBarVideos.setSelected(true);
				fullPlayControllerRightContentIntroduction.setVisibility(View.GONE);
				fullPlayControllerRightBarIntroduction.setSelected(false);
			}

		}
	};

	private View.OnClickListener introductionBarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The countdown is restarted first and then stopped again in both opening cases, so an
			// open introduction panel keeps the overlay on screen.
			startHandlerHide();
			if (fullPlayControllerRightContent.getVisibility() == View.VISIBLE) {
				if (fullPlayControllerRightContentIntroduction.getVisibility() == View.VISIBLE) {
					fullPlayControllerRightContent.setVisibility(View.GONE);
					fullPlayControllerRightBarVideos.setSelected(false);
					fullPlayControllerRightBarIntroduction.setSelected(false);
					startHandlerHide();
				} else {
					fullPlayControllerRightContentVideos.setVisibility(View.GONE);
					fullPlayControllerRightBarVideos.setSelected(false);
					fullPlayControllerRightContentIntroduction.setVisibility(View.VISIBLE);
					fullPlayControllerRightBarIntroduction.setSelected(true);
					stopHandlerHide();
				}
			} else {
				stopHandlerHide();
				fullPlayControllerRightContent.setVisibility(View.VISIBLE);
				fullPlayControllerRightContentVideos.setVisibility(View.GONE);
				fullPlayControllerRightBarVideos.setSelected(false);
				fullPlayControllerRightContentIntroduction.setVisibility(View.VISIBLE);
				fullPlayControllerRightBarIntroduction.setSelected(true);
			}

		}
	};

	/**
	 * Dragging stops the auto-hide countdown. Releasing restarts it and passes the final progress,
	 * in the same units as the max set in initProgress, to callBack.seekFinish.
	 */
	private SeekBar.OnSeekBarChangeListener playSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			startHandlerHide();
			if (callBack != null) {
				callBack.seekFinish(seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			stopHandlerHide();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Runs for every progress change, including calls to setProgress from updateProgress,
			// so the time text follows playback as well as dragging.
			fullPlayControllerProgressText.setText(new StringBuilder().append(LetvUtil.stringForTime(progress * 1000)).append(" / ").append(LetvUtil.stringForTime(seekBar.getMax() * 1000)).toString());
		}
	};

	private SeekBar.OnSeekBarChangeListener volumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			startHandlerHide();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			stopHandlerHide();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only changes made by the user set the volume. Programmatic updates from
			// onVolumeChange return here without calling back into the controller.
			if (fromUser) {
				startHandlerHide();
				int max = seekBar.getMax();
				// The controller applies the volume and returns an int. When that int differs from
				// the bar's current max, it becomes the new max.
				int setProgress = playAlbumController.setSoundVolume(progress);
				changeSoundState(progress, max);
				if (max != setProgress) {
					seekBar.setMax(setProgress);
				}

			}

		}
	};

	/**
	 * Draws the skip markers only when skipping is enabled in the preferences. A marker's x is the
	 * screen width times its time divided by the play record's total duration, so bTime, eTime and
	 * the total must share a unit. For example, width 1920, begin 90 and total 5400 give a left
	 * margin of 32 px. A time of 0 or less hides that marker.
	 */
	private void updateSkipState() {
		if (fullPlayControllerBegin != null && fullPlayControllerEnd != null) {
			if (PreferencesManager.getInstance().isSkip()) {
				long begin = playAlbumController.bTime;
				long end = playAlbumController.eTime;

				if (begin > 0) {
					int middle = UIs.getScreenWidth();
					// Multiplying by 1.0 moves the computation into double arithmetic before the
					// cast truncates it to whole pixels.
					int x = (int) (middle * begin * 1.0 / playAlbumController.playRecord.getTotalDuration());

					android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) fullPlayControllerBegin.getLayoutParams();
					p.leftMargin = x;
					fullPlayControllerBegin.setLayoutParams(p);
					fullPlayControllerBegin.setVisibility(View.VISIBLE);
				} else {
					fullPlayControllerBegin.setVisibility(View.GONE);
				}

				if (end > 0) {
					int middle = UIs.getScreenWidth();
					int x = (int) (middle * end * 1.0 / playAlbumController.playRecord.getTotalDuration());

					android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) fullPlayControllerEnd.getLayoutParams();
					p.leftMargin = x;
					fullPlayControllerEnd.setLayoutParams(p);
					fullPlayControllerEnd.setVisibility(View.VISIBLE);
				} else {
					fullPlayControllerEnd.setVisibility(View.GONE);
				}
			} else {
				fullPlayControllerBegin.setVisibility(View.GONE);
				fullPlayControllerEnd.setVisibility(View.GONE);
			}
		}
	}

	// =================================UTP=====================================
	private String requestUtp(String url) {

		// Fixed parameters are appended with "&", so the given URL is expected to already contain
		// a query string.
		String utpUrl = url + "&format=2&expect=3";
		LogTag.e("request utp:" + utpUrl);
		// The result of getPlay() is returned unchanged, and the callers pass it straight to
		// startPlayCloud.
		PlayUrl PlayUrl = new PlayUrl(PlayUtils.mUtp, utpUrl, "", "");
		String realUrl = PlayUrl.getPlay();
		LogTag.e("utp response realurl :" + realUrl);
		return realUrl;
	}

	// =================================清晰度切换=====================================
	private void initHighOrLow() {
		// Rebuilds the quality popup from the stored play level and the URLs that are available.
		// initProgress calls this each time, so the popup reflects the current item.
		boolean hasHd = playAlbumController.hasHd;
		boolean hasStandard = playAlbumController.hasStandard;
		int playLevel = PreferencesManager.getInstance().getPlayLevel();
		String highName = PreferencesManager.getInstance().getPlayNormal_zh();
		String lowName = PreferencesManager.getInstance().getPlayLow_zh();
		fullPlayControllerHd.setEnabled(true);
		
		// Each option is visible only when its CloudBeanNew URL is non-empty: video_1 for low,
		// video_2 for high, video_3 for super high and video_4 for original.
		fullPlayControllerLowText.setVisibility(TextUtils.isEmpty(CloudBeanNew._getinstace().getVideo_1())?View.GONE:View.VISIBLE);
		fullPlayControllerHighText.setVisibility(TextUtils.isEmpty(CloudBeanNew._getinstace().getVideo_2())?View.GONE:View.VISIBLE);
		fullPlayControllerLowText.setVisibility(TextUtils.isEmpty(CloudBeanNew._getinstace().getVideo_1())?View.GONE:View.VISIBLE);
		fullPlayControllerSuperHighText.setVisibility(TextUtils.isEmpty(CloudBeanNew._getinstace().getVideo_3())?View.GONE:View.VISIBLE);
		fullPlayControllerLowText.setVisibility(TextUtils.isEmpty(CloudBeanNew._getinstace().getVideo_1())?View.GONE:View.VISIBLE);
		fullPlayControllerOriginalHighText.setVisibility(TextUtils.isEmpty(CloudBeanNew._getinstace().getVideo_4())?View.GONE:View.VISIBLE);
		fullPlayControllerHd.setOnClickListener(lowOrHighClick);
		fullPlayControllerHighText.setText(highName);
		fullPlayControllerLowText.setText(lowName);
		// The active option gets the ff00a0e9 colour and the others get ffadadad. Level 1 uses the
		// high background and the other levels use the low one. Levels 0 and 1 label the button
		// with the preference names, while levels 3 and 2 use fixed literals. Any other level
		// leaves the colours and label as they were.
		if (playLevel == 1) {
			fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_high_bg);
			fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
			fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerHd.setText(highName);
		} else if (playLevel == 0) {
			fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_low_bg);
			fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
			fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerHd.setText(lowName);
		}else if (playLevel == 3) {//超清
			fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_low_bg);
			fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
			fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerHd.setText("超清");
		}else if (playLevel == 2) {//原画
			fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_low_bg);
			fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
			fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
			fullPlayControllerHd.setText("原画");
		}

		fullPlayControllerLowText.setOnClickListener(play_low_listener);
		fullPlayControllerHighText.setOnClickListener(play_high_listener);
		fullPlayControllerSuperHighText.setOnClickListener(play_super_high_listener);
		fullPlayControllerOriginalHighText.setOnClickListener(play_original_listener);
		// In mode 0, initState already decided the label's visibility from the second URL, so only
		// the other modes force it visible here.
		if(playAlbumController.getLaunchMode() != 0){
			fullPlayControllerHd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always closes the popup. Only when the stored level differs does it switch to level 0 in
	 * both the controller and the preferences, restyle the options, copy the option's text onto
	 * the button and restart playback with the resolved video_1 URL. Choosing the current level
	 * just closes the popup.
	 */
	private View.OnClickListener play_low_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (fullPlayControllerLowOrHigh != null) {
				fullPlayControllerLowOrHigh.setVisibility(View.GONE);
			}
			/*******0是标清*********/
			if (PreferencesManager.getInstance().getPlayLevel() != 0) {
				playAlbumController.mPlayLevel = 0;
				PreferencesManager.getInstance().setPlayLevel(0);
				fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_low_bg);
				fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
				fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerHd.setText(fullPlayControllerLowText.getText());
				String url = CloudBeanNew._getinstace().getVideo_1();
				String realUrl = requestUtp(url);
				playAlbumController.startPlayCloud(realUrl);
				LogTag.e("标清 real url:" + realUrl);
			}
		}
	};

	/**
	 * Same flow as the low listener for level 1, using the high background and the video_2 URL.
	 */
	private View.OnClickListener play_high_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (fullPlayControllerLowOrHigh != null) {
				fullPlayControllerLowOrHigh.setVisibility(View.GONE);
			}
			/*******1是高清*********/
			if (PreferencesManager.getInstance().getPlayLevel() != 1) {
				playAlbumController.mPlayLevel = 1;
				PreferencesManager.getInstance().setPlayLevel(1);
				fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_high_bg);
				fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
				fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerHd.setText(fullPlayControllerHighText.getText());
				String url = CloudBeanNew._getinstace().getVideo_2();
				String realUrl = requestUtp(url);
				playAlbumController.startPlayCloud(realUrl);
				LogTag.e("高清 real url:" + realUrl);
			}
		}
	};
	
	/**
	 * Same flow for level 3 with the video_3 URL. Its guard compares against
	 * playAlbumController.mPlayLevel, not the level stored in PreferencesManager.
	 */
	private View.OnClickListener play_super_high_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (fullPlayControllerLowOrHigh != null) {
				fullPlayControllerLowOrHigh.setVisibility(View.GONE);
			}
			/*******3是超清*********/
			if (playAlbumController.mPlayLevel != 3) {
				playAlbumController.mPlayLevel = 3;
				PreferencesManager.getInstance().setPlayLevel(3);
				fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_low_bg);
				fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
				fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerHd.setText(fullPlayControllerSuperHighText.getText());
				String url = CloudBeanNew._getinstace().getVideo_3();
				String realUrl = requestUtp(url);
				playAlbumController.startPlayCloud(realUrl);
				LogTag.e("超清 real url:" + realUrl);
			}
		}
	};

	/**
	 * Same flow for level 2 with the video_4 URL. Like the super-high listener, it checks the
	 * controller's mPlayLevel before switching.
	 */
	private View.OnClickListener play_original_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (fullPlayControllerLowOrHigh != null) {
				fullPlayControllerLowOrHigh.setVisibility(View.GONE);
			}
			/*******2是原画*********/
			if (playAlbumController.mPlayLevel != 2) {
				playAlbumController.mPlayLevel = 2;
				PreferencesManager.getInstance().setPlayLevel(2);
				fullPlayControllerLowOrHigh.setBackgroundResource(R.drawable.letv_pl_player_low_bg);
				fullPlayControllerLowText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerSuperHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ffadadad));
				fullPlayControllerOriginalHighText.setTextColor(playAlbumController.getActivity().getResources().getColor(R.color.letv_color_ff00a0e9));
				fullPlayControllerHd.setText(fullPlayControllerOriginalHighText.getText());
				String url = CloudBeanNew._getinstace().getVideo_4();
				String realUrl = requestUtp(url);
				playAlbumController.startPlayCloud(realUrl);
				LogTag.e("原画 real url:" + realUrl);
			}
		}
	};
}
