/*
 * Shows whether a Sina Weibo account and a WeChat account are bound through ShareSDK, and lets the
 * user bind or unbind each one by tapping its row. On creation the SDK is started, views and
 * listeners are set up, and initResources copies each platform's isValid into BFApplication's
 * binding flags; the prompt methods turn those flags into an "on" icon or an empty image. Tapping
 * a bound row removes the account and posts to myHandler, which clears the flag and refreshes the
 * icon. Tapping an unbound row starts authorization through showUser; its callbacks send toasts
 * through UIHandler, and on completion they set the flag on the UI thread. ShareSDK is stopped in
 * onDestroy.
 */
package tv.huan.bluefriend.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;

/**
 * The activity serves as its own click listener, its own ShareSDK action listener through the on*
 * callbacks, and the Handler.Callback that UIHandler delivers toast messages to.
 */
public class UserBindingPlatform extends BaseActivity implements Handler.Callback,PlatformActionListener{
	public static final String TAG = UserBindingPlatform.class.getSimpleName(); 
	/**
	 * These codes are read by two handlers with different meanings: in myHandler, MSG_LOGIN clears
	 * the Sina binding and MSG_AUTH_CANCEL clears the WeChat binding, while in handleMessage the
	 * same codes only show toasts.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private Context context;
	private ImageView userBindingSinaweibo,userBindingWechat;
	private RelativeLayout userBindingSinaweiboBar,userBindingWechatBar;
	private TextView userBindingPlatformBack,userBindingPlatformTitle;
	/**
	 * Created along with the activity on the main thread, so its cases may touch views; codes 0
	 * and 1 open and close the loading dialog.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(context,R.string.load_data_info);
				break;
			case 1:
				Dialogs.closeLoadingDialog();
				break;
			case  MSG_LOGIN:
				BFApplication.setBindingSina(false);
				setSinaBoPrompt();
				break;
			case  MSG_AUTH_CANCEL:			
				BFApplication.setBindingWechat(false);
				setWechatPrompt();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be started before initResources and authorizeByPlatform construct platform
		// objects.
		ShareSDK.initSDK(this);
		setContentView(R.layout.user_binding_platform_layout);
		context=this;
		// findViewById must run first, because setListener and initResources dereference the view
		// fields it fills.
		findViewById();
		setListener();
		initResources(); 
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_back:
			finish();
			// The slide-out animation is set right after finish so that it replaces the default
			// exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.user_platform_sinaweibo_bar:
			authorizeByPlatform(SinaWeibo.NAME);
			break;
		case R.id.user_platform_wechat_bar:
			authorizeByPlatform(Wechat.NAME);
			break;
		default:break;
			
		}
	}
	 
	@Override
	protected void findViewById() {
		userBindingPlatformBack = (TextView) findViewById(R.id.txt_back);
		userBindingPlatformBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		userBindingPlatformTitle=(TextView) findViewById(R.id.txt_title);
		userBindingSinaweiboBar = (RelativeLayout) findViewById(R.id.user_platform_sinaweibo_bar);
		userBindingWechatBar = (RelativeLayout) findViewById(R.id.user_platform_wechat_bar);
		userBindingSinaweibo=(ImageView)findViewById(R.id.user_sinaweibo_binding);
		userBindingWechat=(ImageView)findViewById(R.id.user_wechat_binding);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void initResources() {
		// isValid reports whether the platform already holds an authorization, so bindings kept
		// from an earlier session show as on.
		Platform sinaPlatform = new SinaWeibo(this);
		try {
			LogUtil.e(TAG, "SinaWeibo platform isValid :" + sinaPlatform.isValid());
			if (sinaPlatform.isValid()) {
				BFApplication.setBindingSina(true);
			} else {
				BFApplication.setBindingSina(false);
			}
			setSinaBoPrompt();
				Platform weChat = new Wechat(this);
				LogUtil.e(TAG, "Wechat platform isValid :" + weChat.isValid());
			if (weChat.isValid()) {
				BFApplication.setBindingWechat(true);
			} else {
				BFApplication.setBindingWechat(false);
			}
			setWechatPrompt();
			
		} catch (Exception e) {
			// Any exception here skips the remaining steps; a failure while checking Sina leaves
			// the WeChat flag and icon as they were.
			LogUtil.e(TAG, "initResources wesinachat Exception");
		}
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	protected void setListener() {
		userBindingPlatformTitle.setText(getString(R.string.user_binding_share_platform));
		userBindingPlatformBack.setOnClickListener(this);
		userBindingSinaweiboBar.setOnClickListener(this);
		userBindingWechatBar.setOnClickListener(this);
	}
	private void setSinaBoPrompt() {
		// The icon shows only while the flag is true; otherwise the image is cleared so the row
		// shows no marker.
		if (BFApplication.isBindingSina(false)) {
			userBindingSinaweibo.setImageResource(R.drawable.user_binding_on);
		} else {
			userBindingSinaweibo.setImageDrawable(null);
		}
	}
	private void setWechatPrompt() {
		if (BFApplication.isBindingWechat(false)) {
			userBindingWechat.setImageResource(R.drawable.user_binding_on);
		} else {
			userBindingWechat.setImageDrawable(null);
		}
	}
	
	private  void  authorizeByPlatform(String platformName){
		Platform platform = null;
		LogUtil.e("TAG","platformName :" +    platformName );
		if(platformName!=null){
			if(platformName==Wechat.NAME){
				 platform = new Wechat(this);
			}else if(platformName==SinaWeibo.NAME){
				 platform = new SinaWeibo(this);
		    }
			LogUtil.e("TAG","platformName :" +    platformName + " isValid" +platform.isValid());
			// 判断指定平台是否已经完成授权，已授权则解除绑定
			if (platform.isValid()) {
				// After the account is removed, the flag and icon are cleared through myHandler
				// instead of being set directly.
				platform.removeAccount();
				if(platform.getName().equals(SinaWeibo.NAME)){
					myHandler.sendEmptyMessage(MSG_LOGIN);
				}else if(platform.getName().equals(Wechat.NAME)){			
					myHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
				}
			} else {
				// Registering the listener routes the showUser result to onComplete, onCancel or
				// onError.
				platform.setPlatformActionListener(this);
			    //true不使用SSO授权，false使用SSO授权
				platform.SSOSetting(true);
			    //获取用户资料
				platform.showUser(null);
			}
		}
		 
	}
	private   void authorizeResult(final Platform  platform,String  from){
		LogUtil.e(TAG, " authorizeResult :"+ platform.getName());
		// Only completion changes the binding; cancel and error leave the flag false, so the icon
		// stays empty.
		if (from != null&&"onComplete".equals(from)) {
				// ShareSDK callbacks may arrive off the UI thread, so the flag update and the view
				// change are posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						if(platform!=null){
							
							if(platform.getName().equals(SinaWeibo.NAME)){
								BFApplication.setBindingSina(true);
								setSinaBoPrompt();
							}
							if(platform.getName().equals(Wechat.NAME)){
								BFApplication.setBindingWechat(true);
								setWechatPrompt();
							}
							
						}
					  
					}
				});
			
		} 
	}
 
	@Override
	public void onCancel(Platform platform, int action) {
		LogUtil.e(TAG, "onCancel platform :"+ platform.getName() + " action:" + action  );
		// Only the showUser action, ACTION_USER_INFOR, produces a toast; authorizeResult is still
		// called for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		} 
		authorizeResult(platform,"onCancel");
	
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		LogUtil.e(TAG, "onComplete platform :"+ platform.getName() + " action:" + action  );
		if (action == Platform.ACTION_USER_INFOR) {
			//处理SDK的回调
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			
		} 
		authorizeResult(platform,"onComplete");
		
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtil.e(TAG, "onError platform :"+ platform.getName() + " action:" + action  );
		
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		} 
		authorizeResult(platform,"onError");
	}

	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_LOGIN: {
			 text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, "---------------");
		} break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, "-------MSG_AUTH_CANCEL--------");
		} break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, "-------MSG_AUTH_ERROR--------");		
		} break;
		case MSG_AUTH_COMPLETE: { 
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, "--------MSG_AUTH_COMPLETE-------");		
		} break;
		}
		return false;
	}
	  
}
