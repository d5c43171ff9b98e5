// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platform stand-ins by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Does nothing here, whereas ShareSDK's stopSDK ends the SDK and releases its resources.
	 */
	public static void stopSDK(Context ctx) {
	}

	public static Platform getPlatform(String name) {
		return getPlatform(context, name);
	}

	public static Platform getPlatform(Context ctx, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(ctx);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(ctx);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(ctx);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(ctx);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(ctx);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(ctx);
		}
		return null;
	}
}
