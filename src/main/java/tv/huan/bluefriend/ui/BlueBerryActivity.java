/*
 * Shows the running leaderboard as a web page in a WebView and lets the user share it or submit a
 * score. onCreate binds the views, configures the WebView and its callbacks, then loads the page
 * URL with the current username as a query parameter. The page calls back through a JavaScript
 * bridge named "Share" with share text, image, link and score, which are kept in fields and handed
 * to BlueFriendShare. For any title other than a fixed default, the score is also posted in the
 * background through TribeDao.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.TribeDao;
import tv.huan.bluefriend.dao.base.impl.TribeImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyProgressBarView;
import tv.huan.bluefriend.views.MyToast;

/**
 * 蓝莓页，跑步排行榜。
 */
public class BlueBerryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	public static final String TAG = BlueBerryActivity.class.getSimpleName();
	
	/**
	 * 蓝莓页的Webview
	 */
	private WebView mWebView;
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 后退键
	 */
	private TextView webViewBackBtn;
	/**
	 * 标题
	 */
	private TextView webViewTitle;
	/**
	 * 分享图标
	 */
	private TextView webViewSet;
	private TextView the_charts;
	/**
	 * 分享的内容列表
	 */
	private String[] shareItem = { "发送给好友", "分享到朋友圈" };
	/**
	 * 分享的ADAPTER
	 */
	private ShareAdapter shareAdapter = null;
	/**
	 * 分享列表
	 */
	private ListView listView = null;
	/**
	 * 跑步排行榜的分享数据
	 */
	private String blueberry_title = "", blueberry_content = "",
			blueberry_imgurl = "", blueberry_store = "", blueberry_link = "";
	/**
	 * 分享的方式。
	 */
	private String shareType = "";
	
	/**
	 * 蓝朋分享对象
	 */
	private BlueFriendShare blueFriendShare = null;
	
	private MyProgressBarView myProgressBarView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blueberry_webview);
		// BlueFriendShare is created before the views are bound, so the click handlers installed
		// later already have a share helper to call.
		blueFriendShare = new BlueFriendShare(BlueBerryActivity.this);
		context = BlueBerryActivity.this;
		// Order matters: setListener needs the views found here, and initData must run after the
		// WebView clients are installed so the first load already reports progress to the bar.
		findViewById();
		setListener();
		initData();

	}

	/**
	 * 按钮布局
	 */
	protected void findViewById() {
		webViewBackBtn = (TextView) this.findViewById(R.id.txt_back);
		webViewBackBtn
				.setBackgroundResource(R.drawable.menu_title_back_selector);
		webViewTitle = (TextView) this.findViewById(R.id.txt_title);
		webViewTitle
				.setText(getResources().getString(R.string.running_of_blueberry_name));
		webViewSet = (TextView) this.findViewById(R.id.txt_set);
		the_charts = (TextView) this.findViewById(R.id.txt_the_charts);
		webViewSet.setVisibility(View.VISIBLE);
		mWebView = (WebView) findViewById(R.id.webview);
		listView = (ListView) this.findViewById(R.id.share_list);
		myProgressBarView = (MyProgressBarView) findViewById(R.id.blueberry_progress);
		shareAdapter = new ShareAdapter();
		listView.setAdapter(shareAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void setListener() {
		webViewBackBtn.setOnClickListener(this);
		webViewSet.setOnClickListener(this);
		// Touching the page hides the share list if it is open. Returning false lets the WebView
		// still handle the touch for scrolling and clicks.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(listView.getVisibility() == View.VISIBLE){
					listView.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});
		mWebView.clearHistory();
		mWebView.clearFormData();
		// With caching turned off and the existing cache cleared, every visit fetches the
		// leaderboard fresh instead of showing stale rankings.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSupportZoom(true);
		// The page calls this object's annotated methods as window.Share, for example
		// Share.GetShareAppMessage(...).
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Share");
		/*自适应屏幕
		 * 设置显示视窗的大小，依据所设置的参数， WebView将"尝试"去重置 HTML的meta viewport 标签的 width
		 * 属性。 如果 HTML 中没有提供 meta viewport tag的width或者 将 width 设置 为
		 * device-width,这个属性将生效。 如果 min-zoom 或者 max-zoom 被设置定义，一些行为表现 将根据matching
		 * viewport 的大小发生改变（比如 当不带参数调用zoomIn()或者 zoomOut()将根据 min-zoom 或者 max-zoom
		 * 做相应响应）*/
		mWebView.getSettings().setUseWideViewPort(true);
		//<mata> 设置<mata>的 initial-scale, minimum-scale, maximum-scale 属性 （若网页没有提供meta 属性则设置WebView的默认缩放效果）  
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.setWebChromeClient(new WebChromeClient() {

			// Replaces the page's alert with a native dialog that cannot be cancelled. The page's
			// script waits until OK calls result.confirm(), and returning true tells the WebView
			// that the alert has been handled here.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(BlueBerryActivity.this)
						.setTitle("Alert")
						.setMessage(message)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.d(TAG, "  progress="+progress);
				myProgressBarView.setProgress(progress);
				// The bar is hidden only once loading reaches 100, and onClick uses that hidden
				// state to decide whether sharing is allowed.
				if(progress==100){
					myProgressBarView.setVisibility(View.INVISIBLE);
				}
			}
			
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// Loads every navigated link inside this same WebView, and returning true stops the
			// system from opening it in another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time the page is visible, so these
		// two calls have to stay paired.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// The username is added as a query parameter on the leaderboard URL, so the page can show
		// rankings for the current user.
		mWebView.loadUrl(Constant.runningBlueBerryUrl+"?username="+BFApplication.getUsername());
	}

	protected void processBiz() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			this.finish();
			break;
		case R.id.txt_set:
			 // The share dialog opens only when the progress bar is not visible. Before loading
			 // finishes, tapping share does nothing.
			 if(myProgressBarView.getVisibility()!=View.VISIBLE){
				 blueFriendShare.showSelectDialog("other");
			 }
			break;
		}

	}
	
	@Override
	protected void initResources() {
	}
	
	/**
	 * 分享的ADAPTER。
	 */
	class ShareAdapter extends BaseAdapter {

		ViewHolder viewHolder = null;

		public int getCount() {
			return shareItem.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated only when the list has no view to recycle. A recycled row takes its
		 * holder back from the tag, and in both cases only the title text is updated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BlueBerryActivity.this)
						.inflate(R.layout.pop_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.share_title_tv = (TextView) convertView
						.findViewById(R.id.pop_adapter_title);
				viewHolder.share_icon = (ImageView) convertView
						.findViewById(R.id.pop_adapter_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.share_title_tv.setText(shareItem[position]);
			return convertView;
		}

		class ViewHolder {
			TextView share_title_tv;
			ImageView share_icon;
		}
	}
	
	
	/**
	 * 分享的选择点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 picks the WeChat friends platform and row 1 picks Moments. Other positions leave
		// the previous shareType in place. In every case the latest page data is passed to the
		// share helper again and the list is hidden.
		if (position == 0) {
			shareType = Wechat.NAME;
		} else if (position == 1) {
			shareType = WechatMoments.NAME;
		}
		blueFriendShare.setBlueBerryShare(blueberry_imgurl, blueberry_link, blueberry_content, blueberry_title);
		listView.setVisibility(View.INVISIBLE);
	}
	
	
	
	/**
	 * WebView 回掉分享方法
	 * 
	 */
	class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * WEBVIEW 分享方法
		 * 
		 * @param imageurl
		 *            图片地址
		 * @param timeLineLink
		 *            链接地址
		 * @param tContent
		 *            文本内容
		 * @param title
		 *            标题
		 * @param score
		 *            分数
		 */
		@JavascriptInterface
		public void GetShareAppMessage(String imageurl, String timeLineLink,
				String tContent, String title, String score) {
			LogUtil.d(TAG, "webview  imageurl=" + imageurl + "  timeLineLink="
					+ timeLineLink + "  tContent=" + tContent + "  title="
					+ title + "  score=" + score);
			blueberry_title = title;
			blueberry_content = tContent;
			blueberry_imgurl = imageurl;
			blueberry_store = score;
			blueberry_link = timeLineLink;
			blueFriendShare.setBlueBerryShare(blueberry_imgurl, blueberry_link, blueberry_content, blueberry_title);
			if (!blueberry_title.equals("奔跑吧 蓝莓")) {
				new sendBlueBerry_Add().execute();
			}
		}
	}

	/**
	 * 提交分数-AsyncTask
	 */
	class sendBlueBerry_Add extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataBean doInBackground(Object... params) {
			TribeDao tribeDao = new TribeImpl(BFApplication.getContext());
			DataBean result = null;
			try {
				result = tribeDao.sendBlueBerriesAdd("1", "20",
						blueberry_store);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result, after an exception or when nothing was returned, is ignored without
			// any message. A non-null result shows a failure toast when its error code is nonzero
			// and only logs when the code is 0.
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = ((DataBean) result).getError();
				if (error.getCode() != 0) {
					MyToast.showMyToast(getApplicationContext(), "提交分数失败");
				} else {
					LogUtil.d(TAG, "submit socre ok !");
				}
			}
		}
	}

}
