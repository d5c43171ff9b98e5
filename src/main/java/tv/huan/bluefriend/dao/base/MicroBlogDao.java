/*
 * Contract for micro-blog operations: paged feeds and user lists, single-blog lookups, comments,
 * praise, votes and recommendations. Paged methods take page and pagesize as strings. Every method
 * declares SocketTimeoutException, so callers must handle a network timeout. Feeds, user lists and
 * recommendations come back as typed lists, while the per-item actions return the generic
 * DataBean.
 */
package tv.huan.bluefriend.dao.base;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.BlogUserList;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MicroBlogList;
import tv.huan.bluefriend.dao.impl.response.RecommendList;
import tv.huan.bluefriend.dao.impl.response.VoteResultBean;

public interface MicroBlogDao {
  /**
   * There are two vote calls: this one returns a VoteResultBean, while getVoteResult takes the
   * same pair of ids and returns a generic DataBean.
   */
  public VoteResultBean getVoteResultData(String voteid, String voteOptionId) throws SocketTimeoutException;

  public MicroBlogList getBlogFeed(String page, String pagesize, String type, String userid) throws SocketTimeoutException;

  public MicroBlogList getBlogListByUser(String page, String pagesize, String userId) throws SocketTimeoutException;

  public BlogUserList getBlogUserList(String page, String pagesize, String type) throws SocketTimeoutException;

  public DataBean getBlogInfoById(String id) throws SocketTimeoutException;

  /**
   * Takes the comment's own id, not the blog id that the neighbouring comment methods take.
   */
  public DataBean delBlogCommentByCId(String id) throws SocketTimeoutException;

  public DataBean getBlogCommentListByBlogId(String blogId) throws SocketTimeoutException;

  public DataBean addBlogCommentByBlogId(String blogId, String body) throws SocketTimeoutException;

  public DataBean addPraiseBlog(String blogId) throws SocketTimeoutException;

  public DataBean getPraiseListByBlogId(String blogId) throws SocketTimeoutException;

  public DataBean getUserVipList(String page, String pagesize) throws SocketTimeoutException;

  public DataBean getVoteResult(String voteId, String optionId) throws SocketTimeoutException;

  public RecommendList getRecommendList() throws SocketTimeoutException;
}
