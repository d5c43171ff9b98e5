/*
 * Lets the user pick a share platform and shares stored content there. Callers first store content
 * with setBlueBerryShare or setMusicShare, then call showSelectDialog with a type. Clicks on the
 * dialog's buttons come back to onClick, which closes the dialog, maps the button to a ShareSDK
 * platform name and hands that name, with the stored content of the chosen kind, to BFShare. The
 * type and both content sets are instance state shared by these calls.
 */
package tv.huan.bluefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.utils.Constant;

/**
 * 蓝朋友分享：弹出分享平台选择框，选中的平台经由BFShare分享已设置的内容。
 */
public class BlueFriendShare implements View.OnClickListener {
	public static final String TAG = BlueFriendShare.class.getSimpleName();

	private Context context;
	/**
	 * Created anew by each showSelectDialog call and dismissed first thing in onClick, so onClick
	 * must only run after the dialog has been shown.
	 */
	private Dialog selectDialog = null;
	/**
	 * "music" 分享音乐，其它分享网页内容
	 */
	private String type = "";

	/**
	 * These start as empty strings rather than null, so sharing before a setter has run passes
	 * empty values.
	 */
	private String musicTitle = "", musicContent = "", musicLink = "", musicImgurl = "";
	private String otherTitle = "", otherContent = "", otherLink = "", otherImgurl = "";

	public BlueFriendShare(Context context) {
		this.context = context;
	}

	/**
	 * 网页分享的内容
	 */
	public void setBlueBerryShare(String imgurl, String link, String content, String title) {
		this.otherImgurl = imgurl;
		this.otherLink = link;
		this.otherContent = content;
		this.otherTitle = title;
	}

	/**
	 * 音乐分享的内容，链接为音乐的分享页；url为音乐文件地址，分享页已含该音乐
	 */
	public void setMusicShare(String musicId, String musicName, String nickName, String url,
			String avatar) {
		this.musicTitle = musicName;
		this.musicContent = nickName;
		// The shared link is the song's share page, built from the id: musicId "42" gives
		// SING_SHARE_URL followed by "42".
		this.musicLink = Constant.SING_SHARE_URL + musicId;
		this.musicImgurl = avatar;
	}

	/**
	 * 显示分享平台选择框
	 */
	public void showSelectDialog(String type) {
		this.type = type;
		selectDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.select_share_dialog, null);
		view.findViewById(R.id.bf_share_select_dialog_close).setOnClickListener(this);
		view.findViewById(R.id.bf_share_select_dialog_weixin_bt).setOnClickListener(this);
		view.findViewById(R.id.bf_share_select_dialog_pengyou_bt).setOnClickListener(this);
		view.findViewById(R.id.bf_share_select_dialog_sina_bt).setOnClickListener(this);
		view.findViewById(R.id.bf_share_select_dialog_qq_bt).setOnClickListener(this);
		view.findViewById(R.id.bf_share_select_dialog_qzone_bt).setOnClickListener(this);
		selectDialog.setContentView(view);
		selectDialog.show();
	}

	@Override
	public void onClick(View v) {
		selectDialog.dismiss();
		String platform = null;
		switch (v.getId()) {
		case R.id.bf_share_select_dialog_weixin_bt:
			platform = Wechat.NAME;
			break;
		case R.id.bf_share_select_dialog_pengyou_bt:
			platform = WechatMoments.NAME;
			break;
		case R.id.bf_share_select_dialog_sina_bt:
			platform = SinaWeibo.NAME;
			break;
		case R.id.bf_share_select_dialog_qq_bt:
			platform = QQ.NAME;
			break;
		case R.id.bf_share_select_dialog_qzone_bt:
			platform = QZone.NAME;
			break;
		}
		// The close button maps to no platform, so clicking it only dismisses the dialog.
		if (platform == null) {
			return;
		}
		// Any type other than "music", including the default empty string, shares the web content.
		if ("music".equals(type)) {
			BFShare.getInstance(context).setShareData(platform, musicImgurl, musicLink,
					musicContent, musicTitle);
		} else {
			BFShare.getInstance(context).setShareData(platform, otherImgurl, otherLink,
					otherContent, otherTitle);
		}
	}
}
