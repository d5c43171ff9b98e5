/*
 * Lets a user recover a password either by requesting an SMS code for an 11-character phone number
 * or by having a recovery email sent. Each button checks its field, then starts an AsyncTask. Its
 * onPreExecute raises the loading dialog through myHandler, and its doInBackground calls UserDao.
 * Its onPostExecute closes the dialog, reads error.code from the JSON reply and shows the outcome.
 * The flag field is shared by both tasks and blocks a second request while one is running. An SMS
 * success hands the phone number to SettingPasswordActivity, and an email success opens
 * ShowOkDialog.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.wxapi.LoginActivity;

public class RetrievePasswordActivity extends Activity implements View.OnClickListener {
    public static final String TAG = RetrievePasswordActivity.class
            .getSimpleName();
    private EditText et_retrieve_phone, et_retrieve_email;
    private TextView im_re_psw_back;
    private TextView title;
    private Button bt_retrieve_psd_sms;
    private Button bt_retrieve_psd_email;
    private String phone;
    private String email;
    /**
     * Result code of the latest reply, written by whichever task finished last; 0 means success in
     * both tasks.
     */
    private int code;
    /**
     * Server message from the last SMS reply, shown as the toast when its code is not 0.
     */
    private String backinfo = "";
    /**
     * Set true when a task starts and false in its onPostExecute, so either button is refused
     * while either request is pending.
     */
    private boolean flag = false;// 请求是否正在进行

    private Dialog infoDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_retrieve_psw);
        initView();
        im_re_psw_back.setOnClickListener(this);
        bt_retrieve_psd_sms.setOnClickListener(this);
        bt_retrieve_psd_email.setOnClickListener(this);
    }

    public void initView() {
        im_re_psw_back = (TextView) findViewById(R.id.txt_back);
        im_re_psw_back
                .setBackgroundResource(R.drawable.menu_btnback_selector);
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("找回密码");
        bt_retrieve_psd_sms = (Button) findViewById(R.id.bt_retrieve_psd_sms);
        bt_retrieve_psd_email = (Button) findViewById(R.id.bt_retrieve_psd_email);
        et_retrieve_phone = (EditText) findViewById(R.id.et_retrieve_phone);
        et_retrieve_email = (EditText) findViewById(R.id.et_retrieve_email);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow opens LoginActivity and closes this screen with the same slide-right
            // animation as onBackPressed.
            case R.id.txt_back:
                Intent intent = new Intent(RetrievePasswordActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                finish();

                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;

            case R.id.bt_retrieve_psd_sms:
                // trim only strips the ends, so inner spaces still count toward the length test
                // below.
                phone = et_retrieve_phone.getText().toString().trim();
                if ("".equals(phone)) {
                    MyToast.showMyToast(this, "手机号码不能为空");
                    return;
                } else if (phone.length() != 11) {
                    MyToast.showMyToast(this, "手机号码格式不正确");
                    return;

                } else if (flag) {
                    MyToast.showMyToast(this, "请求已发送请耐心等候");
                } else {
                    // Raised here and again in onPreExecute; onPostExecute lowers it.
                    flag = true;
                    smsSend send = new smsSend();
                    send.execute();
                }
                break;
            case R.id.bt_retrieve_psd_email:
                email = et_retrieve_email.getText().toString().trim();
                if (email == null || "".equals(email)) {
                    MyToast.showMyToast(this, "邮箱不能为空！");
                    return;
                } else if (!email.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                    MyToast.showMyToast(this, "邮箱格式不正确！");
                    return;
                }
                LogUtil.d(TAG, " flag=" + flag);
                // Unlike the SMS branch, this branch leaves setting flag to
                // emailSend.onPreExecute.
                if (flag) {
                    MyToast.showMyToast(this, "请求已发送请耐心等候");
                    return;
                }
                new emailSend().execute();

                break;
            default:
                break;

        }
    }

    /**
     * Builds the email-sent notice from toredeeminfodialog and keeps it in infoDialog so the
     * listeners below can dismiss it.
     */
    public void ShowOkDialog() {
        String title_msg = "提示";
        String info_msg = "邮件发送成功,请到您的邮\n箱中按提示找回密码";

        infoDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.toredeeminfodialog, null);
        // Because the dialog is not cancelable, Back would not close it by default; the key
        // listener below dismisses it on Back or Escape.
        infoDialog.setCancelable(false);
        infoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    infoDialog.dismiss();

                }
                // Returning false leaves the key event unconsumed, so the dialog's normal key
                // handling still runs.
                return false;
            }
        });
        TextView title_tv = (TextView) view
                .findViewById(R.id.toredeem_info_dialog_info_tv);
        TextView message_et = (TextView) view
                .findViewById(R.id.toredeem_info_dialog_message_tv);
        ImageButton close_imgbt = (ImageButton) view
                .findViewById(R.id.toredeem_info_dialog_close);
        Button enter_bt = (Button) view
                .findViewById(R.id.toredeem_info_dialog_enter_bt);
        // The close icon and the confirm button both only dismiss the dialog; the user stays on
        // this screen.
        close_imgbt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                infoDialog.dismiss();

            }
        });

        enter_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        title_tv.setText(title_msg);
        message_et.setText(info_msg);
        infoDialog.setContentView(view);
        infoDialog.show();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity; LoginActivity is then started, so
        // Back lands on login with the slide-right animation.
        super.onBackPressed();
        Intent intent = new Intent(RetrievePasswordActivity.this,
                LoginActivity.class);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Email recovery: sends the trimmed email through retrievePassword and reports the reply.
     */
    class emailSend extends AsyncTask<Void, Void, StringBuffer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Message 0 makes myHandler show the loading dialog; onPostExecute sends 1 to close
            // it.
            myHandler.sendEmptyMessage(0);
            flag = true;
        }

        @Override
        protected StringBuffer doInBackground(Void... params) {
            UserDao userDao = new UserImpl(BFApplication.getContext());
            Param param = null;
            StringBuffer buffer = null;
            try {
                param = new Param();
                param.setEmail(email);
                // A SocketTimeoutException leaves buffer null; onPostExecute then only clears flag
                // and the dialog and shows no toast.
                buffer = userDao.retrievePassword(param);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                flag = false;
            }
            return buffer;
        }

        protected void onPostExecute(StringBuffer result) {
            super.onPostExecute(result);
            // flag and the loading dialog are reset before parsing, so they are cleared even when
            // result is null or the JSON can't be read.
            flag = false;
            myHandler.sendEmptyMessage(1);
            if (result != null) {
                try {
                    JSONObject errorObject = new JSONObject(result.toString())
                            .getJSONObject("error");

                    // The reply is read as {"error":{"code":...}}. Code 0 opens the success
                    // dialog, 104 means the email is unknown, and any other value gives a generic
                    // failure toast.
                    code = (int) errorObject.get("code");
                    if (code == 0) {
                        ShowOkDialog();
                    } else if (code == 104) {
                        MyToast.showMyToast(RetrievePasswordActivity.this,
                                "您输入的邮箱不存在");
                    } else {
                        MyToast.showMyToast(RetrievePasswordActivity.this,
                                "发送失败");
                    }


                } catch (Exception e) {
                    // Any parse or cast failure is only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * SMS recovery: asks UserDao to send a code to phone, using the same flag and loading-dialog
     * handshake as emailSend.
     */
    class smsSend extends AsyncTask<Void, Void, StringBuffer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flag = true;
            myHandler.sendEmptyMessage(0);
        }

        @Override
        protected StringBuffer doInBackground(Void... params) {
            UserDao userDao = new UserImpl(BFApplication.getContext());
            StringBuffer buffer = null;

            try {
                buffer = userDao.getSMSSend(phone, "2");
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                flag = false;
            }
            return buffer;

        }

        protected void onPostExecute(StringBuffer result) {
            super.onPostExecute(result);
            flag = false;
            myHandler.sendEmptyMessage(1);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONObject errorObject = jsonObject
                            .getJSONObject("error");

                    code = (int) errorObject.get("code");
                    // info is kept as text so that a non-zero code can show the server's own
                    // explanation.
                    backinfo = String.valueOf(errorObject.get("info"));
                    if (code == 0) {
                        MyToast.showMyToast(RetrievePasswordActivity.this, "发送成功");
                        Intent intent = new Intent(
                                RetrievePasswordActivity.this,
                                SettingPasswordActivity.class);
                        // SettingPasswordActivity reads this extra as the number to reset and to
                        // resend codes to; finish() drops this screen from the back stack.
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    } else {
                        MyToast.showMyToast(RetrievePasswordActivity.this, backinfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built by a field initializer while the activity is constructed on the main thread, so its
     * messages are handled on the UI thread; tasks send 0 to show the loading dialog and 1 to
     * close it.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Dialogs.showLoadingDialog(RetrievePasswordActivity.this, R.string.load_data_info);
                    break;
                case 1:
                    Dialogs.closeLoadingDialog();
                    break;
            }
        }
    };
}
