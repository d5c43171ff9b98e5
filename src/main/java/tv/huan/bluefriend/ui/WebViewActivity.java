/*
 * Shows one web page inside the app. onCreate runs the BaseActivity steps in a fixed order: views
 * are found first, the intent's url and title extras are read next, then listeners and the WebView
 * client are set, and only then is the url loaded. Each step uses fields set by the one before it.
 * The back text button closes the page, while the hardware back key first walks back through the
 * WebView's history.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.utils.LogUtil;

/**
 * 网页页面：在WebView中显示extra "url"的网页，标题为extra "title"。
 */
public class WebViewActivity extends BaseActivity {

	public static final String TAG = WebViewActivity.class.getSimpleName();

	/**
	 * 网页
	 */
	private WebView mWebView;
	/**
	 * 后退键
	 */
	private TextView webViewBackBtn;
	/**
	 * 标题
	 */
	private TextView webViewTitle;

	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		findViewById();
		initResources();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		webViewBackBtn = (TextView) findViewById(R.id.txt_back);
		webViewBackBtn.setBackgroundResource(R.drawable.menu_btnback_selector);
		webViewTitle = (TextView) findViewById(R.id.txt_title);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initResources() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		LogUtil.d(TAG, "url=" + url + " title=" + title);
		// A missing title extra leaves whatever text the layout gives the title view.
		if (title != null) {
			webViewTitle.setText(title);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setListener() {
		webViewBackBtn.setOnClickListener(this);
		// JavaScript is enabled before any page loads, because processBiz runs after this method.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL itself keeps the navigation in this WebView
			// instead of handing it to the system.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void processBiz() {
		// Without a url extra the WebView stays empty.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页中后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
