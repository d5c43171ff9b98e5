/*
 * Fetches video packages, video lists, home-page recommendations and categories, the video menu
 * and banner ads. Each public method builds a Param (the menu call sends none), usually sets it on
 * the shared action, and sends a named action through baseGetRepStr or baseGetRepStrTask. The
 * reply text then goes to a typed Gson parser. Both fetch helpers rethrow socket timeouts and
 * return null for a missing or empty reply. Gson returns null for null input, and the private
 * parsers log and swallow any parse error, so a public method yields null both when there is no
 * data and when the data is malformed.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.VideoDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.HomeBannerAdList;
import tv.huan.bluefriend.dao.impl.response.VideoHomeCategoryList;
import tv.huan.bluefriend.dao.impl.response.VideoHomeRecommendList;
import tv.huan.bluefriend.dao.impl.response.VideoList;
import tv.huan.bluefriend.dao.impl.response.VideoMenuList;
import tv.huan.bluefriend.dao.impl.response.VideoPackageList;
import tv.huan.bluefriend.dao.impl.response.VideoPackageResp;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.StringUtil;

/**
 * 类描述：Video 接口实现类
 * 
 */
public class VideoImpl extends BaseImpl implements VideoDao {
	public static final String TAG = VideoImpl.class.getSimpleName();

	public VideoImpl(Context context) {
		super(context);
	}
	
	/** 获取视频列表（包） */
	@Override
	public VideoPackageList getVideoPackageList(String type,String videoNum, String page, String pagesize) throws SocketTimeoutException {
		Param param = new Param();
		// Type is always sent, as an empty string when missing; videoNum defaults to "0"; page and
		// pagesize are set only when non-empty. For example, if StringUtil.isEmpty reports type,
		// videoNum and pagesize empty and page is "2", the request carries type "", number "0" and
		// page "2" only.
		if(StringUtil.isEmpty(type)){
			param.setType("");
		}else{
			param.setType(type);
		}
		if(!StringUtil.isEmpty(page)){
			param.setPage(page);
		}
		if(!StringUtil.isEmpty(pagesize)){
			param.setPagesize(pagesize);
		}
		if(!StringUtil.isEmpty(videoNum)){
			param.setNumber(videoNum);
		}else{
			param.setNumber("0");
		}
		action.setParam(param);
		
		String str = baseGetRepStr("videoPackage_list", param);
		
		return baseGetPackageList(str);
	}

	@Override
	public VideoPackageResp getVideoPackageInfo(String packageId) throws SocketTimeoutException {
		// The package id goes in the Param's id field, and the reply is parsed into
		// VideoPackageResp.
		Param param = new Param();
		param.setId(packageId);
		action.setParam(param);
		
		String str = baseGetRepStr("videoPackage_info", param);
		
		return baseGetPackageInfo(str);
	}

	/** 获取返回数据 */
	private String baseGetRepStr(String actionName, Param param) throws SocketTimeoutException {
		// Converts the buffer to a String, turning both a null buffer and a zero-length reply into
		// null; the catch only rethrows, so the timeout reaches the caller unchanged.
		String response = null;
		try {
			StringBuffer buffer =  sendRequest(actionName, param);
				if (buffer != null) {
				response = buffer.toString();
			}
		} catch (SocketTimeoutException e) {
			throw e;
		}
		if (response == null || response.length() == 0) {
			response = null;
		}
		return response;
	}
	
	/** 获取任务返回数据 */
	private String baseGetRepStrTask(String actionName, Param param) throws SocketTimeoutException {
		// Same steps as baseGetRepStr; only the banner request goes through this helper.
		String response = null;
		try {
			StringBuffer buffer =  sendRequest(actionName, param);
				if (buffer != null) {
				response = buffer.toString();
			}
		} catch (SocketTimeoutException e) {
			throw e;
		}
		if (response == null || response.length() == 0) {
			response = null;
		}
		return response;
	}
	
	/** 解析数据 */
	private VideoPackageList baseGetPackageList(String data) {
		// Gson's fromJson returns null for a null string, so a missing reply gives null without an
		// exception; parse errors log only a label, plus the printed stack trace.
		VideoPackageList dataBean = null;
		Type type = new TypeToken<VideoPackageList>(){}.getType();
		try {
			dataBean = (VideoPackageList) gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :");
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :");
			ex.printStackTrace();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :");
			e.printStackTrace();
		}
		return dataBean;
	}
	
	/** 解析数据 */
	private VideoPackageResp baseGetPackageInfo(String data) {
		VideoPackageResp dataBean = null;
		Type type = new TypeToken<VideoPackageResp>(){}.getType();
		try {
			dataBean = (VideoPackageResp) gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :");
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :");
			ex.printStackTrace();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :");
			e.printStackTrace();
		}
		return dataBean;
	}
	
