package tv.huan.bluefriend.utils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

	/**
	 * Size of the list, 0 for null.
	 */
	public static <V> int getSize(List<V> sourceList) {
		// Lets callers use the size as a loop bound without a null check.
		return sourceList == null ? 0 : sourceList.size();
	}
}
