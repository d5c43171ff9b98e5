/*
 * Contract for account and social operations. It covers password and third-party login, user
 * lookup, registration, SMS, password recovery and change, profile and avatar updates, feedback,
 * and fan and friend lists. Login and lookup return a parsed UserInfo. Registration, SMS, password
 * and profile calls return the raw StringBuffer reply, so their callers must parse it themselves.
 * Calls taking a Param expect the caller to fill its fields first, and every method declares
 * SocketTimeoutException.
 */
package tv.huan.bluefriend.dao.base;

import java.io.File;
import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserFansBeanList;
import tv.huan.bluefriend.dao.impl.response.UserFrienndsBeanList;
import tv.huan.bluefriend.dao.impl.response.UserInfo;

public interface UserDao {
  public UserInfo getUserLogin(String username, String passwrod) throws SocketTimeoutException;

  public UserInfo queryUserInfo(String username) throws SocketTimeoutException;

  public DataBean addFeedback(String content, String app_version, String type) throws SocketTimeoutException;

  public UserInfo getUserLoginByOther(String name, String coding, String type, String edition, String lang)
    throws SocketTimeoutException;

  public StringBuffer getUserRegister(Param param) throws SocketTimeoutException;

  public StringBuffer getSMSSend(String username, String sms) throws SocketTimeoutException;

  public StringBuffer retrievePassword(Param param) throws SocketTimeoutException;

  public StringBuffer UpdatePersonalInfo(Param param) throws SocketTimeoutException;

  /**
   * Uploads a local File as the avatar for userId and returns a DataBean.
   */
  public DataBean userAvatarUpdate(String userId, File file) throws SocketTimeoutException;

  public StringBuffer changePassword(Param param) throws SocketTimeoutException;

  /**
   * Fans and friends lists for userId are paged by string page and pagesize.
   */
  public UserFansBeanList getUserFans(String userId, String page, String pagesize) throws SocketTimeoutException;

  public UserFrienndsBeanList getUserFriend(String userId, String page, String pagesize) throws SocketTimeoutException;

  public DataBean addUserFriend(String userId) throws SocketTimeoutException;

  public DataBean delUserFriend(String userId) throws SocketTimeoutException;
}
