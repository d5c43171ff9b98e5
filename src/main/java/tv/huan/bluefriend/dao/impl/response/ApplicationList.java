/*
 * An empty class with no fields, so a reply mapped into it keeps nothing.
 */
package tv.huan.bluefriend.dao.impl.response;

public class ApplicationList {

}