	/** 解析数据 */
	private VideoList baseGetVideoList(String data) {
		// Shared by getVideoList and getVideoRecommendList, which both return VideoList.
		VideoList dataBean = null;
		Type type = new TypeToken<VideoList>(){}.getType();
		try {
			dataBean = (VideoList) gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :");
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :");
			ex.printStackTrace();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :");
			e.printStackTrace();
		}
		return dataBean;
	}
	
	/** 获取视频列表 */
	@Override
	public VideoList getVideoList(String packageId,String page, String pagesize) throws SocketTimeoutException {
		Param param = new Param();
		// Each filter is added only when non-empty, so an empty packageId sends the request with
		// no package id at all rather than a blank one.
		if(!StringUtil.isEmpty(packageId)){
			param.setPackageId(packageId);
		}
		if(!StringUtil.isEmpty(page)){
			param.setPage(page);
		}
		if(!StringUtil.isEmpty(pagesize)){
			param.setPagesize(pagesize);
		}
		action.setParam(param);
		
		String str = baseGetRepStr("video_list", param);
		
		return baseGetVideoList(str);
	}
	
	/** 获取视频推荐列表 */
	@Override
	public VideoList getVideoRecommendList(String page, String pagesize) throws SocketTimeoutException {
		// Same paging rules as getVideoList but with no package filter, sent as
		// "video_recommend_list".
		Param param = new Param();
		
		if(!StringUtil.isEmpty(page)){
			param.setPage(page);
		}
		if(!StringUtil.isEmpty(pagesize)){
			param.setPagesize(pagesize);
		}
		action.setParam(param);
		
		String str = baseGetRepStr("video_recommend_list", param);
		
		return baseGetVideoList(str);
	}
	
	/** 获取首页视频推荐列表 */
	@Override
	public VideoHomeRecommendList getHomeVideoRecommendList() throws SocketTimeoutException {
		LogUtil.i(TAG, ">> getHomeVideoRecommendList");

		// An empty Param is still set on the action before the request.
		Param param = new Param();

		action.setParam(param);

		// 返回结果
		String data = baseGetRepStr("homeVideo_recommend", param);

		return baseGetHomeVideoList(data);
	}
		
	/** 解析数据 */
	private VideoHomeRecommendList baseGetHomeVideoList(String data) {
		VideoHomeRecommendList dataBean = null;
		Type type = new TypeToken<VideoHomeRecommendList>(){}.getType();
		try {
			dataBean = (VideoHomeRecommendList) gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :");
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :");
			ex.printStackTrace();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :");
			e.printStackTrace();
		}
		return dataBean;
	}

	@Override
	public VideoHomeCategoryList getVideosHomeCategoryList() throws SocketTimeoutException {
		Param param = new Param();
		
		action.setParam(param);
		
		String str = baseGetRepStr("homeVideo_list", param);
		
		return baseGetHomeCategoryList(str);
	}
	
	/** 解析来自首页的数据 */
	private VideoHomeCategoryList baseGetHomeCategoryList(String data) {
		VideoHomeCategoryList dataBean = null;
		Type type = new TypeToken<VideoHomeCategoryList>(){}.getType();
		try {
			dataBean = (VideoHomeCategoryList) gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :");
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :");
			ex.printStackTrace();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :");
			e.printStackTrace();
		}
		return dataBean;
	}

	/** 获取视频子菜单 */
	@Override
	public VideoMenuList getVideoMenuList() throws SocketTimeoutException {
		VideoMenuList dataBean = null;

		LogUtil.i(TAG, ">> getVideoMenuList");
		// This request sends a null Param and does not touch the action. Parsing goes through
		// parseDataByType and runs only when a reply arrived, so an empty reply returns null.
		String data = baseGetRepStr("videoMenu_list", null);
		if (data != null) {
			Type type = new TypeToken<VideoMenuList>(){}.getType();
			dataBean = (VideoMenuList) parseDataByType(data, type);
		}
		return dataBean;
	}

	@Override
	public HomeBannerAdList getBannerAdBean() throws SocketTimeoutException {
		Param param = new Param();
		action.setParam(param);
		// Banner ads use baseGetRepStrTask with the "banner" action and an empty Param.
		String data = baseGetRepStrTask("banner", param);
		return baseGetHomeTaskList(data);
	}
	
	/** 解析任务来自首页的数据 */
	private HomeBannerAdList baseGetHomeTaskList(String data) {
		// Unlike the other parsers here, failures are logged at info level through
		// android.util.Log rather than LogUtil.e; the result is still null on any error.
		HomeBannerAdList dataBean = null;
		Type type = new TypeToken<HomeBannerAdList>(){}.getType();
		try {
			dataBean = (HomeBannerAdList) gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			Log.i(TAG, "JsonSyntaxException :");
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			Log.i(TAG, "IllegalStateException :");
			ex.printStackTrace();
		} catch (Exception e) {
			Log.i(TAG, "Exception :");
			e.printStackTrace();
		}
		return dataBean;
	}


}
