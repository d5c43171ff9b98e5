/*
 * Lists redeemable prizes in a grid and lets the user exchange points for one. Each onResume
 * starts getPrizeListTask, which fills vector_prizeBean and the grid adapter. Tapping a cell opens
 * a detail dialog and stores that prize's id in prize_id. Its exchange button runs
 * exChangePrizeTask with that id, which reduces the server reply to a flag. myHandler turns the
 * flag into an info dialog, and it also shows and closes the loading dialog for both tasks.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.ToRedeemAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.PrizeBean;
import tv.huan.bluefriend.dao.impl.response.PrizeExChangeBean;
import tv.huan.bluefriend.dao.impl.response.PrizeList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;

public class ToRedeemActivity extends BaseActivity implements
		View.OnClickListener{
	private static final String TAG = ToRedeemAdapter.class.getSimpleName();
	private Context context;
	private TextView redeemMenuBack;
	private TextView redeemMenuTitle;
	private TextView redeemMenuSet;
	private Dialog toRedeemDialog = null;
	private Dialog backDialog = null;
	private GridView toredeemGridView = null;
	private ToRedeemAdapter redeemAdapter = null;
	private getPrizeListTask prizeListTask = null;
	private Vector<PrizeBean> vector_prizeBean = null;
	private String user_coin ="100";
	/**
	 * Set by ShowToRedeemDialog and read by the exchange button, so it always holds the prize last
	 * shown.
	 */
	private String prize_id = "";
	/**
	 * Server message for a refused exchange; written by exChangePrizeTask and shown by
	 * ShowToRedeemInfoDialog for flag 0.
	 */
	private String backMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toredeem_main);
		context = this;
		findViewById();
		setListener();
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		redeemMenuBack = (TextView) findViewById(R.id.txt_back);
		redeemMenuBack.setBackgroundResource(R.drawable.menu_title_back_selector);
		redeemMenuTitle = (TextView) findViewById(R.id.txt_title);
		redeemMenuTitle.setText(BFApplication.getAppResources().getString(R.string.toredeem_main_toredeem));
		redeemMenuSet = (TextView) findViewById(R.id.txt_set);
		redeemMenuSet.setVisibility(View.GONE);
		toredeemGridView = (GridView) findViewById(R.id.toredeem_main_gridview);

	}

	@Override
	protected void setListener() {
		redeemMenuBack.setOnClickListener(this);
		toredeemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens a new dialog only when none is on screen, so repeated taps don't stack
				// dialogs.
				if(toRedeemDialog == null||(toRedeemDialog!=null&&!toRedeemDialog.isShowing())){
					ShowToRedeemDialog(position);
				}
			}
			
		});
	}

	@Override
	protected void processBiz() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading in onResume, not onCreate, refreshes the list on the first start and on each
		// return to this screen.
		prizeListTask = new getPrizeListTask();
		prizeListTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	
	public void ShowToRedeemDialog(int index) {

		// Builds a fresh dialog on each call and replaces the previous reference.
		toRedeemDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.toredeemdialog,null);
		toRedeemDialog.setCancelable(false);
		toRedeemDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 4 and 111 are the Back and Escape key codes. The dialog is not cancelable, so
				// this is how keys close it; returning false still passes the event on.
				if(keyCode==4||keyCode==111){// 返回键
					toRedeemDialog.dismiss();
				}
				return false;
			}
		});
		TextView title_tv = (TextView) view
				.findViewById(R.id.toredeem_dialog_title);
		EditText message_et= (EditText) view
				.findViewById(R.id.toredeem_dialog_detail);
		ImageView prizeLogo_img = (ImageView) view
				.findViewById(R.id.toredeem_dialog_logo);
		ImageButton close_imgbt = (ImageButton) view
				.findViewById(R.id.toredeem_dialog_close);
		final Button exchange_bt= (Button) view
				.findViewById(R.id.toredeem_dialog_exchange);
		exchange_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is passed as a task parameter, so a later change to the field doesn't
				// affect a running exchange.
				new exChangePrizeTask().execute(prize_id);
				toRedeemDialog.dismiss();
			}
		});
		close_imgbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toRedeemDialog.dismiss();
			}
		});
		
		// Title and content are set only when non-null, otherwise the layout's defaults remain.
		if(!(vector_prizeBean.get(index).getTitle()==null)){
			title_tv.setText(vector_prizeBean.get(index).getTitle());
		}
		if(!(vector_prizeBean.get(index).getContent()==null)){
			message_et.setText(vector_prizeBean.get(index).getContent());
		}
		prize_id =vector_prizeBean.get(index).getId();
		String prize_coin = vector_prizeBean.get(index).getPoint();
		// The exchange button appears only when the prize has a point cost. Otherwise it is
		// INVISIBLE, which keeps its space in the layout.
		if(prize_coin!=null&&!"".equals(prize_coin)){
			exchange_bt.setText("兑换"+prize_coin+"积分");
			exchange_bt.setVisibility(View.VISIBLE);
		}else{
			exchange_bt.setVisibility(View.INVISIBLE);
		}

