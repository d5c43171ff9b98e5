/*
 * Fetches the start-page advertisement list by posting the recommend_startPage action, with no
 * Param, through BaseImpl. The JSON reply is then parsed with Gson into an AdvertiseList. A null
 * or empty reply yields null, so callers must check for null as well as handle the declared
 * timeout.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.AdvertiseDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.AdvertiseList;
import tv.huan.bluefriend.utils.LogUtil;

public class AdvertiseImpl extends BaseImpl implements AdvertiseDao {
  public AdvertiseImpl(Context context) {
    super(context);
  }

  public AdvertiseList getAdvertiseList() throws SocketTimeoutException {
    LogUtil.v(TAG, "action :recommend start page");
    StringBuffer strBuffer = loadDataFromNet("recommend_startPage", null);
    AdvertiseList advertiseList;
    if (strBuffer != null) {
      // parseDataByType returns null when Gson fails, so a non-empty reply can still produce a
      // null list.
      advertiseList = (AdvertiseList) parseDataByType(strBuffer.toString(), AdvertiseList.class);
    } else {
      advertiseList = null;
    }
    return advertiseList;
  }

  /**
   * Turns an empty reply into null, so getAdvertiseList needs only one null check; a timeout
   * thrown by sendRequest is passed on unchanged.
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
}
