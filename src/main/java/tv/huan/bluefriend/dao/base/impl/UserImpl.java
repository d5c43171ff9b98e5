/*
 * Implements the user-account side of the data layer. Each public method packs its arguments into
 * a Param, usually registers it on the action object from BaseImpl, and sends it under a named
 * action such as "user_login". Text requests go through getData, and avatar uploads go through
 * baseGetData. Both helpers rethrow socket timeouts and turn a null or zero-length reply into
 * null, so callers only need a null check before handing the text to a Gson-based parser. Login,
 * profile query, friend and fan lists come back as typed beans; register, password and SMS calls
 * return the raw reply buffer; friend edits, avatar upload and feedback go through parseData into
 * a DataBean.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserFansBeanList;
import tv.huan.bluefriend.dao.impl.response.UserFrienndsBeanList;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.utils.CheckUserInputUtil;
import tv.huan.bluefriend.utils.LogUtil;

/**
 * 类描述：User 接口实现类
 *
 */
public class UserImpl extends BaseImpl implements UserDao {

	public static final String TAG = UserImpl.class.getSimpleName();

	public UserImpl(Context context) {
		super(context);
	}

	/**
	 * Returns the raw reply to the "user_reg" action without parsing it; null means the server
	 * sent nothing, and a timeout propagates to the caller.
	 */
	@Override
	public StringBuffer getUserRegister(Param param)
			throws SocketTimeoutException {
		// 用途：用于注册活动

		action.setParam(param);

		// 返回结果
		StringBuffer regBuffer = getData("user_reg", param);

		return regBuffer;
	}

	@Override
	public UserInfo getUserLogin(String userName, String passWord)
			throws SocketTimeoutException {
		UserInfo info = null;

		Param param = new Param();
		// The login name goes into exactly one Param field, chosen by what
		// CheckUserInputUtil.getType reports: "email" sets email, "phone" sets phone, and any
		// other result falls back to username; the password is set in every case.
		String str = CheckUserInputUtil.getType(userName);

		if (str.equals("email")) {
			param.setEmail(userName);
		} else if (str.equals("phone")) {
			param.setPhone(userName);
		} else {
			param.setUsername(userName);
		}
		param.setPassword(passWord);
		// Both login paths clear the action's user and then set the new Param before sending; the
		// other user calls here leave the action's user untouched.
		action.setUser(null);
		action.setParam(param);

		// 返回结果
		StringBuffer loginBuffer = getData("user_login", param);
		// A null buffer (no reply or an empty one) skips parsing and yields null; a reply that is
		// not valid UserInfo JSON also yields null, because parse logs the error and swallows it.
		if (loginBuffer != null) {
			info = parse(loginBuffer.toString());
		}

		return info;
	}

	/**
	 * 功能描述： 设置个人资料
	 * 
	 * @return
	 * @throws SocketTimeoutException
	 */

	@Override
	public StringBuffer UpdatePersonalInfo(Param param)
			throws SocketTimeoutException {
		// Sends the caller's Param as "user_update" and returns the raw reply, or null when the
		// reply came back empty.
		action.setParam(param);

		// 返回结果
		StringBuffer updateBuffer = getData("user_update", param);
		if (updateBuffer == null) {
			updateBuffer = null;
		}

		return updateBuffer;
	}

	/**
	 * 功能描述： 更新用户头像
	 * 
	 * @return
	 * @throws SocketTimeoutException
	 */

	@Override
	public DataBean userAvatarUpdate(String userName, File file)
			throws SocketTimeoutException {

		// Only the username is put in the Param, and unlike the text requests this one is not
		// registered on the action; postFile sends the file alongside it through baseGetData.
		Param param = new Param();

		param.setUsername(userName);
		StringBuffer strBuffer = baseGetData("user_avatar_update", param, file);

		return strBuffer == null ? null : parseData(strBuffer.toString());
	}