//		显示预览图
		if (vector_prizeBean != null) {
			Picasso.with(context)
					.load(vector_prizeBean.get(index).getImages())
					.placeholder(R.drawable.app_default_img).into(prizeLogo_img);
		}

		toRedeemDialog.setContentView(view);
		toRedeemDialog.show();
	}
	
	/**
	 * flag 0 shows the server's refusal message from backMsg, -1 a generic error, and 1 the
	 * success text. Any other value leaves both texts empty.
	 */
	public void ShowToRedeemInfoDialog(int flag) {
		String title_msg = "";
		String info_msg ="";
		backDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.toredeeminfodialog,null);
		backDialog.setCancelable(false);
		backDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==4||keyCode==111){// 返回键
					backDialog.dismiss();
				}
				return false;
			}
		});
		TextView title_tv = (TextView) view
				.findViewById(R.id.toredeem_info_dialog_info_tv);
		TextView message_et= (TextView) view
				.findViewById(R.id.toredeem_info_dialog_message_tv);
		ImageButton close_imgbt = (ImageButton) view
				.findViewById(R.id.toredeem_info_dialog_close);
		Button enter_bt= (Button) view
				.findViewById(R.id.toredeem_info_dialog_enter_bt);
		close_imgbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		enter_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		
		switch(flag){
		case 0:
			title_msg = "提示";
			info_msg = backMsg;
			break;
		case -1:
			title_msg = "提示";
			info_msg = "兑换时出错";
			break;
		case 1:
			title_msg = "兑换成功";
			info_msg = "您已成功兑换该商品，我们\n的工作人员会于近期内和您联系。";
			break;
		default:
			break;
		}
		
		title_tv.setText(title_msg);
		message_et.setText(info_msg);

		backDialog.setContentView(view);
		backDialog.show();
	}

	/**
	 * 监听Back键按下事件:
	 * Back键时关闭页面并返回true,表示已处理该事件;
	 * 其他按键交给父类处理.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes the page with the slide-out animation and consumes the event; other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			ret = true;
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	class  getPrizeListTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}

		@Override
		protected PrizeList doInBackground(Object... params) {
			TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			PrizeList prizeList = null;
			try {
				// Requests page "1" with size "20". Any exception is caught, so the task returns
				// null and the grid stays as it was.
				prizeList = taskDao.getPrizeList("1", "20");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return prizeList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The loading dialog closes before the result is checked, so it also closes on
			// failure.
			myHandler.sendEmptyMessage(1);
			if(result !=null){
				tv.huan.bluefriend.dao.impl.response.Error error = ((PrizeList)result).getError();
				// A non-zero error code shows the server's message as a toast, only when that
				// message is non-empty, and leaves the grid untouched.
				if(error.getCode()!=0){
					if(!(error.getInfo()==null)&&!"".equals(error.getInfo())){
						Toast.makeText(ToRedeemActivity.this, error.getInfo(),Toast.LENGTH_SHORT).show();
					}
				}else{
					vector_prizeBean = ((PrizeList)result).getDatas();
					// A successful reply with no prize data clears the grid and tells the user
					// there are no prizes yet.
					if(vector_prizeBean==null){
						MyToast.showMyToast(ToRedeemActivity.this, "暂时没有奖品退换，敬请期待");
						toredeemGridView.setAdapter(null);
					}else{
						LogUtil.d(TAG, "vector_prizeBean.size="+vector_prizeBean.size());
						redeemAdapter = new ToRedeemAdapter(BFApplication.getContext(), vector_prizeBean);
						toredeemGridView.setAdapter(redeemAdapter);
						redeemAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}

	class  exChangePrizeTask extends AsyncTask<Object, Object, Object>{
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible on the main thread.
		 */
		int flag = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}

		@Override
		protected PrizeExChangeBean doInBackground(Object... params) {
			PrizeExChangeBean exChangeBean = null;
			try {
				 String prize_id = String.valueOf(params[0]);
				 LogUtil.d(TAG, "prize_id="+prize_id);
					TaskDao dao = new TaskImpl(BFApplication.getContext());
					try {
						exChangeBean = dao.sendPrizeExChangeBean("1", "20", prize_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A null reply, such as one caused by a caught exception, becomes flag -1. A
					// reply with code 0 becomes 1; any other code stores the server info in
					// backMsg and becomes 0.
					if (exChangeBean == null) {
						flag = -1;
						exChangeBean = null;
					} else {
						if (exChangeBean.getError().getCode() == 0) { // 兑换成功
							flag = 1;
					} else {
						backMsg = exChangeBean.getError().getInfo();
						flag = 0;
					}
					// The app-wide point balance is updated whenever the reply carries a non-empty
					// point value, even on a refused exchange.
					if (exChangeBean.getDatas() != null
							&& exChangeBean.getDatas().getPoint() != null
							&& !"".equals(exChangeBean.getDatas().getPoint())) {
						BFApplication.setPoint(exChangeBean.getDatas().getPoint());
					}
					LogUtil.d(TAG, "exChangeBean=" + exChangeBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = -1;
			}
			return exChangeBean;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The flag travels as arg1 of message 2, so the info dialog is built on the main
			// thread.
			myHandler.obtainMessage(2, flag, 0).sendToTarget();
		}
		
	}
	
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(ToRedeemActivity.this, R.string.load_data_info); // 显示正在加载提示框
				break;
			case 1:
				Dialogs.closeLoadingDialog(); // 关闭正在加载提示框
				break;
			case 2:
				// Closes the loading dialog first, then shows the outcome chosen by the flag.
				Dialogs.closeLoadingDialog(); // 关闭正在加载提示框
				ShowToRedeemInfoDialog(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

}
