package tv.huan.bluefriend.db;

import android.net.Uri;

/**
 * Authority, MIME types and column names for the chat table.
 */
public class LiveChatBase {

	/**
	 * The provider matches chat URIs only under this authority.
	 */
	public static final String AUTHORITY = "tv.huan.zjtv";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.huan.chat";
	/**
	 * Holds the same dir type as CONTENT_TYPE, not an item type.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.huan.chat";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat");
	
	/**
	 * Ascending _id gives insertion order, since _id is the integer key.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * 昵称
     * <P>Type: TEXT</P>
     */
    public static final String NICK_NAME = "nickName";
    
    /**
     * 用户名
     * <P>Type: TEXT</P>
     */
    public static final String USER_NAME = "userName";
    
    /**
     * 头像
     * <P>Type: TEXT</P>
     */
    public static final String USER_IMG_PATH = "userImgPath";
    
    /**
     * 发送时间
     * <P>Type: TEXT</P>
     */
    public static final String SEND_TIME = "sendTime";
    
    /**
     * 消息内容
     * <P>Type: TEXT</P>
     */
    public static final String MESSAGE_CONTENT = "msgContent";
    
    /**
     * 消息类型
     * <P>Type: TEXT</P>
     */
    public static final String TYPE = "msgType";

    /**
     * 消息级别
     * <P>Type: TEXT</P>
     */
    public static final String TAG = "msgTag";
    
    /**
     * 登陆者用户id
     * <P>Type: TEXT</P>
     */
    public static final String LOGIN_USER_ID = "loginUserId";
    
    /**
     * 登陆者用户名
     * <P>Type: TEXT</P>
     */
    public static final String LOGIN_USER_NAME = "loginUserName";

}