	/**
	 * 功能描述：字符返回信息
	 * 
	 * @param actionName
	 * @param param
	 * @return
	 * @throws SocketTimeoutException
	 */
	private StringBuffer baseGetData(String actionName, Param param, File file)
			throws SocketTimeoutException {
		// Mirror of getData for uploads: the timeout is rethrown untouched and any null or
		// zero-length buffer becomes null, so userAvatarUpdate never parses an empty string.
		StringBuffer buffer = null;
		try {
			buffer = postFile(actionName, param, file);
		} catch (SocketTimeoutException e) {
			throw e;
		}
		if (buffer == null || buffer.length() == 0) {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * 功能描述： 获取修改密码
	 * 
	 * @return
	 * @throws SocketTimeoutException
	 */

	@Override
	public StringBuffer changePassword(Param param)
			throws SocketTimeoutException {

		// Sends the "user_get_password" action, while retrievePassword sends "user_set_password";
		// both return the unparsed reply or null.
		action.setParam(param);

		// 返回结果
		StringBuffer changePassword = getData("user_get_password", param);
		if (changePassword == null) {
			changePassword = null;
		}

		return changePassword;
	}

	/**
	 * 功能描述： 修改密码
	 * 
	 * @return
	 * @throws SocketTimeoutException
	 */
	@Override
	public StringBuffer retrievePassword(Param param)
			throws SocketTimeoutException {

		action.setParam(param);

		// 返回结果
		StringBuffer retrievePassword = getData("user_set_password", param);

		return retrievePassword;
	}

	/**
	 * 功能描述： 根据用户名查询用户信息
	 * 
	 * @return
	 * @throws SocketTimeoutException
	 */

	@Override
	public UserInfo queryUserInfo(String userName)
			throws SocketTimeoutException {
		Param param = new Param();
		// Uses setUserName, a different Param setter from the setUsername used by password login,
		// avatar upload and feedback; getUserLoginByOther also uses setUserName.
		param.setUserName(userName);
		action.setParam(param);

		// 返回结果
		StringBuffer queryBuffer = getData("user_info", param);

		// A null reply short-circuits to null; otherwise parseQuery turns the text into UserInfo.
		return queryBuffer == null ? null : parseQuery(queryBuffer.toString());
	}

	/**
	 * 功能描述： 短信验证
	 * 
	 * @return
	 * @throws SocketTimeoutException
	 */
	@Override
	public StringBuffer getSMSSend(String phone, String type)
			throws SocketTimeoutException {
		// Phone and type are sent exactly as given, and the reply is returned unparsed.
		Param param = new Param();
		param.setPhone(phone);
		param.setType(type);
		action.setParam(param);
		// 返回结果
		StringBuffer smsSend_buffer = getData("sms_send", param);

		return smsSend_buffer;
	}

	/**
	 * 功能描述：字符返回信息
	 * 
	 * @param actionName
	 * @param param
	 * @return
	 * @throws SocketTimeoutException
	 */
	private StringBuffer getData(String actionName, Param param)
			throws SocketTimeoutException {
		// Every text request here passes through this helper. The SocketTimeoutException is
		// rethrown so callers see timeouts, and a reply of length 0 becomes null. For example, an
		// empty body from "user_login" becomes null, and getUserLogin then returns null without
		// calling the parser.
		StringBuffer buffer = null;
		try {
			buffer = sendRequest(actionName, param);
		} catch (SocketTimeoutException e) {
			throw e;
		}
		if (buffer == null || buffer.length() == 0) {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * 功能描述：解析
	 * 
	 * @param data
	 * @return
	 */
	private UserInfo parse(String data) {
		UserInfo userBean = null;
		// A TypeToken gives Gson the target type. The catch blocks log JSON syntax errors, state
		// errors and any other failure, then fall through, so malformed input returns null instead
		// of throwing.
		Type type = new TypeToken<UserInfo>() {
		}.getType();
		try {
			userBean = gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :" + ex);
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :" + ex);
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :" + e);
		}
		return userBean;
	}

	@Override
	public DataBean addUserFriend(String userName)
			throws SocketTimeoutException {

		Param param = new Param();

		// The friend's name goes in friendUsername. This Param is passed straight to getData
		// without being set on the action, as in delUserFriend.
		param.setFriendUsername(userName);
		StringBuffer strBuffer = getData("userFriend_add", param);

		// Logs the raw reply; string concatenation prints "null" when getData returned nothing.
		LogUtil.e(TAG, "user add :" + strBuffer);
		return strBuffer == null ? null : parseData(strBuffer.toString());
	}

	@Override
	public DataBean delUserFriend(String userName)
			throws SocketTimeoutException {

		Param param = new Param();

		param.setFriendUsername(userName);
		StringBuffer strBuffer = getData("userFriend_del", param);

		LogUtil.e(TAG, "user del :" + strBuffer);
		return strBuffer == null ? null : parseData(strBuffer.toString());
	}

	@Override
	public UserInfo getUserLoginByOther(String source, String userId,
			String userName, String icon, String sex)
			throws SocketTimeoutException {
		UserInfo info = null;

		// Third-party login sends source, external user id, name, icon and sex in place of the
		// password fields. It still reuses the same "user_login" action and the same UserInfo
		// parsing as getUserLogin.
		Param param = new Param();
		param.setSource(source);
		param.setUserId(userId);
		param.setUserName(userName);
		param.setIcon(icon);
		param.setSex(sex);

		action.setUser(null);
		action.setParam(param);

		// 返回结果
		StringBuffer loginBuffer = getData("user_login", param);
		if (loginBuffer != null) {

			info = parse(loginBuffer.toString());
		}

		return info;
	}

	@Override
	public UserFrienndsBeanList getUserFriend(String page, String pageSize,String level)
			throws SocketTimeoutException {
		Param param = new Param();

		// Page, page size and level are passed through as strings without checks; a null reply
		// gives null, and so does a parse failure in parseUserFrienndData.
		param.setPage(page);
		param.setPagesize(pageSize);
		param.setLevel(level);
		action.setParam(param);
		StringBuffer queryBuffer = getData("userFriend_list", param);

		return queryBuffer == null ? null : parseUserFrienndData(queryBuffer
				.toString());
	}

	/**
	 * 功能描述：解析数据
	 * 
	 * @param data
	 * @return
	 */
	protected UserFrienndsBeanList parseUserFrienndData(String data) {
		// Same error handling as parse: every exception is logged with its text and null is
		// returned.
		UserFrienndsBeanList dataBean = null;
		Type type = new TypeToken<UserFrienndsBeanList>() {
		}.getType();
		try {
			dataBean = gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :" + ex);
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :" + ex);
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :" + e);
		}
		return dataBean;
	}

	/**
	 * 功能描述：解析数据
	 * 
	 * @param data
	 * @return
	 */
	protected UserFansBeanList parseUserFansData(String data) {
		UserFansBeanList dataBean = null;
		Type type = new TypeToken<UserFansBeanList>() {
		}.getType();
		try {
			dataBean = gson.fromJson(data, type);
		} catch (JsonSyntaxException ex) {
			LogUtil.e(TAG, "JsonSyntaxException :" + ex);
		} catch (IllegalStateException ex) {
			LogUtil.e(TAG, "IllegalStateException :" + ex);
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception :" + e);
		}
		return dataBean;
	}

	@Override
	public UserFansBeanList getUserFans(String page, String pageSize,String level)
			throws SocketTimeoutException {
		// Same request shape as getUserFriend, sent as "userFans_list" and parsed into
		// UserFansBeanList.
		Param param = new Param();

		param.setPage(page);
		param.setPagesize(pageSize);
		param.setLevel(level);
		action.setParam(param);
		StringBuffer queryBuffer = getData("userFans_list", param);

		return queryBuffer == null ? null : parseUserFansData(queryBuffer
				.toString());
	}

	@Override
	public DataBean addFeedback(String title, String content,String username)
			throws SocketTimeoutException {
		Param param = new Param();
		param.setTitle(title);
		param.setContent(content);
		param.setUsername(username);
		action.setParam(param);
		StringBuffer strBuffer = getData("feedback_add", param);

		// Logs the raw reply under the literal tag "TAG", not the class TAG constant.
		LogUtil.e("TAG", ""+strBuffer);
		return strBuffer == null ? null : parseData(strBuffer.toString());
	}
}
