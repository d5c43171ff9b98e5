/*
 * Stores live chat messages through the content provider at LiveChatBase.CONTENT_URI and reads
 * them back as LiveChatInfo objects. saveUserChat turns a message into column values with
 * putChatInfo and inserts one row. Both query methods filter by msgTag and map each cursor row
 * back with getChatInfo, so the column names in the two helpers must stay the same. Callers
 * normally reach the shared instance through getInstance, and its context is the only state the
 * methods use.
 */
package tv.huan.bluefriend.db.interfaces.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.dao.impl.response.LiveChatInfo;
import tv.huan.bluefriend.db.LiveChatBase;
import tv.huan.bluefriend.db.interfaces.BFInfoManage;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;

public class BFInfoManageImpl implements BFInfoManage {
    private final static String TAG = BFInfoManageImpl.class.getSimpleName();
    private static BFInfoManageImpl mInstance = null;
    private Context mContext;

    public BFInfoManageImpl(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Creates the shared instance on the first call. Each later call swaps in the context passed
     * in, so all later provider calls use the most recent caller's context.
     */
    public static BFInfoManageImpl getInstance(Context ctx) {
        if (null == mInstance) {
            mInstance = new BFInfoManageImpl(ctx);
        } else {
            mInstance.mContext = ctx;
        }
        return mInstance;
    }

    @Override
    public void saveUserChat(LiveChatInfo chatDate) {
        ContentValues cv = putChatInfo(chatDate);
        mContext.getContentResolver().insert(LiveChatBase.CONTENT_URI, cv);
        LogUtil.i(TAG, "appClassLocal save ......................");
    }

    private ContentValues putChatInfo(LiveChatInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("nickName", info.getNickName());
        cv.put("userName", info.getUserName());
        cv.put("userImgPath", info.getUserImgPath());
        cv.put("msgContent", info.getMsgContent());
        cv.put("sendTime", info.getSendTime());
        // msgType is always written as the constant "0", whatever the message object holds.
        cv.put("msgType", "0");
        cv.put("msgTag", info.getTag());
        cv.put("loginUserId", info.getLoginUserId());
        cv.put("loginUserName", info.getLoginUserName());

        return cv;
    }

    @Override
    public List<LiveChatInfo> getUserChat(String msgTag) {
        List<LiveChatInfo> list = new ArrayList<LiveChatInfo>();
        // A null tag skips the query and yields an empty list. A null cursor from the provider
        // yields null, so callers must handle both outcomes.
        if (null != msgTag) {
            Cursor cursor = mContext.getContentResolver().query(LiveChatBase.CONTENT_URI,
                    null,
                    "msgTag=? ", new String[]{msgTag},
                    "_id ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveChatInfo userChat = getChatInfo(cursor);
                    list.add(userChat);
                }
                cursor.close();
            } else {
                list = null;
            }
        }
        return list;
    }

    private LiveChatInfo getChatInfo(Cursor cursor) {
        LiveChatInfo info = new LiveChatInfo();
        info.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        info.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        info.setUserImgPath(cursor.getString(cursor.getColumnIndex("userImgPath")));
        info.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
        // If DateUtil.getTime rejects the stored sendTime text, only the stack trace is printed.
        // The row is still returned, with its send time not set here.
        try {
            info.setSendTime(DateUtil.getTime(cursor.getString(cursor.getColumnIndex("sendTime"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        info.setType(cursor.getString(cursor.getColumnIndex("msgType")));
        info.setTag(cursor.getString(cursor.getColumnIndex("msgTag")));
        info.setLoginUserId(cursor.getString(cursor.getColumnIndex("loginUserId")));
        info.setLoginUserName(cursor.getString(cursor.getColumnIndex("loginUserName")));
        return info;
    }

    @Override
    public List getUserChatByTag(String msgTag, int limit) {
        List<LiveChatInfo> list = new ArrayList<LiveChatInfo>();
        if (null != msgTag) {
            // newest rows first, limited in the sort clause; reversed below into ascending order
            String limitStr = "_id desc limit " + limit;
            Cursor cursor = mContext.getContentResolver().query(LiveChatBase.CONTENT_URI,
                    null,
                    "msgTag=? and loginUserName = ?",
                    new String[]{msgTag, BFApplication.getUsername()},
                    limitStr);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveChatInfo userChat = getChatInfo(cursor);
                    list.add(userChat);
                }
                cursor.close();
                Collections.reverse(list);
            } else {
                list = null;
            }
        }
        return list;
    }
}
