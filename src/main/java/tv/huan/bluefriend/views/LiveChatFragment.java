/*
 * Runs a live chat room over JPush, in which every device joins one shared push tag. A message is
 * sent by pushing a custom message to that tag through the server push API, and a message is
 * received as a local broadcast. onViewCreated binds the views, loads stored history, builds the
 * sensitive-word filter, starts tag registration and registers the receiver. Sending is meant to
 * follow the tag callback, which sets LiveHomeActivity.chatInitFlag to 1. Received and sent
 * messages go into the local store through BFInfoManage and are appended to the list adapter.
 */
package tv.huan.bluefriend.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.api.push.PushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.Options;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.utils.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.LiveChatAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.LiveChatInfo;
import tv.huan.bluefriend.db.interfaces.BFInfoManage;
import tv.huan.bluefriend.db.interfaces.impl.BFInfoManageImpl;
import tv.huan.bluefriend.ui.videos.LiveHomeActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.FileUtil;
import tv.huan.bluefriend.utils.JpushUtil;
import tv.huan.bluefriend.utils.MD5Util;
import tv.huan.bluefriend.utils.SensitivewordFilter;
import tv.huan.bluefriend.utils.StringUtil;

public class LiveChatFragment extends Fragment implements View.OnClickListener {
	
	 private static final String TAG = "ChatFragment";
	
	 /**
	  * Set to true in onResume and false in onPause. It is static, so every instance shares it.
	  */
	 public static boolean isForeground = false; // 判断是否后台
	 /**
	  * mContext and mainHandler are static and set by newInstance, so each later call replaces
	  * them for all instances. userTag is filled in initData.
	  */
	 private static Context mContext;
	 private static Handler mainHandler;
	 private static String userTag = "";
	 /**
	  * Upper limit on the number of stored chat rows that initData loads into the list.
	  */
	 public static final int LOAD_COUNT = 100; // 加载进入聊天室的条数
	 
	 /********************************Fragment可见的时候才初始化的 START*******************************/
	 PushClient client;
	 PushPayload payload;
	 Options options; //可选项
	 private BFInfoManage televisionInfoManage;
	 /**
	  * Backs the adapter. It stays empty when no user name is set; otherwise initData replaces it
	  * with stored history, and setCostomMsg appends to it.
	  */
	 private List<LiveChatInfo>dataList = new ArrayList<LiveChatInfo>();
	 private LiveChatAdapter adapter;
	 /**
	  * Formats the sendTime extra of outgoing messages; DateUtil.getTime later converts that
	  * string for display.
	  */
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 private String userId;//登录用户ID
	 private String userName;//登录用户名
	 /**
	  * Used only in SendTask.onPostExecute, to re-read the JSON of the payload that was pushed.
	  */
	 JsonParser jsonparer = new JsonParser();
	 /********************************Fragment可见的时候才初始化的  END********************************/
	 
	 
	 /********************************打标签 START************************************/
	 public static final String KEY_TITLE = "title";
	 public static final String KEY_MESSAGE = "message";
	 public static final String KEY_EXTRAS = "extras";
	
	 /**
	  * Message code on mHandler that starts a SetTagTask with the tag set carried in obj. The
	  * 5-second retry reuses it.
	  */
	 private static final int MSG_SET_TAGS = 1002;
	
	 private MessageReceiver mMessageReceiver;
	 /**
	  * MessageReceiver handles only broadcasts that carry this action.
	  */
	 public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	 /********************************打标签 END************************************/
	 
	 /********************************控件 START************************************/
	private ListView mListView;
	private EditText mEditText;
	private Button mButton;
	Button btn_fudong2;
	/********************************控件 END************************************/
	
