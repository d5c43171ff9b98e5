/*
 * Shows a grid of prizes that can be redeemed for points and runs the redemption request for a
 * chosen prize. Each onResume starts getPrizeListTask, which fetches the list off the UI thread
 * and, on success, replaces vector_prizeBean and builds a new adapter from it. Tapping a grid cell
 * opens a detail dialog for that index and records its id in prize_id; the exchange button then
 * starts exChangePrizeTask with that id. Both tasks drive myHandler: message 0 shows the loading
 * dialog, 1 closes it, and 2 closes it and opens the result dialog for the flag in arg1. The
 * exchange task also leaves the server's message in backMsg for that dialog to read.
 */
package tv.huan.bluefriend.ui.tribe;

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
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.ToRedeemAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.PrizeBean;
import tv.huan.bluefriend.dao.impl.response.PrizeExChangeBean;
import tv.huan.bluefriend.dao.impl.response.PrizeList;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;

/**
 * 兑换
 */
public class ToRedeemActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = ToRedeemAdapter.class.getSimpleName();

	private Context context;

	private TextView redeemMenuBack;

	private TextView redeemMenuTitle; // 标题

	private TextView redeemMenuSet;

	private Dialog toRedeemDialog = null;

	private Dialog backDialog = null;

	private GridView toredeemGridView = null;

	private ToRedeemAdapter redeemAdapter = null;

	/**
	 * Replaced by a fresh task on every resume; an AsyncTask instance can run only once.
	 */
	private getPrizeListTask prizeListTask = null;

	/**
	 * Holds the last successful prize list; grid positions index into it because the adapter is
	 * built from the same vector.
	 */
	private Vector<PrizeBean> vector_prizeBean = null;

	private String user_coin = "100";

	/**
	 * Id of the prize in the most recently opened detail dialog; the exchange button reads it at
	 * click time.
	 */
	private String prize_id = "";

	/**
	 * Server error text from a failed exchange, shown by the result dialog when the flag is 0.
	 */
	private String backMsg = "";

	/**
	 * Runs on the UI thread, so the tasks route loading-dialog and result-dialog work through it.
	 */
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				Dialogs.showLoadingDialog(ToRedeemActivity.this,
						R.string.load_data_info);
				break;
			case 1:
				Dialogs.closeLoadingDialog();
				break;
			case 2:
				Dialogs.closeLoadingDialog();
				// The exchange task passes its outcome flag in arg1: -1, 0 or 1.
				ShowToRedeemInfoDialog(msg.arg1);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toredeem_main);
		context = this;
		findViewById();
		setListener();
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById()
	{
		redeemMenuBack = (TextView) findViewById(R.id.txt_back);
		redeemMenuBack.setBackgroundResource(R.drawable.menu_title_back_selector);
		redeemMenuTitle = (TextView) findViewById(R.id.txt_title);
		redeemMenuTitle.setText(BFApplication.getAppResources().getString(
				R.string.toredeem_main_toredeem));

		redeemMenuSet = (TextView) findViewById(R.id.txt_set);
		redeemMenuSet.setVisibility(View.GONE);

		toredeemGridView = (GridView) findViewById(R.id.toredeem_main_gridview);
	}

	@Override
	protected void setListener()
	{
		redeemMenuBack.setOnClickListener(this);

		toredeemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Reduces to: open a new detail dialog only if none has been made yet or the last
				// one is no longer showing, which keeps repeated taps from stacking dialogs.
				if (toRedeemDialog == null || (toRedeemDialog != null)
						&& !(toRedeemDialog.isShowing()))
				{
					ShowToRedeemDialog(arg2);
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Reloads the list, and shows the loading dialog, each time the screen comes to the front.
		prizeListTask = new getPrizeListTask();
		prizeListTask.execute();
	}

	@Override
	protected void processBiz()
	{

	}

	@Override
	protected void initResources()
	{

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/* 实现onClick接口 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.txt_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	public void ShowToRedeemDialog(int index)
	{
		// A new dialog is built on each call and replaces the field, which the item-click guard
		// checks.
		toRedeemDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.toredeemdialog,
				null);
		toRedeemDialog.setCancelable(false);
		// The dialog is not cancelable, so back and Esc dismiss it here; returning false leaves
		// the key unconsumed.
		toRedeemDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK: // 返回键
				case KeyEvent.KEYCODE_ESCAPE: // Esc键
					toRedeemDialog.dismiss();
					break;
				default:
					break;
				}
				return false;
			}
		});
		TextView title_tv = (TextView) view
				.findViewById(R.id.toredeem_dialog_title);
		EditText message_et = (EditText) view
				.findViewById(R.id.toredeem_dialog_detail);
		ImageView prizeLogo_img = (ImageView) view
				.findViewById(R.id.toredeem_dialog_logo);
		ImageButton close_imgbt = (ImageButton) view
				.findViewById(R.id.toredeem_dialog_close);
		Button exchange_bt = (Button) view
				.findViewById(R.id.toredeem_dialog_exchange);
		exchange_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The task is started before the dialog closes; its result appears later in a
				// separate dialog.
				new exChangePrizeTask().execute(prize_id);
				toRedeemDialog.dismiss();
			}
		});
		close_imgbt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toRedeemDialog.dismiss();
			}
		});
		if (vector_prizeBean.get(index).getTitle() != null)
		{
			title_tv.setText(vector_prizeBean.get(index).getTitle());
		}
		if (vector_prizeBean.get(index).getTitle() != null)
		{
			message_et.setText(vector_prizeBean.get(index).getContent());
		}
		prize_id = vector_prizeBean.get(index).getId();
		String prize_coin = vector_prizeBean.get(index).getPoint();
		// A null or empty point value hides the exchange button, so such a prize cannot be
		// redeemed from here. For example, a point value of "50" shows the button with 50 in its
		// label.
		if (prize_coin != null && !"".equals(prize_coin))
		{
			exchange_bt.setText("兑换" + prize_coin + "积分");
			exchange_bt.setVisibility(View.VISIBLE);
		} else
		{
			exchange_bt.setVisibility(View.INVISIBLE);
		}

		if (vector_prizeBean != null)
		{
			Picasso.with(context).load(vector_prizeBean.get(index).getImages())
					.placeholder(R.drawable.app_default_img).into(prizeLogo_img);
		}
		toRedeemDialog.setContentView(view);
		toRedeemDialog.show();
	}

	/**
	 * Picks the title and message from the flag: -1 gives a generic exchange-error text, 0 gives
	 * the server's backMsg, and 1 gives a success text. Any other value leaves both strings empty.
	 */
	public void ShowToRedeemInfoDialog(int flag)
	{
		String title_msg = "";
		String info_msg = "";
		backDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.toredeeminfodialog, null);
		backDialog.setCancelable(false);
		backDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK: // 返回键
				case KeyEvent.KEYCODE_ESCAPE: // Esc键
					backDialog.dismiss();
					break;
				default:
					break;
				}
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
		close_imgbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backDialog.dismiss();
			}
		});
		enter_bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backDialog.dismiss();
			}
		});
		// The flag values come from exChangePrizeTask.flag.
		switch (flag)
		{
		case -1:
			title_msg = "提示";
			info_msg = "兑换时出错";
			break;
		case 0:
			title_msg = "提示";
			info_msg = backMsg;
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	// 兑换事件
	class exChangePrizeTask extends
			AsyncTask<Object, Object, PrizeExChangeBean>
	{
		/**
		 * Outcome code written in doInBackground and read in onPostExecute: -1 for no response or
		 * an exception, 0 for a server error, 1 for success.
		 */
		int flag = 0;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}

		@Override
		protected PrizeExChangeBean doInBackground(Object... params)
		{
			PrizeExChangeBean exChangeBean = null;
			try
			{
				// params[0] is the prize_id passed to execute; String.valueOf turns a null into
				// "null" instead of throwing.
				String prize_id = String.valueOf(params[0]);
				LogUtil.d(TAG, "prize_id=" + prize_id);
				TaskDao dao = new TaskImpl(BFApplication.getContext());
				// A failure in the request is caught here so that exChangeBean stays null and the
				// flag becomes -1 below.
				try
				{
					exChangeBean = dao.sendPrizeExChangeBean("1", "20",
							prize_id);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				if (exChangeBean == null)
				{
					flag = -1;
				} else
				{
					if (exChangeBean.getError().getCode() == 0)
					{
						flag = 1;
					} else
					{
						// Stored in the activity field so the result dialog can show it after
						// onPostExecute.
						backMsg = exChangeBean.getError().getInfo();
						flag = 0;
					}
					// The user's point balance is updated whenever the response carries a
					// non-empty point value, whatever the error code.
					if (exChangeBean.getDatas() != null
							&& exChangeBean.getDatas().getPoint() != null
							&& !"".equals(exChangeBean.getDatas().getPoint()))
					{
						BFApplication.setPoint(exChangeBean.getDatas().getPoint());
					}

					LogUtil.d(TAG, "exChangeBean=" + exChangeBean);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				// Catches failures after the response arrives, such as a missing error object, so
				// the user still sees the error dialog.
				flag = -1;
			}
			return exChangeBean;
		}

		@Override
		protected void onPostExecute(PrizeExChangeBean result)
		{
			super.onPostExecute(result);
			// Hands the flag to the handler, which closes the loading dialog and opens the result
			// dialog.
			myHandler.obtainMessage(2, flag, 0).sendToTarget();
		}
	}

	// 奖品列表
	class getPrizeListTask extends AsyncTask<Object, Object, PrizeList>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}

		@Override
		protected PrizeList doInBackground(Object... params)
		{
			PrizeList prizeList = null;
			TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			try
			{
				// Request failures are swallowed, so the result is null and onPostExecute only
				// closes the loading dialog.
				prizeList = taskDao.getPrizeList("1", "20");
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return prizeList;
		}

		@Override
		protected void onPostExecute(PrizeList result)
		{
			super.onPostExecute(result);
			// The loading dialog is closed before the result is checked, so it also closes when
			// the list is null.
			myHandler.sendEmptyMessage(1);
			if (result != null)
			{
				tv.huan.bluefriend.dao.impl.response.Error error = result.getError();
				// A non-zero code shows the server's text only when it is non-empty; otherwise
				// nothing visible happens and the previous grid stays.
				if (error.getCode() != 0)
				{
					if (error.getInfo() != null && !"".equals(error.getInfo()))
					{
						Toast.makeText(ToRedeemActivity.this, error.getInfo(),
								Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Vector<PrizeBean> datas = result.getDatas();
					// A successful response with no data shows a "no prizes yet" toast and keeps
					// any previously loaded list.
					if (datas == null)
					{
						MyToast.showMyToast(ToRedeemActivity.this, "暂时没有奖品退换，敬请期待");
					} else
					{
						vector_prizeBean = datas;
						LogUtil.d(TAG,
								"vector_prizeBean.size="
										+ vector_prizeBean.size());
						// A new adapter is built on each successful load, so the grid always shows
						// the vector just received.
						redeemAdapter = new ToRedeemAdapter(
								BFApplication.getContext(), vector_prizeBean);
						toredeemGridView.setAdapter(redeemAdapter);
						redeemAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

}
