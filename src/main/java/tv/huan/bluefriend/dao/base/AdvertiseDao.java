/*
 * Declares the one call that fetches the advertisement list and may throw a socket timeout.
 */
package tv.huan.bluefriend.dao.base;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.dao.impl.response.AdvertiseList;

public interface AdvertiseDao {
  public AdvertiseList getAdvertiseList() throws SocketTimeoutException;
}
