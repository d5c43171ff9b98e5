/*
 * Fetches tribe and application lists, vote lists and blueberry score updates from the server, and
 * also builds a fixed local tribe list from string resources. The network methods share one flow:
 * optionally fill a Param, call the overridden loadDataFromNet, return null on a missing or empty
 * reply, and otherwise parse into the response class. Timeouts are rethrown to the caller, while
 * the local list never touches the network.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.TribeDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.ApplicationList;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.TribeBean;
import tv.huan.bluefriend.dao.impl.response.TribeList;
import tv.huan.bluefriend.dao.impl.response.VoteList;
import tv.huan.bluefriend.utils.LogUtil;

public class TribeImpl extends BaseImpl implements TribeDao {


	public TribeImpl(Context context) {
		super(context);
	}
	
	@Override
	public TribeList getTribeList(String page, String pagesize) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> getTribeList page:" + page + " pagesize :" + pagesize);
		TribeList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		action.setParam(param);
		try {
			// getTribeList and getApplicationList both request application_list; they differ in
			// whether the reply is parsed as a TribeList or an ApplicationList.
			strBuffer = loadDataFromNet("application_list",null);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),TribeList.class);
		return records;
	}
	
	@Override
	public ApplicationList getApplicationList()throws SocketTimeoutException {
		LogUtil.d(TAG, ">> getApplicationList ");
		ApplicationList records = null;
		StringBuffer strBuffer = null;
		try {
			// No Param is built here; null is passed straight to the loader.
			strBuffer = loadDataFromNet("application_list",null);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),ApplicationList.class);
		return records;
	}
	
	@Override
	public DataBean sendBlueBerriesAdd(String page, String pagesize, String score) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> sendBlueBerriesAdd page:" + page + " pagesize :" + pagesize);
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// score is sent together with the page values under blueBerries_add.
		param.setScore(score);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("blueBerries_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}

	/**
	 * Builds a TribeList entirely in memory, with no request: four TribeBean entries whose titles
	 * and content come from BFApplication's resources, each with an empty image and a fixed id,
	 * plus an Error with code 0. It is returned as Object, so callers must cast it to TribeList.
	 */
	public Object getTestTribeList() {
		TribeList mTribeList = new TribeList();
		tv.huan.bluefriend.dao.impl.response.Error mError = new tv.huan.bluefriend.dao.impl.response.Error();
		mError.setCode(0);
		mError.setInfo("");
		Vector<TribeBean> mDatas = new Vector<TribeBean>();
		TribeBean mTribeBean = new TribeBean();
		mTribeBean.setTitle(BFApplication.getAppResources().getString(R.string.running_of_blueberry_name));
		mTribeBean.setContent(BFApplication.getAppResources().getString(R.string.running_of_blueberry_content));
		mTribeBean.setImage("");
		mTribeBean.setId("2");
		mDatas.add(mTribeBean);
		mTribeBean = new TribeBean();
		mTribeBean.setTitle(BFApplication.getAppResources().getString(R.string.message_wall_name));
		mTribeBean.setContent(BFApplication.getAppResources().getString(R.string.message_wall_content));
		mTribeBean.setImage("");
		mTribeBean.setId("4");
		mDatas.add(mTribeBean);
		mTribeBean = new TribeBean();
		mTribeBean.setTitle(BFApplication.getAppResources().getString(R.string.my_voices));
		mTribeBean.setContent(BFApplication.getAppResources().getString(R.string.my_voices_content));
		mTribeBean.setImage("");
		mTribeBean.setId("1");
		mDatas.add(mTribeBean);
		mTribeBean = new TribeBean();
		mTribeBean.setTitle(BFApplication.getAppResources().getString(R.string.voice_of_china_guess));
		mTribeBean.setContent(BFApplication.getAppResources().getString(R.string.voice_of_china_guess_content));
		mTribeBean.setImage("");
		mTribeBean.setId("0");
		mDatas.add(mTribeBean);
		mTribeList.setError(mError);
		mTribeList.setNum(2);
		mTribeList.setPage("1");
		mTribeList.setPagesize("10");
		mTribeList.setDatas(mDatas);
		return mTribeList;
	}

	/**
	 * Requests "vote_list" with the page values set here.
	 */
	@Override
	public VoteList getVoteList(String page, String pageSize) throws SocketTimeoutException {
		VoteList mVoteList = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pageSize);
		try {
			strBuffer = loadDataFromNet("vote_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// Parsed with the inherited Class-based parser into a VoteList; a reply that fails to
		// parse also comes back as null.
		mVoteList = parseDataByType(strBuffer.toString(),VoteList.class);
		return mVoteList;
	}
	
	
	@Override
	protected StringBuffer loadDataFromNet(String actionName,Param param) throws SocketTimeoutException {
		StringBuffer response = null;
		try {
			response = sendRequest(actionName,param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(response == null || response.length() == 0) {
			response = null;
		}
		return response;
	}

}
