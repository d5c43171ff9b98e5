/*
 * Contract for tasks and prizes: paged task and prize lists, reporting task actions and exchanging
 * prizes. The argument order differs between calls: sendTaskAdd takes taskId before userID, while
 * sendShareTask_add takes userID first. Callers must match each signature exactly, because all
 * arguments are strings and a swap still compiles.
 */
package tv.huan.bluefriend.dao.base;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.PrizeExChangeBean;
import tv.huan.bluefriend.dao.impl.response.PrizeList;
import tv.huan.bluefriend.dao.impl.response.TaskList;

public interface TaskDao {

  public TaskList getTaskList(String page, String pagesize) throws SocketTimeoutException;

  public DataBean sendTaskAdd(String taskId, String userID, String type) throws SocketTimeoutException;

  public PrizeList getPrizeList(String page, String pagesize) throws SocketTimeoutException;

  public DataBean sendShareTask_add(String userID, String taskId, String type) throws SocketTimeoutException;

  /**
   * Returns a dedicated PrizeExChangeBean rather than the generic DataBean that the other action
   * calls return.
   */
  public PrizeExChangeBean sendPrizeExChangeBean(String userID, String prizeId, String num) throws SocketTimeoutException;
}
