/*
 * Fetches one page of message log entries by posting the messageLog_list action with page and
 * pagesize through BaseImpl. The reply is parsed into a MessageList. No network, an empty reply or
 * bad JSON all yield null.
 */
package tv.huan.bluefriend.dao.base.impl;

import android.content.Context;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.base.MessageDao;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.MessageList;
import tv.huan.bluefriend.utils.LogUtil;

public class MessageImpl extends BaseImpl implements MessageDao {
  public MessageImpl(Context context) {
    super(context);
  }

  /**
   * Only page and pagesize are put into the Param. The request is built from the shared envelope,
   * and sendRequest sets its param again from the argument passed to loadDataFromNet.
   */
  public MessageList getMessageList(String page, String pagesize,String username) throws SocketTimeoutException {
    LogUtil.v(TAG, ">> getMessageList page:" + page + " pagesize :" + pagesize);
    Param param = new Param();
    param.setPage(page);
    param.setPagesize(pagesize);
    action.setParam(param);
    StringBuffer strBuffer = loadDataFromNet("messageLog_list", param);
    return strBuffer == null ?
      null : (MessageList) parseDataByType(strBuffer.toString(),
      MessageList.class);
  }

  /**
   * Maps a null or empty reply to null, so getMessageList decides with a single null check; a
   * timeout thrown by sendRequest propagates to the caller.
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
