// Stand-in for ShareSDK's one-key share screen (cn.sharesdk.onekeyshare.OnekeyShare): shares to the chosen platform, or lets the user pick one.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { SinaWeibo.NAME, TencentWeibo.NAME, QQ.NAME, QZone.NAME, Wechat.NAME,
			WechatMoments.NAME };

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String text;
	private String imageUrl;
	private boolean silent;
	private String platform;
	private PlatformActionListener callback;

	/**
	 * The icon and title are stored but never shown, whereas ShareSDK's OnekeyShare shows a
	 * status-bar notice of the share result.
	 */
	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Silent is ignored here, since this stub never opens an edit page; ShareSDK's OnekeyShare
	 * skips its edit page only when silent.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Shares straight away when a platform is set, otherwise asks which platform to share to. */
	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, PLATFORMS[which]);
			}
		}).show();
	}

	private void share(Context context, String name) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		Platform plat = ShareSDK.getPlatform(context, name);
		plat.setPlatformActionListener(callback);
		plat.share(sp);
	}
}
