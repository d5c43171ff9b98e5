/*
 * Contract for video content: home recommendations and categories, the menu, paged video and
 * recommended lists, paged package lists, package detail by id, and home banner ads. Only the list
 * calls take paging strings. The home, menu, banner and category calls take no arguments. Each
 * method declares SocketTimeoutException.
 */
package tv.huan.bluefriend.dao.base;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.HomeBannerAdList;
import tv.huan.bluefriend.dao.impl.response.VideoHomeCategoryList;
import tv.huan.bluefriend.dao.impl.response.VideoHomeRecommendList;
import tv.huan.bluefriend.dao.impl.response.VideoList;
import tv.huan.bluefriend.dao.impl.response.VideoMenuList;
import tv.huan.bluefriend.dao.impl.response.VideoPackageList;
import tv.huan.bluefriend.dao.impl.response.VideoPackageResp;

public interface VideoDao {
  public VideoHomeRecommendList getHomeVideoRecommendList() throws SocketTimeoutException;
  public VideoMenuList getVideoMenuList() throws SocketTimeoutException;
	public VideoList getVideoList(String page, String pagesize, String type) throws SocketTimeoutException;

	public VideoList getVideoRecommendList(String page, String pagesize) throws SocketTimeoutException;

  /**
   * order and categoryId narrow the package list, and all four arguments are strings.
   */
  public VideoPackageList getVideoPackageList(String page, String pagesize, String order, String categoryId)
    throws SocketTimeoutException;

  public VideoPackageResp getVideoPackageInfo(String videoId) throws SocketTimeoutException;

  public HomeBannerAdList getBannerAdBean() throws SocketTimeoutException;

  public VideoHomeCategoryList getVideosHomeCategoryList() throws SocketTimeoutException;
}