	String path; // 敏感词汇路径: the app's data folder + "txt/", set in initData
	/**
	 * Serves both as the asset name and as the file name of the copy under path.
	 */
	String name = "sensitive_word.txt" ; // 敏感词汇文件名
	/**
	 * Built in initData after the file copy. onClick dereferences it, so the view setup must have
	 * run first.
	 */
	SensitivewordFilter filter = null; // 敏感词汇过滤对象
	
	
	/**
	 * Stores the handler and context in static fields, so they outlive this particular fragment
	 * instance. The bundle is empty.
	 */
	public static LiveChatFragment newInstance(Handler mhandler,Context context) {
		LiveChatFragment newFragment = new LiveChatFragment();
         mainHandler = mhandler;
         Bundle bundle = new Bundle();
         newFragment.setArguments(bundle);
         mContext = context;
         return newFragment;
     }
	// 创建聊天界面视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			   Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.live_chat , container, false);
				   return v;
				   
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Falls back to the host activity when the fragment was created without newInstance.
		if (mContext == null) {
			mContext = getActivity();
		}
		btn_fudong2 = (Button) view.findViewById(R.id.btn_fudong2);
		btn_fudong2.setOnClickListener(this);
		// Returning false leaves the touch event unconsumed, so the click listener still fires.
		btn_fudong2.setOnTouchListener(new View.OnTouchListener() {
			
			int[] temp = new int[2];
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// 初始化
		init(view);
		
		
		// 初始化数据
		initData();
		
        // userTag has just been computed by initData, so tag registration can start only after
        // that.
        if(userTag!=null && !userTag.equals("")){
    		setTag(userTag);
		}

		// 注册广播Receiver
		registerMessageReceiver();
		// 恢复Jpush服务
		JPushInterface.resumePush(mContext.getApplicationContext());
		
	}
	@Override public void onClick(View v) {
		// The floating button sends what=2 with obj=0 to mainHandler. The send button is disabled
		// first to block repeat sends. If the chat is not initialised, pending retries are cleared
		// and tag setting starts over; otherwise sensitive words are replaced with "*" and the
		// filtered text is sent. The emptiness check uses the raw trimmed text. The button is
		// enabled again by SendTask.onPostExecute, by the empty-text branch, or by the tag
		// callback.
		int vId = v.getId(); if (vId == btn_fudong2.getId()) { if (mainHandler
				 != null) { Message msg = new Message(); msg.obj = 0; msg.what = 2;
				 mainHandler.sendMessage(msg); } }
				 /************接受信息/发送信息********************************/else if (vId == R.id.send) { mButton.setClickable(false); if (LiveHomeActivity.chatInitFlag == 0) { JpushUtil.showToast("聊天初始化未完成", mContext);
				 //停止聊天室的进入操作
				 mHandler.removeCallbacksAndMessages(null); setTag(userTag); } else { String msg = mEditText.getText().toString();
				 // 进行文字过滤
				 String filterMsg = filter.replaceSensitiveWord(msg,1,"*"); if(!mEditText.getText().toString().trim().equals("")) { SendTask task
				 = new SendTask(); task.execute(filterMsg); } else {
				 JpushUtil.showToast("不能发送空信息",mContext); mButton.setClickable(true);
				 } } }
	}

	private void init(View view) {

		mListView = (ListView) view.findViewById(R.id.messageList);
		
		mEditText = (EditText) view.findViewById(R.id.messageText);

		mButton = (Button) view.findViewById(R.id.send);
		mButton.setOnClickListener(this);

	}

	/**
	 * Order matters: the asset copy must finish before SensitivewordFilter reads path+name.
	 */
	private void initData() {
		//初始化对象
		televisionInfoManage = BFInfoManageImpl.getInstance(mContext);
		// 设置可选项
		//lifespan 离线消息保存时长(秒)：离线消息保存时长(秒)，推送时当用户不在线时,jpush将会保留消息。若不指定 time_to_live，则默认保留一天。
		options = Options.newBuilder().setTimeToLive(1).build();//保存一秒钟
		userName = BFApplication.getUsername();
		// The input is a fixed string, so every installation computes the same tag and all users
		// share one room.
		userTag = MD5Util.MD5("zhejiang");
		Log.i(TAG,"userId:"+userId+" userName:"+userName+" tag:"+userTag);
		if(userName!=null && !userName.equals("")) {
			// Stored history is loaded only when a user name is set.
			dataList = televisionInfoManage.getUserChatByTag(userTag,LOAD_COUNT);
		}
		adapter = new LiveChatAdapter(mContext);
		adapter.setData(dataList);
		mListView.setAdapter(adapter);
		
		// 拷贝敏感词汇从assets到手机/data/data/包名/txt文件夹
		path = mContext.getApplicationInfo().dataDir + "/txt/";
		copyFromAssets();
		filter = new SensitivewordFilter(path+name);

	}
	/**
	 * For MSG_SET_TAGS, obj must be a Set<String>, because SetTagTask casts it. Any other code is
	 * only logged.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				SetTagTask setTagTask = new SetTagTask();
				setTagTask.execute(msg.obj);
				break; // 初始化聊天室号码
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	// 别名和标签的回调接口
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		// Code 0 marks the chat as ready and enables sending. Code 6002 marks it not ready and, if
		// a network is connected, reposts the same tags after 5000 ms. Any other code is only
		// logged. Toasts appear only while the fragment is visible to the user.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				LiveHomeActivity.chatInitFlag = 1;
				logs = "可以开始聊天了";
				Log.i(TAG, logs);
				if (getUserVisibleHint()) {
					JpushUtil.showToast(logs,mContext.getApplicationContext());
				}
				mButton.setClickable(true);
				break;
			case 6002:
				 //设置超时，被开启服务关闭
				 LiveHomeActivity.chatInitFlag = 0;
				 logs = "聊天初始化失败，5秒后重试";
				 Log.i(TAG, logs);
				 if(JpushUtil.isConnected(mContext.getApplicationContext())){
				 mHandler.sendMessageDelayed(
				 mHandler.obtainMessage(MSG_SET_TAGS, tags), 5 * 1000);
				 } else {
					 Log.i(TAG, "没有网络");
					 } if (getUserVisibleHint()) {
				 JpushUtil.showToast(logs, mContext.getApplicationContext());
				 } break;
				 default: logs = "Failed with errorCode = " + code;
				 Log.e(TAG, logs);
				}
			}

	};
	
    /**
     * Turns a comma-separated string into an ordered set; "a,b,a" becomes {a, b}. An empty tag
     * posts an empty set. If any item fails validation, a toast is shown and nothing is posted.
     * Registration itself runs through mHandler and SetTagTask.
     */
    private void setTag(final String tag) {
        // 检查 tag 的有效性
        if (JpushUtil.isEmpty(tag)) {
        	 Set<String> tagSet = new LinkedHashSet<String>();
        	 mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
            return;
        }

        // 将","分隔的tag字符串变成Set，若存在无效tag则提醒并返回
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!JpushUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(mContext, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            tagSet.add(sTagItme);
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

	 public void cancelTag() {
	 }

	 public void registerMessageReceiver() {
		 // Unregistering the previous receiver first keeps repeat calls from registering two
		 // receivers.
		 if (mMessageReceiver != null) {
			 mContext.getApplicationContext().unregisterReceiver(mMessageReceiver);
		 }
		 mMessageReceiver = new MessageReceiver();
		 IntentFilter filter = new IntentFilter();
		 // 优先级
		 filter.setPriority(1000);
		 filter.addAction(MESSAGE_RECEIVED_ACTION);
		 // Registered on the application context, so onDestroy must unregister it from the same
		 // context.
		 mContext.getApplicationContext().registerReceiver(mMessageReceiver, filter);
		}

	 public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras =intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(messge);

				// Parsed before the check below. Empty extras leave the user name null, so such
				// broadcasts are dropped.
				LiveChatInfo chatInfoBean = setChatInfo(messge,extras,userName);
				
				
				// 只显示不是本身发的消息
				if (!StringUtil.isEmpty(extras)&&!StringUtil.isEmpty(chatInfoBean.getUserName())&&
						!chatInfoBean.getUserName().equals(userName)) {
						// The sender must differ from the logged-in user, so this device's own
						// pushes, already shown by SendTask, are not added twice.
						saveChatMsg(chatInfoBean);
						LiveChatInfo chatInfo = new LiveChatInfo();
						// chatInfo is the same object as chatInfoBean, so the time conversion
						// changes it after saving. A parse failure keeps the raw time.
						chatInfo = chatInfoBean;
						try {
							chatInfo.setSendTime(DateUtil.getTime(chatInfo.getSendTime()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						setCostomMsg(chatInfo);
				}
			}
		}
	}

	// 弹出自定义聊天消息
	private void setCostomMsg(LiveChatInfo chatInfo) {
		// A null mEditText means the views are not bound, so the message is not shown; it was
		// already saved by the caller.
		if (null != mEditText) {
			dataList.add(chatInfo);
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
		}

	}

	// 保存聊天信息
	private void saveChatMsg(LiveChatInfo chat) {
		televisionInfoManage.saveUserChat(chat);
	}

	@Override
	public void onResume() {
		isForeground = true;
		Log.e(TAG, "onResume()");
		super.onResume();
		MobclickAgent.onPageStart("LiveChatFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		isForeground = false;
		if (mainHandler != null) {
			// Sends what=3 to the host handler.
			mainHandler.sendEmptyMessage(3);
		}
		Log.e(TAG, "onPause()");
		super.onPause();
		MobclickAgent.onPageEnd("LiveChatFragment");
	}

	// 接受别人的信息解析
	public LiveChatInfo setChatInfo(String msgContent,String extras,String loginUser) {
		LiveChatInfo chatInfo = new LiveChatInfo();

		chatInfo.setMsgContent(msgContent);
		
		if (!StringUtils.isEmpty(extras)) {
			JsonParser jsonparer = new JsonParser();
			JsonObject jsonObject = jsonparer.parse(extras).getAsJsonObject();
			chatInfo.setNickName(jsonObject.get("nickName").getAsString());
			chatInfo.setUserName(jsonObject.get("userName").getAsString());
			chatInfo.setUserImgPath(jsonObject.get("userImgPath").getAsString());
			chatInfo.setSendTime(jsonObject.get("sendTime").getAsString());
			chatInfo.setType(jsonObject.get("type").getAsString());
		}
		chatInfo.setTag(userTag);
		chatInfo.setLoginUserName(loginUser);
		return chatInfo;
	}

	// 初始化自定义信息
	public PushPayload setPayload(String content) {
		String strTime = sdf.format(System.currentTimeMillis());//当前时间
		Log.d("nickName", "nickName=" + BFApplication.getNickname());
		payload = PushPayload
				.newBuilder()
				.setAudience(Audience.tag(userTag.trim()))
				.setPlatform(Platform.all())
				.setMessage(
						cn.jpush.api.push.model.Message.newBuilder()
								.addExtra("nickName", BFApplication.getNickname())
								.addExtra("userName", BFApplication.getUsername())
								.addExtra("userImgPath", BFApplication.getUserAvatar()==null ? "" : BFApplication.getUserAvatar())
								.addExtra("sendTime", strTime).addExtra("type", 0) // 消息类型
																			// 0:聊天
										.setMsgContent(content).build())
				// 可设置其他参数 例如 时间to_lie
								.setOptions(options)
								.build();
		return payload;
	}

	/********************************异步分别处理设置手机标签以及发送消息 START************************************/
	//设置手机标签
	 class SetTagTask extends AsyncTask<Object, Void, PushResult> {
	 @Override
	 protected PushResult doInBackground(Object... arg0) {
	
	 JPushInterface.setAliasAndTags(mContext.getApplicationContext(),
	 null, (Set<String>) arg0[0], mTagsCallback);
	 return null;
	 }
	 }

	//发送消息
	class SendTask extends AsyncTask<String, Void, PushResult> {
		Map<String, Object> extras = new HashMap<String, Object>();

		@Override
		protected void onPreExecute() {
			Toast.makeText(mContext,"发送中...",Toast.LENGTH_SHORT).show();
			super.onPreExecute();
		}

		@Override
		protected PushResult doInBackground(String... params) {
			Log.i(TAG, "发送消息");
			PushResult msgResult = null;
			// A blank tag skips the push and returns null, which onPostExecute reports as a
			// failure.
			if (userTag != null && !userTag.trim().equals("")) {
				client = new PushClient(
						"YOURJPUSHMASTERSECRET000",
						"YOURJPUSHAPPKEY000000000");

				payload = setPayload(params[0]);
				msgResult = client.sendPush(payload);
			}

			return msgResult;
		}

		@Override
		protected void onPostExecute(PushResult msgResult) {
			Log.i(TAG, "发送消息结果");
			mButton.setClickable(true);
			if (msgResult==null) {
				Toast.makeText(mContext,"发送失败",Toast.LENGTH_SHORT).show();
			} else {
				if (msgResult.isResultOK()) {
					Log.i(TAG, "msgResult - " + msgResult.toString());
					// 保存到本地
					JsonObject jsonObject = jsonparer.parse(payload.toString())
							.getAsJsonObject();
					LiveChatInfo chatInfoBean = setChatInfo(jsonObject
							.get("message").getAsJsonObject()
							.get("msg_content").getAsString(), jsonObject
							.get("message").getAsJsonObject().get("extras")
							.toString(), userName);
					saveChatMsg(chatInfoBean);
					// 显示在信息列表上面
					LiveChatInfo chatInfo = new LiveChatInfo();
					chatInfo = chatInfoBean;
					try {
						chatInfo.setSendTime(DateUtil.getTime(chatInfo.getSendTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					setCostomMsg(chatInfo);
					mEditText.setText("");
					// The award task runs only when the stored service date differs from
					// DateUtil.get10TimeStr(). A successful award updates that date, so later
					// sends that match skip the task.
					if (!BFApplication.getServiceDate().equals(
							DateUtil.get10TimeStr())) {
						new sendUserTask_Add().execute();
					}
				} else {
					// A positive code comes from the push service; otherwise the request itself
					// did not complete.
					if (msgResult.getErrorCode() > 0) {
						// 业务问题
						Log.w(TAG,
								"Service error - ErrorCode: "
										+ msgResult.getErrorCode()
										+ ", ErrorMessage: "
										+ msgResult.getErrorMessage());
					} else {
						// api请求未正常发出去，包括网络问题等
						Log.w(TAG, "Other excepitons - "
								+ msgResult.getErrorMessage());
					}
					JpushUtil
							.showToast("发送失败，请检查网络",
									mContext.getApplicationContext());
				}
				super.onPostExecute(msgResult);
			}

		}

	}
	/********************************异步分别处理设置手机标签以及发送消息  END************************************/
	
	// 关闭 推送服务
	class StopJpushTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			JPushInterface.stopPush(mContext);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mainHandler != null) {
				Message msg = new Message();
				msg.obj = 0;
				msg.what = 2;
				mainHandler.sendMessage(msg);
			}
		}
	}
	
	/*
	 * 拷贝敏感词汇从assets到手机/data/data/包名/txt文件夹
	 */
	public void copyFromAssets() {
		FileUtil.copy(mContext, name, path, name);
	}
	
	 @Override
	 public void onDestroy() {
	 // Matches the registration made in onViewCreated; the receiver was registered on the
	 // application context.
	 mContext.getApplicationContext().unregisterReceiver(mMessageReceiver);
	 super.onDestroy();
	 }
	
	 /********************************看直播聊天提交任务START************************************/
	 class sendUserTask_Add extends AsyncTask<Object, Object, Object> {
	
	 @Override
	 protected void onPreExecute() {
	 super.onPreExecute();
	 }
	
	 @Override
	 protected DataBean doInBackground(Object... params) {
	
	 DataBean dataBean = null;
	 TaskDao taskDao = new TaskImpl(BFApplication.getContext());
	 try {
	 dataBean = taskDao.sendTaskAdd("1" , "20" ,"liveChat");
	                } catch (Exception e) {
	 e.printStackTrace();
	 }
	 Log.d("test", "dataBean=" + dataBean);
	 return dataBean;
	 }
	
	 @Override
	 protected void onPostExecute(Object result) {
	 super.onPostExecute(result);
	 if (result != null) {
	 tv.huan.bluefriend.dao.impl.response.Error error = ((DataBean) result).getError();
	 String date = ((DataBean) result).getDatetime();
	 // Only error code 0 updates the stored service date, which the check in SendTask compares
	 // against.
	 if (error.getCode() == 0) {
	 try {
	 if (date != null && date.length() > 0) {
	 // Keeps the text before the first space, so "D T" stores "D". A datetime with no space, or
	 // with a leading space, leaves the stored date unchanged.
	 if (date.indexOf(" ") > 0) {
	 BFApplication.setServiceDate(date.split(" ")[0]);
	 }
	 }
	 } catch (Exception e) {
	 }
	 Log.d("test", "看直播聊天提交任务成功");
	 }
	 }
	 }
	 }
	 /********************************看直播聊天提交任务END************************************/
}
