/*
 * Shares a title, text, link and image to one social platform through ShareSDK, and keeps the last
 * data that was set in a single shared instance. A caller gets the instance, then setShareData or
 * setMBDataAndShare stores the fields, and shareByPlatform routes by platform name. Sina Weibo
 * first opens an edit dialog, and its edited text becomes the whole message. Platform callbacks
 * become messages posted through UIHandler back to handleMessage. That method shows a status-bar
 * notification and a toast for success, failure or cancel, and schedules the notification's
 * removal two seconds later.
 */
package tv.huan.bluefriend.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;

public class BFShare implements PlatformActionListener, Handler.Callback{
    public static final String TAG = BFShare.class.getSimpleName();

    /**
     * Single shared instance; getInstance(Context) hands it the caller's context, which later
     * dialogs and notifications use.
     */
    private static BFShare instance;

    /**
     * Used for dialogs, strings and notifications. getInstance(Context) overwrites it on every
     * call, while getInstance() keeps whichever context was set last.
     */
    private Context context;

    //// 提示框
    private final static int MSG_TOAST = 1;
    // 分享事件通知
    private final static int MSG_ACTION_CCALLBACK = 2;
    // 取消、通知栏
    private final static int MSG_CANCEL_NOTIFY = 3;

    /**
     * These four fields start empty and hold the last data that was set; each share method reads
     * whatever they hold at the moment it runs.
     */
    private String share_title = "";// 标题
    private String share_content = "";// 内容
    private String share_url = "";// url
    private String share_imgurl = "";// 图片url

    /**
     * Rebuilt on each Sina share. SinaShare reads shareEditText, so it relies on this dialog
     * having been shown first.
     */
    private Dialog shareEditDialog = null;
    private EditText shareEditText = null;
    
    private BFShare(Context context){
        this.context = context;
        ShareSDK.initSDK(context);
    }

    /**
     * Creates the instance lazily with the application context and leaves the stored context
     * unchanged when the instance already exists.
     */
    public static BFShare getInstance(){
        if(instance == null){
            instance = new BFShare(BFApplication.getContext());
        }
        return instance;
    }

