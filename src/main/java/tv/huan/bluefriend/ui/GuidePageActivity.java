/*
 * Shows a swipeable series of full-screen image pages, one per drawable in img, and opens
 * AdvertiseActivity when the user drags leftward on the last page. onCreate must call initViewPage
 * before init, because initViewPage sets mViewCount, which sizes the dot buttons. Page changes
 * reach setCurPoint through onPageSelected and keep mCurSel equal to the visible page. onTouch
 * reads mCurSel to tell when the last page has been reached.
 */
package tv.huan.bluefriend.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.GuidePageAdapter;

/**
 * 引导
 */
public class GuidePageActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener ,View.OnTouchListener{
	
	
	private int curKeyDownPos = 0 ;

	private ViewPager mViewPager;
	private List<View> mListViews;
	private int mViewCount;
	private Button[] mImageViews;
	private int mCurSel;
	/**
	 * Each entry becomes one page, so its length fixes mViewCount; with two entries the last page
	 * index is 1.
	 */
	private int[] img = new int[] { R.drawable.page2, R.drawable.page3};
	private GuidePageAdapter mPageAdapter;
	/**
	 * Set once the advertisement screen is launched, so later ACTION_MOVE events in the same drag
	 * do not launch it again.
	 */
	private boolean intentFlag =  false;
	/**
	 * X position of the latest ACTION_DOWN, compared with each ACTION_MOVE to tell the drag
	 * direction.
	 */
	float fromX = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_viewpage_layout);
		initViewPage();
		init();
	}
	
	/**
	 * 从资源文件获取Bitmap
	 *@param id R资源的ID
	 *@return Bitmap
	 */
	public Bitmap getBitmapFromRes(int id){        
		// Decodes the whole resource into a new Bitmap on every call; nothing caches the result.
		return BitmapFactory.decodeResource(getResources(), id);
	}
	
	private void initViewPage(){
		mListViews = new ArrayList<View>();
		LayoutInflater mLayoutInflater = getLayoutInflater();
		  mViewCount = img.length;
		  // Each page is a freshly inflated guide_page_layout whose background is the decoded
		  // image at the same index.
		  for (int i = 0; i < mViewCount; i++) {
		   View view = mLayoutInflater.inflate(R.layout.guide_page_layout, null);
		   Bitmap bitmap;
		   bitmap = getBitmapFromRes(img[i]);
		   view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		   mListViews.add(view);
		  }
		
		  
		mPageAdapter = new GuidePageAdapter(mListViews);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
	}
	
	private void init() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
		  mImageViews = new Button[mViewCount];
		  for (int i = 0; i < mViewCount; i++) {
		   mImageViews[i] = new Button(this);
		   // The size and the margin are in pixels.
		   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(22,22);
		   lp.leftMargin=15;
		   mImageViews[i].setLayoutParams(lp);
		   mImageViews[i].setBackgroundResource(R.drawable.guide_page_round);
		   mImageViews[i].setFocusable(false);
		   mImageViews[i].setEnabled(true);
		   mImageViews[i].setTag(i);
		   linearLayout.addView(mImageViews[i],i);
		  }
		
		if(mImageViews.length > 0){
			mImageViews[0].requestFocus();
		}
		// The first dot starts disabled, which is the state that marks the current page;
		// setCurPoint moves that state as pages change.
		mCurSel = 0;
		mImageViews[mCurSel].setEnabled(false);
		// The dot row is hidden, but mCurSel and the dots still follow the page, and onTouch
		// depends on mCurSel.
		linearLayout.setVisibility(View.GONE);
		
	}
	
	private void setCurView(int pos){
		if( pos < 0 || pos >= mViewCount ){
			return;
		}
		mViewPager.setCurrentItem(pos);
	}
	
	private void setCurPoint(int index){
		// A call for the page that is already current does nothing.
		if( index < 0 || index > mViewCount || mCurSel == index ){
			return;
		}
		
		if(index<mViewCount){
			mImageViews[mCurSel].setEnabled(true);
			mImageViews[index].setEnabled(false);
		}
		mCurSel = index;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mCurSel equal to the selected page index.
		setCurPoint(position);
	}
	

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initResources() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			fromX = 0;
			fromX = event.getX();
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			float toX = event.getX();
			// swiping left on the last page opens the advertisement
			if(toX - fromX > 0) {
			}else {
				// A non-positive difference means the finger moved left or stayed still. With two
				// pages, once mCurSel is 1 the first such move starts AdvertiseActivity and
				// finishes this screen.
				if(mCurSel == mViewCount -1 && !intentFlag) {
					intentFlag = true;
					try {
						Intent intent = new Intent(this, AdvertiseActivity.class);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		// Returning false leaves the event to the ViewPager, so paging still works while this
		// listener watches the drag.
		return false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Drops the references to the page views and dot buttons once the activity is finishing.
		if(mListViews != null) {
			mListViews.clear();
			mListViews = null;
		}
		
		if(mImageViews != null) {
			int len = mImageViews.length;
			for (int i = 0; i < len; i++) {
				mImageViews[i] = null;
			}
		}
	}
}
