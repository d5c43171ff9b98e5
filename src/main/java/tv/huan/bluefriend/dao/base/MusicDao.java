/*
 * Contract for listing, uploading, deleting, praising and auditioning music. Listings are paged
 * with string page and pagesize plus a type filter, and the per-track actions return a generic
 * DataBean. Every method declares SocketTimeoutException.
 */
package tv.huan.bluefriend.dao.base;

import java.io.File;
import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MusicList;

public interface MusicDao {
  public MusicList getAllMusicList(String page, String pagesize, String type) throws SocketTimeoutException;

  public MusicList getAllMusicListByUser(String page, String pagesize, String userId, String type) throws SocketTimeoutException;

  public DataBean delMusicById(String musicId) throws SocketTimeoutException;

  /**
   * Uploads a local File together with the durarion string.
   */
  public DataBean addMusicByUser(String durarion, File file) throws SocketTimeoutException;

  public DataBean addPraiseMusicById(String musicId) throws SocketTimeoutException;

  public DataBean auditionMusicById(String musicId) throws SocketTimeoutException;
}
