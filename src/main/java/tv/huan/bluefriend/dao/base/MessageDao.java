/*
 * Declares a paged message-list fetch; the page, page size and username all go in as strings, and
 * the call may throw a socket timeout.
 */
package tv.huan.bluefriend.dao.base;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.MessageList;

public interface MessageDao {
  public MessageList getMessageList(String page, String pagesize,String username) throws SocketTimeoutException;
}
