/*
 * Sends task, prize-list, prize-exchange, task-completion and share requests and parses each reply
 * into its response type. Each method builds a fresh Param with page and pagesize plus any id or
 * key, stores it on the inherited action, and sends it through the inherited loadDataFromNet under
 * a fixed action name. A null reply returns null before parsing, and a SocketTimeoutException is
 * rethrown unchanged.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.PrizeExChangeBean;
import tv.huan.bluefriend.dao.impl.response.PrizeList;
import tv.huan.bluefriend.dao.impl.response.TaskList;
import tv.huan.bluefriend.utils.LogUtil;

public class TaskImpl extends BaseImpl implements TaskDao {

	public TaskImpl(Context context) {
		super(context);
	}

	@Override
	public TaskList getTaskList(String page, String pagesize)throws SocketTimeoutException {
		LogUtil.d(TAG, ">> getTaskList page:" + page + " pagesize :" + pagesize);
		TaskList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// The Param is both set on action and passed to the request; every method in this class
		// does the same, in this order.
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("task_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// Parsed with the inherited Class-based parser; each method here passes its own response
		// class.
		records = parseDataByType(strBuffer.toString(),TaskList.class);
		return records;
	}

	@Override
	public PrizeList getPrizeList(String page, String pagesize) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> getPrizeList page:" + page + " pagesize :" + pagesize);
		PrizeList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("pointPrize_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),PrizeList.class);
		return records;
	}

	@Override
	public PrizeExChangeBean sendPrizeExChangeBean(String page, String pagesize, String prizeid) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> sendPrizeExChangeBean page:" + page + " pagesize :" + pagesize);
		PrizeExChangeBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// The prize id travels with the page values, and the reply is read as a PrizeExChangeBean.
		param.setPrizeId(prizeid);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("pointPrize_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),PrizeExChangeBean.class);
		return records;
	}

	@Override
	public DataBean sendTaskAdd(String page, String pagesize, String taskType) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> sendTask_add page:" + page + " pagesize :" + pagesize + "  type=" + taskType);
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// taskType is sent in the taskKey field of the Param.
		param.setTaskKey(taskType);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("userTask_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}

	@Override
	public DataBean sendShareTask_add(String page, String pagesize, String id) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> sendShareTask_add page:" + page + " pagesize :" + pagesize + "  id=" + id);
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// The id goes into the generic id field under the blog_share action, and the reply is read
		// as a plain DataBean.
		param.setId(id);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("blog_share",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}


}
