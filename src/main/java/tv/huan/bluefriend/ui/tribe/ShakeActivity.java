/*
 * Shake page. While the activity is resumed it listens to the accelerometer, and a reading above
 * SHAKE_THRESHOLD on any axis plays a split animation: the upper image moves up and the lower
 * image moves down, then both return. The animating flag is set when the animation starts and
 * cleared when the lower image's animation ends, so a shake during the animation cannot restart it
 * midway. The listener is registered in onResume and removed in onPause, so no readings arrive
 * while the page is hidden.
 */
package tv.huan.bluefriend.ui.tribe;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.ui.BaseActivity;

/**
 * 摇一摇页面：摇动手机时上下两半图片分开再合拢，露出下面的背景图
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener {
	/**调试标签**/
	private static final String TAG = ShakeActivity.class.getSimpleName();
	/** 判定为摇动的加速度(m/s²) **/
	private static final float SHAKE_THRESHOLD = 15;
	/** 分开或合拢的时长(毫秒) **/
	private static final long ANIM_DURATION = 800;

	private TextView shakeBack = null;
	private ImageView shakeImgUp = null;
	private ImageView shakeImgDown = null;
	private SensorManager sensorManager = null;
	/** 动画进行中不再响应摇动 **/
	private boolean animating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		findViewById();
		initResources();
		setListener();
	}

	@Override
	protected void findViewById() {
		shakeBack = (TextView) findViewById(R.id.txt_back);
		shakeBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		shakeImgUp = (ImageView) findViewById(R.id.shakeImgUp);
		shakeImgDown = (ImageView) findViewById(R.id.shakeImgDown);
	}

	@Override
	protected void initResources() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void setListener() {
		shakeBack.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// A device without an accelerometer never registers a listener, so it gets no shakes, and
		// the rest of the page still works.
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Unregistering stops sensor callbacks, and the battery use they cost, while the page is
		// paused.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Each axis is checked on its own, and the readings include gravity: a phone lying flat
		// reads about 9.8 on z, below 15, so only a real jolt triggers the animation.
		if (!animating && (Math.abs(x) > SHAKE_THRESHOLD || Math.abs(y) > SHAKE_THRESHOLD
				|| Math.abs(z) > SHAKE_THRESHOLD)) {
			startShakeAnim();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 上半图向上、下半图向下各移开自身一半的高度，再合拢
	 */
	private void startShakeAnim() {
		animating = true;
		shakeImgUp.startAnimation(createAnim(-0.5f));
		Animation downAnim = createAnim(0.5f);
		// Only the lower animation gets a listener; both start together with the same duration and
		// repeat, so its end marks the end of both.
		downAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}
		});
		shakeImgDown.startAnimation(downAnim);
	}

	private Animation createAnim(float toYDelta) {
		// Offsets are relative to the view's own height and run from 0 to toYDelta; -0.5 moves the
		// upper image up by half its height.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, toYDelta);
		anim.setDuration(ANIM_DURATION);
		// One reverse repeat plays the way back, so a full shake animation lasts 2 × 800 = 1600
		// ms.
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		return anim;
	}
}