    /**
     * Points the instance at the given context even when it already exists, so later dialogs and
     * notifications use the most recent caller's context.
     */
    public static BFShare getInstance(Context context){
        if(instance == null){
            instance = new BFShare(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * The parameter order differs from the field order (image URL, link, text, title). The fields
     * are stored and the share starts at once.
     */
    public void setShareData(String sharetype, String imageurl, String share_url,
            String tContent, String title){
        
        this.share_title = title;
        this.share_content = tContent;
        this.share_url = share_url;
        this.share_imgurl = imageurl;
        LogUtil.d("test", "share_title=" + share_title + "  share_content="
                + share_content + "  share_url=" + share_url 
                + "  share_imgurl=" + share_imgurl);
        
        shareByPlatform(sharetype);
    }
    
    /**
     * 设置分享数据并分享
     * @param sharetype
     * @param microblog
     */
    public void setMBDataAndShare(String sharetype, MicroBlog microblog){

        this.share_title = microblog.getTitle();
        this.share_content = microblog.getContent();
        // The link is the configured share base URL with the post id appended.
        this.share_url = Constant.shareUrl + microblog.getId();
        String imgurl = null;
        // A post with a video uses the video cover; otherwise it uses the first image, or null
        // when there are no images.
        if(microblog.getVideo() == null){

            if(microblog.getImages() != null && microblog.getImages().length > 0){
                imgurl = microblog.getImages()[0];
            }
        }
        else{
            imgurl = microblog.getVideoCover();
        }
        this.share_imgurl = imgurl;
        
        shareByPlatform(sharetype);
    }
    
    /**
     * Prefills the editable text with the title directly followed by the link, with no separator
     * between them.
     */
    private void showShareEditDialog(){
        shareEditDialog  = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_share_dialog, null);
        // The dialog is not cancelable, so Back and Escape are handled only by the key listener
        // below, which dismisses it.
        shareEditDialog.setCancelable(false);
        ImageView closeImageBtn = (ImageView) view.findViewById(R.id.edit_share_dialog_close);
        Button cancelBtn = (Button) view.findViewById(R.id.edit_share_dialog_quxiao);
        Button okBtn = (Button) view.findViewById(R.id.edit_share_dialog_queding);
        shareEditText = (EditText) view.findViewById(R.id.edit_share_dialog_et);
        shareEditText.setText(share_title + share_url);
        shareEditDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// 按返回键、ESC键时的处理
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                	shareEditDialog.dismiss();
                }
                // Returns false so the key event is not consumed, even after the dialog has been
                // dismissed.
                return false;
            }
        });
        closeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	shareEditDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	shareEditDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog closes in either case. Empty text shows a toast and sends nothing;
            	// otherwise the edited text goes to Sina.
            	shareEditDialog.dismiss();
            	if(shareEditText.getText().toString().equals("")){
            		MyToast.showMyToast(context, "分享内容不能为空");
            	}else{
            		SinaShare();
            	}
            }
        });
        shareEditDialog.setContentView(view);
        shareEditDialog.show();
    }
    
    /**
     * Compares the name with each ShareSDK platform NAME constant in turn; a name that matches
     * none of them does nothing.
     */
    public void shareByPlatform(String sharetype){
        if(sharetype.equals(SinaWeibo.NAME)){
        	showShareEditDialog();
        }
        else if(sharetype.equals(TencentWeibo.NAME)){
            TencentShare();
        }
        else if(sharetype.equals(QQ.NAME)){
            QQShare();
        }
        else if(sharetype.equals(QZone.NAME)){
            QQZoneShare();
        }
        else if(sharetype.equals(WechatMoments.NAME)){
            WeiXinShare(WechatMoments.NAME);
        }
        else if(sharetype.equals(Wechat.NAME)){
            WeiXinShare(Wechat.NAME);
        }
    }
    
    /**
     * 新浪分享
     */
    public void SinaShare(){
        // Sina receives only the edited dialog text plus the image, so the title and link arrive
        // only as part of that text.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(shareEditText.getText().toString());
        sp.setImageUrl(share_imgurl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        weibo.share(sp);
    }
    
    /**
     * 腾讯微博分享
     */
    public void TencentShare(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        // Tencent Weibo gets the content and the link joined with no separator as its text.
        sp.setText(share_content + share_url);
        sp.setImageUrl(share_imgurl);
        
        Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        weibo.share(sp);
    }
    
    /**
     * QQ分享
     */
    public void QQShare(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        // QQ receives the link twice, as the title link and as the site link, together with a
        // fixed site name.
        sp.setTitleUrl(share_url);
        sp.setText(share_content);
        sp.setImageUrl(share_imgurl);
        sp.setSite("蓝朋友");
        sp.setSiteUrl(share_url);

        Platform qzone = ShareSDK.getPlatform (QQ.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        qzone.share(sp);
    }
    
    /**
     * QQ空间分享
     */
    public void QQZoneShare(){
        // Builds the same parameters as QQShare except that no site URL is set.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setTitleUrl(share_url);
        sp.setText(share_content);
        sp.setImageUrl(share_imgurl);
        sp.setSite("蓝朋友");
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        qzone.share(sp);
    }
    
    /**
     * 带平台列表的分享
     * @param platform
     */
    public void showOnekeyshare(String platform) {
        // Opens ShareSDK's platform picker, or goes straight to one platform when a name is given,
        // in silent mode with this object as the callback. On any exception the SDK is initialized
        // again and nothing is shown.
        try{
            OnekeyShare oks = new OnekeyShare();

            // 分享时Notification的图标和文字
            oks.setNotification(R.drawable.ic_launcher,
                    context.getString(R.string.app_name));
            // title标题
            oks.setTitle(share_title);
            // 分享文本
            oks.setText(share_content);
            oks.setImageUrl(share_imgurl);
            oks.setSilent(true);
            if (platform != null) {
                oks.setPlatform(platform);
            }
            // 设置分享回调
            oks.setCallback(this);
            // 显示选择分享平台
            oks.show(context);
        }catch (Exception e) {
            e.printStackTrace();
            ShareSDK.initSDK(context);
        }
    }
    
    /**
     * 微信分享
     * @param name
     */
    private void WeiXinShare(String name) {
        // The name decides which builder is used. Both WeChat variants end up as a web-page share
        // carrying the title, text, link and image.
        Platform plat = ShareSDK.getPlatform(context, name);
        plat.setPlatformActionListener(this);
        plat.share(name.equals(WechatMoments.NAME) ? getWechatMomentsShareParams() : getWechatShareParams());
    }
    private Platform.ShareParams getWechatMomentsShareParams() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.title=share_title;
        sp.text=share_content;
        //分享类型，最终为网页
        sp.shareType = Platform.SHARE_TEXT;
        sp.shareType = Platform.SHARE_WEBPAGE;
        sp.url=share_url;
        sp.imageUrl=share_imgurl;
        return sp;
    }
    private Platform.ShareParams getWechatShareParams() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.shareType = Platform.SHARE_TEXT;
        sp.title=share_title;
        sp.text=share_content;
        //分享类型，最终为网页
        sp.shareType = Platform.SHARE_WEBPAGE;
        sp.url=share_url;
        sp.imageUrl=share_imgurl;
        return sp;
    }
    
    /**
     * In the callback message, arg1 encodes the outcome for handleMessage (1 success, 2 failure, 3
     * cancel), arg2 carries the action, and obj holds the platform, or the throwable on error.
     */
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        // The result is not handled inline; it is posted through ShareSDK's UIHandler with this
        // object as the callback that receives it.
        UIHandler.sendMessage(msg, this);
    }

    public void onComplete(Platform platform, int action,
            HashMap<String, Object> values) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    public void onError(Platform platform, int action, Throwable t) {
        // 操作失败的处理代码
        Log.e(TAG, "UIHandler :" + "打印错误信息,print the error msg");
        t.printStackTrace();
        Log.e(TAG, "UIHandler :" + "错误监听,handle the error msg");
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // On error, obj is the throwable, and handleMessage uses its class name to choose which
        // message to show.
        msg.obj = t;
        Log.e(TAG, "UIHandler :" + "");
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Each outcome produces both a notification and a toast. Every path returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        
        LogUtil.d(TAG, "msg.what=" + msg.what + "   msg.arg1=" + msg.arg1);
        
        switch(msg.what) {
            case MSG_TOAST: {
                String text = String.valueOf(msg.obj);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
                break;
            case MSG_ACTION_CCALLBACK: {
                switch(msg.arg1) {
                    case 1: {
                        // 成功
                        showNotification(2000, context.getString(R.string.share_completed));
                        MyToast.showMessageToast(R.string.share_completed);
                    }
                        break;
                    case 2: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();
                        LogUtil.d(TAG, "expName=" + expName);
                        if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, context.getString(R.string.wechat_client_inavailable));
                            MyToast.showMessageToast(R.string.wechat_client_inavailable);
                        } else if ("GooglePlusClientNotExistException".equals(expName)) {
                            showNotification(2000, context.getString(R.string.google_plus_client_inavailable));
                            MyToast.showMessageToast(R.string.google_plus_client_inavailable);
                        } else if ("QQClientNotExistException".equals(expName)) {
                            showNotification(2000, context.getString(R.string.qq_client_inavailable));
                            MyToast.showMessageToast(R.string.qq_client_inavailable);
                        } else {
                            showNotification(2000, context.getString(R.string.share_failed));
                            MyToast.showMessageToast(R.string.share_failed);
                        }
                    }
                        break;
                    case 3: {
                        // 取消
                        showNotification(2000, context.getString(R.string.share_canceled));
                        MyToast.showMessageToast(R.string.share_canceled);
                    }
                        break;
                }
            }
                break;
            // This is the delayed message posted by showNotification; it removes the notification
            // whose id is in arg1.
            case MSG_CANCEL_NOTIFY: {
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
                break;
        }
        return false;

    }
    // 在状态栏提示分享操作
    @SuppressWarnings("deprecation")
    private void showNotification(long cancelTime, String text) {
        // A single fixed id is used, so each new notification first cancels and replaces the
        // previous one. Any exception is printed and swallowed.
        try {
            Context app = context;
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, text, when);
            // The PendingIntent wraps an empty Intent with no target; FLAG_AUTO_CANCEL removes the
            // notification when it is tapped.
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, "蓝朋友分享",text, pi);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // With the 2000 ms used by every caller, a cancel message is posted to clear the
            // notification about two seconds later; a value of 0 or less posts nothing.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
