/*
 * Maps music list, upload, praise, delete and audition calls to server actions and parses each
 * reply as a MusicList or DataBean. Every method fills a new Param, stores it on the inherited
 * action and passes it with an action name to the inherited loadDataFromNet, except the upload,
 * which goes through addFileData so the File can travel with the request. A null or empty reply
 * ends the method with null before parsing, and a SocketTimeoutException is rethrown to the caller
 * unchanged.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import java.io.File;
import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.MusicDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MusicList;
import tv.huan.bluefriend.utils.LogUtil;

public class MusicImpl extends BaseImpl implements MusicDao {


	public MusicImpl(Context context) {
		super(context);
	}

	@Override
	public MusicList getAllMusicList(String sort,String page,String pagesize) throws SocketTimeoutException {
		LogUtil.v(TAG, ">> getAllMuiscList page:" + page + " pagesize :" + pagesize);
		MusicList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setSort(sort);
		param.setPage(page);
		param.setPagesize(pagesize);
		// The Param is stored on action as well as passed to the request.
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("userMusic_list",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// The Class-based parse also serves getAllMusicListByUser; the two differ only in the
		// action name and the added username.
		records = parseDataByType(strBuffer.toString(),MusicList.class);
		return records;
	}

	@Override
	public MusicList getAllMusicListByUser(String username, String sort,
			String page, String pagesize) throws SocketTimeoutException {
		LogUtil.v(TAG, ">> getAllMuiscListByUser page:" + page + " pagesize :" + pagesize);
		MusicList records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setUsername(username);
		param.setSort(sort);
		param.setPage(page);
		param.setPagesize(pagesize);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("userMusic_mylist",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),MusicList.class);
		return records;
	}
	
	@Override
	public DataBean addMusicByUser(String musicName,File file) throws SocketTimeoutException {
		LogUtil.v(TAG, ">> addMusicByUser musicName:" + musicName );
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setMusicName(musicName);
		action.setParam(param);
		try {
			// The upload goes through addFileData rather than loadDataFromNet, since only that
			// path hands the File to postFile.
			strBuffer = addFileData("userMusic_add",param,file);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// A reply that fails to parse also yields null here, so the caller sees the same null as
		// for an empty reply.
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	} 

	@Override
	public DataBean addPraiseMusicById(String musicId) throws SocketTimeoutException {
		LogUtil.v(TAG, ">> addPraiseMusicById muiscId:" + musicId);
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setMusicId(musicId);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("musicPraise_add",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		// Praise, delete and audition all read their reply as a generic DataBean with the same
		// Class-based parser.
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}
	
	@Override
	public DataBean delMusicById(String musicId) throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setMusicId(musicId);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("userMusic_del",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}

	@Override
	public DataBean auditionMusicById(String musicId) throws SocketTimeoutException {
		DataBean records = null;
		StringBuffer strBuffer = null;
		Param param = new Param();
		param.setMusicId(musicId);
		action.setParam(param);
		try {
			strBuffer = loadDataFromNet("userMusic_audition",param);
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(strBuffer == null)
			return null;
		records = parseDataByType(strBuffer.toString(),DataBean.class);
		return records;
	}
	
	/**
	 * Only "userMusic_add" goes through postFile, and its return value is kept as the response.
	 * Any other action uses sendRequest. An empty result is normalized to
	 * null.
	 */
	private StringBuffer addFileData(String actionName,Param param,File file) throws SocketTimeoutException {
		StringBuffer response = null;
		try {
			// Calling equals on the literal means a null actionName takes the sendRequest branch
			// instead of throwing.
			if("userMusic_add".equals(actionName)) {
				response = postFile(actionName,param,file);
			} else {
				response = sendRequest(actionName,param);
			}
		} catch(SocketTimeoutException ex) {
			throw ex;
		}
		if(response == null || response.length() == 0) {
			response = null;
		}
		return response;
	}

}
