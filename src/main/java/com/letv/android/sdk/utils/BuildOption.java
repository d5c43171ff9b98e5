/*
 * Holds one static, mutable build flag. LetvSign reads it to choose the "cf" request value.
 */
package com.letv.android.sdk.utils;

public class BuildOption {

	 public static boolean IS_CONTAIN_NEO_VFP_SO_LIB = true;
}
