/*
 * Contract for tribe, vote and application listings, plus an action that adds blueberries. Tribe
 * and vote lists are paged with string page and pagesize, and the application list takes no
 * arguments. Each call declares SocketTimeoutException.
 */
package tv.huan.bluefriend.dao.base;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.ApplicationList;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.TribeList;
import tv.huan.bluefriend.dao.impl.response.VoteList;

public interface TribeDao {
  public TribeList getTribeList(String page, String pagesize) throws SocketTimeoutException;

  /**
   * Arguments go in the order taskId, userID, num, and all three are strings.
   */
  public DataBean sendBlueBerriesAdd(String taskId, String userID, String num) throws SocketTimeoutException;

  public VoteList getVoteList(String page, String pagesize) throws SocketTimeoutException;

  public ApplicationList getApplicationList() throws SocketTimeoutException;
}
