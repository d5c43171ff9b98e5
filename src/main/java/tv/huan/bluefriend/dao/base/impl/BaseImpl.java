/*
 * Builds and posts JSON action requests for the DAO implementations and parses their replies with
 * Gson. The constructor fills one shared ActionType envelope with the username, developer keys and
 * device details. Each request sets the envelope's action name and Param, serializes it, and posts
 * it as the single form field jsonstr. When the network check fails, no request is made: a
 * tv.huan.network.change broadcast is sent and null is returned. The parse helpers log failures
 * and return null, so null is the common signal for no network, an empty reply through
 * loadDataFromNet, or unreadable JSON.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.dao.bean.ActionType;
import tv.huan.bluefriend.dao.bean.Developer;
import tv.huan.bluefriend.dao.bean.Device;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.bean.User;
import tv.huan.bluefriend.dao.impl.response.BlogUserList;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.Error;
import tv.huan.bluefriend.dao.impl.response.HomeBannerAdBean;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.net.HttpConn;
import tv.huan.bluefriend.network.CheckNetWorkStatus;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.LogUtil;

public class BaseImpl {
  public static final String TAG = BaseImpl.class.getSimpleName();
  /**
   * sendRequest(url, jsonstr) posts through this instance, while postFile calls the static
   * HttpConn.postFile instead.
   */
  private HttpConn httpConn = new HttpConn();
  /**
   * Every request on this instance reuses this one envelope, and setAction and setParam overwrite
   * it on each call. Two requests running at once on the same instance could therefore overwrite
   * each other's action and param before serialization.
   */
  protected ActionType action = new ActionType();
  /**
   * The username is copied from BFApplication only in this constructor, so a login that happens
   * after construction is not reflected until a new instance is made.
   */
  protected User user = new User();
  protected Developer developer;
  protected Device device;
  protected Gson gson;

  public BaseImpl(Context context) {
    this.user.setUsername(BFApplication.getUsername());
    this.action.setUser(this.user);
    this.developer = new Developer();
    this.developer.setApikey("YOUR_API_KEY");
    this.developer.setSecretkey("YOUR_SECRET_KEY");
    this.action.setDeveloper(this.developer);
    this.device = new Device();
    this.device.setDeviceId(BFApplication.getUUID());
    this.device.setMac(BFApplication.getMacAddress());
    // Width and height are sent as strings: a width of 1280 pixels becomes "1280".
    this.device.setWidth(new StringBuilder(String.valueOf(BFApplication.getWidthPixels(BFApplication.getDisplayMetrics())))
      .toString());
    this.device.setHeight(new StringBuilder(String.valueOf(BFApplication.getHeightPixels(BFApplication.getDisplayMetrics())))
      .toString());
    this.action.setDevice(this.device);
    this.gson = new Gson();
  }

  /**
   * Sets action and param before calling toJson, because serialization reads the envelope's
   * current field values. A null param, as AdvertiseImpl passes, is left out by Gson's default
   * settings.
   */
  protected StringBuffer sendRequest(String action, Param param) throws SocketTimeoutException {
    this.action.setAction(action);
    this.action.setParam(param);
    Type typeAction = new TypeToken<ActionType>() {}.getType();
    String jsonstr = this.gson.toJson(this.action, typeAction);

    // Uses the staging URL when BFApplication.PLATFORM == "TEST" holds under reference comparison,
    // and Constant.DEFAULT_URL otherwise.
    return sendRequest(
        BFApplication.PLATFORM == "TEST"
            ? "http://staging.example/json2"
            : Constant.DEFAULT_URL, jsonstr);
  }

  /**
   * Sends the same envelope plus a file, always to Constant.DEFAULT_URL whatever PLATFORM is.
   * Timeouts and any other exception are caught and printed here, so the method returns null for
   * them instead of throwing.
   */
  protected StringBuffer postFile(String action, Param param, File file) throws SocketTimeoutException {
    StringBuffer str = null;
    this.action.setAction(action);
    this.action.setParam(param);
    Type typeAction = new TypeToken<ActionType>() {}.getType();
    String Jsonstr = this.gson.toJson(this.action, typeAction);
    try {
      // With no network, no upload is attempted: the broadcast lets listeners react, and str stays
      // null.
      if (!CheckNetWorkStatus.checkNetStatus()) {
        Intent intent = new Intent();
        intent.setAction("tv.huan.network.change");
        BFApplication.getContext().sendBroadcast(intent);
      } else {
        str = HttpConn.postFile(Constant.DEFAULT_URL, Jsonstr, file);
      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * Posts jsonstr as the only form field to url and returns the raw reply, which may be empty. The
   * result is null when there is no network or when any exception, including a timeout, is caught
   * and printed.
   */
  protected StringBuffer sendRequest(String url, String jsonstr) throws SocketTimeoutException {
    StringBuffer str = null;
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("jsonstr", jsonstr);
    try {
      if (!CheckNetWorkStatus.checkNetStatus()) {
        Intent intent = new Intent();
        intent.setAction("tv.huan.network.change");
        BFApplication.getContext().sendBroadcast(intent);
      } else {
        str = this.httpConn.httppost(url, paramsMap);
      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * Maps a null or empty reply to null, so the parse helpers never receive an empty string. For
   * example, a zero-length buffer comes back as null, and any non-empty text is returned as it is.
   */
  protected StringBuffer loadDataFromNet(String actionName, Param param) throws SocketTimeoutException {
    StringBuffer response;
    try {
      response = sendRequest(actionName, param);
    } catch (SocketTimeoutException e) {
      throw e;
    }
    if ((response == null) || (response.length() == 0)) {
      response = null;
    }
    return response;
  }

  /**
   * Parses with Gson into the given Type; T is unchecked, so callers cast the result to the class
   * they passed. Any exception is logged and yields null.
   */
  protected <T> T parseDataByType(String jsonStr, Type type) {
    T dataBean = null;
    try {
      dataBean = this.gson.fromJson(jsonStr, type);
    } catch (JsonSyntaxException e) {
      LogUtil.e(TAG, "JsonSyntaxException", e);
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "IllegalStateException", e);
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception", e);
    }
    return dataBean;
  }

  /**
   * Works the same way as parseDataByType but is fixed to DataBean, returning null on any parse
   * failure. The fixed-type helpers below follow the same pattern for their own types.
   */
  protected DataBean parseData(String jsonStr) {
    DataBean dataBean = null;
    Type type = new TypeToken<DataBean>() {}.getType();
    try {
      dataBean = this.gson.fromJson(jsonStr, type);
    } catch (JsonSyntaxException e) {
      LogUtil.e(TAG, "JsonSyntaxException :");
      e.printStackTrace();
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "IllegalStateException :");
      e.printStackTrace();
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception :");
      e.printStackTrace();
    }
    return dataBean;
  }

  protected BlogUserList parseBlogUserList(String jsonStr) {
    BlogUserList dataBean = null;
    Type type = new TypeToken<BlogUserList>() {}.getType();
    try {
      dataBean = this.gson.fromJson(jsonStr, type);
    } catch (JsonSyntaxException e) {
      LogUtil.e(TAG, "JsonSyntaxException :", e);
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "IllegalStateException :" + e);
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception :" + e);
    }
    return dataBean;
  }

  protected Error parseError(String jsonStr) {
    Error dataBean = null;
    Type type = new TypeToken<Error>() {}.getType();
    try {
      dataBean = (Error) this.gson.fromJson(jsonStr, type);
    } catch (JsonSyntaxException e) {
      LogUtil.e(TAG, "JsonSyntaxException :" + e);
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "IllegalStateException :" + e);
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception :" + e);
    }
    return dataBean;
  }

  protected UserInfo parseQuery(String jsonStr) {
    UserInfo queryBean = null;
    Type type = new TypeToken<UserInfo>() {}.getType();
    try {
      queryBean = this.gson.fromJson(jsonStr, type);
    } catch (JsonSyntaxException e) {
      LogUtil.e(TAG, "JsonSyntaxException :" + e);
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "IllegalStateException :" + e);
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception :" + e);
    }
    return queryBean;
  }

  /**
   * Works like sendRequest(action, param) but always posts to Constant.DEFAULT_URL and ignores
   * PLATFORM.
   */
  protected StringBuffer sendRequestTask(String action, Param param) throws SocketTimeoutException {
    this.action.setAction(action);
    this.action.setParam(param);
    Type typeAction = new TypeToken<ActionType>() {}.getType();
    String jsonstr = this.gson.toJson(this.action, typeAction);
    return sendRequest(Constant.DEFAULT_URL, jsonstr);
  }

  /**
   * Parses the reply as a HomeBannerAdBean and returns null on any failure.
   */
  protected HomeBannerAdBean parseTask(String jsonStr) {
    HomeBannerAdBean dataBean = null;
    Type type = new TypeToken<HomeBannerAdBean>() {}.getType();
    try {
      dataBean = this.gson.fromJson(jsonStr, type);
    } catch (JsonSyntaxException e) {
      LogUtil.e(TAG, "JsonSyntaxException :");
      e.printStackTrace();
    } catch (IllegalStateException e) {
      LogUtil.e(TAG, "IllegalStateException :");
      e.printStackTrace();
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception :");
      e.printStackTrace();
    }
    return dataBean;
  }
}
