/*
 * Turns micro-blog, praise, comment, recommendation and vote calls into named server actions and
 * parses the replies into response beans. Each public method fills a fresh Param, sometimes also
 * stores it on the inherited action object, and passes an action name plus the Param to
 * loadDataFromNet, which wraps sendRequest and turns an empty reply into null. A null reply makes
 * the method return null before any parsing; otherwise the text goes to a parser chosen by the
 * result type. Only SocketTimeoutException is declared; parse failures are logged and also come
 * back as null, so a null result alone does not tell an empty reply from malformed JSON.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.BlogUserList;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MicroBlogList;
import tv.huan.bluefriend.dao.impl.response.RecommendList;
import tv.huan.bluefriend.dao.impl.response.VoteResultBean;
import tv.huan.bluefriend.utils.LogUtil;

public class MicroBlogImpl extends BaseImpl implements MicroBlogDao {


	public MicroBlogImpl(Context context) {
		super(context);
	}

	@Override
	public DataBean getUserVipList(String page, String pagesize) throws SocketTimeoutException {
		LogUtil.d(TAG, ">> getUserVipList page:" + page + " pagesize :" + pagesize);
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// The same Param object is both stored on action and passed to the request below.
		action.setParam(param);
		// The catch only rethrows, so a timeout reaches the caller unchanged and the method never
		// returns a partial result.
		try {
			strBuffer = loadDataFromNet("user_viplist",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		// loadDataFromNet already turns a zero-length reply into null, so this one check covers
		// both a missing reply and an empty body.
		if(strBuffer == null)
			return null;
		// Uses the inherited two-argument parser with a Class, not this file's one-argument
		// helper, which only reads MicroBlogList.
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}

	@Override
	public MicroBlogList getBlogListByUser(String username, String page,
			String pagesize) throws SocketTimeoutException {
		MicroBlogList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setUsername(username);
		param.setPage(page);
		param.setPagesize(pagesize);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("blog_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// The one-argument helper below is used here, so the reply is always read as a
		// MicroBlogList.
		records = parseDataByType(strBuffer.toString());
		return records;
	}
	
	/**
	 * Deserializes through a TypeToken for MicroBlogList and catches every Exception, logging it,
	 * so a bad reply gives the caller null instead of an exception.
	 */
	private MicroBlogList parseDataByType(String data) {
		MicroBlogList mbList = null;
		Type type = new TypeToken<MicroBlogList>() {}.getType();
		try {
			mbList = gson.fromJson(data, type);
		} catch(JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :" + ex);
		} catch(IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :" + ex);
		} catch(Exception e) {
			LogUtil.e(TAG, "Exception :" + e);
		}
		return mbList;
	}
	
	@Override
	public DataBean addPraiseBlog(String blogId) throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setBlogId(blogId);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("blogPraise_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// parseData is inherited and yields a DataBean; the praise, blog-info and comment methods
		// all share it.
		records = parseData(strBuffer.toString());
		return records;
	}

	@Override
	public DataBean getPraiseListByBlogId(String blogId)throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setBlogId(blogId);
		try {
			// Same action as getBlogUserList, which adds paging and parses the reply as a
			// BlogUserList instead of a DataBean.
			strBuffer = loadDataFromNet("blogPraise_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseData(strBuffer.toString());
		return records;
	}

	@Override
	public DataBean getBlogInfoById(String blogId)throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		// The blog id goes into the id field here, not blogId as in the praise and comment calls.
		param.setId(blogId);
		try {
			strBuffer = loadDataFromNet("blog_info",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseData(strBuffer.toString());
		return records;
	}
	
	@Override
	public DataBean getBlogCommentListByBlogId(String blogId)throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setBlogId(blogId);
		try {
			strBuffer = loadDataFromNet("blogComment_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseData(strBuffer.toString());
		return records;
	}

	@Override
	public DataBean addBlogCommentByBlogId(String blogId, String content)throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setBlogId(blogId);
		param.setContent(content);
		try {
			strBuffer = loadDataFromNet("blogComment_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseData(strBuffer.toString());
		return records;
	}
	
	@Override
	public DataBean delBlogCommentByCId(String commentId) throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setCommentId(commentId);
		try {
			strBuffer = loadDataFromNet("blogComment_del",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseData(strBuffer.toString());
		return records;
	}
	
	@Override
	public RecommendList getRecommendList() throws SocketTimeoutException {
		RecommendList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		// The request carries only an empty content value.
		param.setContent("");
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("recommend_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseRecommendData(strBuffer.toString());
		return records;
	}
	
	/**
	 * Same catch-and-log pattern as the MicroBlogList helper, for RecommendList; being protected,
	 * a subclass can call or override it.
	 */
	protected RecommendList parseRecommendData(String data) {
		RecommendList dataBean = null;
		Type type = new TypeToken<RecommendList>() {}.getType();
		try {
			dataBean = gson.fromJson(data, type);
		} catch(JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :" + ex);
		} catch(IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :" + ex);
		} catch(Exception e) {
			LogUtil.e(TAG, "Exception :" + e);
		}
		return dataBean;
	}
	
	@Override
	public DataBean getVoteResult(String voteId, String value) throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setVoteId(voteId);
		param.setChoise(value);
		action.setParam(param);
		try {
			// getVoteResult and getVoteResultData send the same userVote_add request with voteId
			// and choise; they differ only in parsing, this one to a plain DataBean.
			strBuffer = loadDataFromNet("userVote_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseData(strBuffer.toString());
		return records;
	}
	
	@Override
	public VoteResultBean getVoteResultData(String voteId, String value)throws SocketTimeoutException {
		VoteResultBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setVoteId(voteId);
		param.setChoise(value);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("userVote_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// For a non-generic class like VoteResultBean, the TypeToken's Type names the same type as
		// VoteResultBean.class.
		Type type = new TypeToken<VoteResultBean>() {}.getType();
		records = parseDataByType(strBuffer.toString(),type);
		return records;
	}

	@Override
	public MicroBlogList getBlogFeed(String level, String sort, String page, String pagesize) throws SocketTimeoutException {
		MicroBlogList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setLevel(level);
		param.setSort(sort);
		param.setPage(page);
		param.setPagesize(pagesize);
		action.setParam(param);
		try {
			// Level and sort travel with the page values, and the reply goes through the
			// MicroBlogList helper like getBlogListByUser.
			strBuffer = loadDataFromNet("blog_feed",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString());
		return records;
	}

	@Override
	public BlogUserList getBlogUserList(String page, String pagesize,String blogid) throws SocketTimeoutException {
		BlogUserList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		param.setBlogId(blogid);
		try {
			strBuffer = loadDataFromNet("blogPraise_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseBlogUserList(strBuffer.toString());
		return records;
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
