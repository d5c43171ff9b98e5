/*
 * Base class for click-handling activities. Subclasses supply four setup hooks, and any subclass
 * can call showLotteryView to build a prize dialog that appears on about one call in ten. Tapping
 * the image opens WebViewActivity at the raffle URL, and both the image and the cancel text close
 * the dialog and clear its reference.
 */
package tv.huan.bluefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import java.util.Random;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.utils.Constant;

public abstract class BaseActivity extends InstrumentedActivity implements
        View.OnClickListener
{
    /**
     * 中奖窗口
     */
    private Dialog lotteryDialog;
    
    protected boolean isCurFriend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int sdkVersion = Build.VERSION.SDK_INT;
	}

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 初始化资源引用
     */
    protected abstract void initResources();

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 业务逻辑处理
     */
    protected abstract void processBiz();

   

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * 展示抽奖提示窗口
     *
     * @param context
     */
    protected void showLotteryView(Context context)
    {
        // A new dialog is built on every call and replaces the stored reference; the layout is
        // inflated from this activity.
        lotteryDialog = new Dialog(this,R.style.lottery_dialog);

        // 获得dialog的view:
        View view = LayoutInflater.from(this).inflate(R.layout.lottery_dialog,
                null);
        TextView cancel = (TextView) view.findViewById(R.id.lottery_dialog_cancel);
        ImageView image = (ImageView) view.findViewById(R.id.lottery_image_view);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLotteryView();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lottery();
            }
        });

        lotteryDialog.setContentView(view);

        // nextInt(10) returns 0 to 9, so the dialog is shown only when index is 0, about one call
        // in ten; on other calls it is built but never shown.
        int index = new Random().nextInt(10);

        if((index + 1) == 1) lotteryDialog.show();
    }

    protected void lottery(){

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", Constant.RAFFLE_URL);
        startActivity(intent);

        // The dialog is closed only after the raffle page has been started.
        dismissLotteryView();

    }

    /**
     * Does nothing when no dialog is held. Clearing the field makes a repeated call a no-op.
     */
    protected void dismissLotteryView(){

        if(lotteryDialog != null){

            lotteryDialog.dismiss();

            lotteryDialog = null;

        }

    }

}
