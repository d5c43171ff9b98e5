/*
 * Exposes the app's SQLite database through a ContentProvider that routes URIs with a UriMatcher
 * to two tables: a live-chat table under LiveChatBase.AUTHORITY and a local music list under
 * BFDBS.AUTHORITY. onCreate opens one readable and one writable handle from BFDataBaseHelper, and
 * every later request works on these shared handles. query, insert, update and delete are
 * synchronized on the provider instance. Chat cursors register for change notification, and write
 * paths call notifyChange so those cursors refresh. applyBatch wraps the default batch loop in one
 * transaction on the writable handle.
 */
package tv.huan.bluefriend.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import tv.huan.bluefriend.db.BFDataBaseHelper.TABLE;
import tv.huan.bluefriend.utils.LogUtil;

public class BFContentProvider extends ContentProvider {
	private static final String TAG = "BFContentProvider";

	private BFDataBaseHelper bfDataBaseHelper;
	/**
	 * Both handles are opened once in onCreate and shared by every later call; the provider never
	 * closes them.
	 */
	SQLiteDatabase Readtabledb;
	SQLiteDatabase Writabledb;	
	
	/**
	 * Match codes returned by mUriMatcher; each case label in query, insert, update, delete and
	 * getType keys off one of these values.
	 */
	public static final int MUSIC = 0x7;
	public static final int MUSIC_INSERT = 0x8;
	public static final int MUSIC_DELETE = 0x9;
	public static final int MUSIC_UPDATE = 0xa;
	public static final int MUSICS = 0x6;
	
	//live_chat消息类型
	private static final int LIVE_CHAT = 0x1;
	
	/**
	 * Built once in the static block. Any URI not added there matches NO_MATCH and falls to a
	 * default branch, which throws IllegalArgumentException.
	 */
	private static final UriMatcher mUriMatcher;
	
	static {
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		//直播聊天数据
		mUriMatcher.addURI(LiveChatBase.AUTHORITY, "chat", LIVE_CHAT);
	
		/*   local music list */
		mUriMatcher.addURI(BFDBS.AUTHORITY, "musics", MUSICS);
		// The # wildcard matches a numeric path segment, so a path such as music/5 maps to MUSIC.
		mUriMatcher.addURI(BFDBS.AUTHORITY, "music/#", MUSIC);
		mUriMatcher.addURI(BFDBS.AUTHORITY, "music_insert", MUSIC_INSERT);
		mUriMatcher.addURI(BFDBS.AUTHORITY, "music_delete", MUSIC_DELETE);
		mUriMatcher.addURI(BFDBS.AUTHORITY, "music_update", MUSIC_UPDATE);
	}
	
	/**
	 * 生命周期： ContentProvider onCreate方法总是先于Application里的onCreate方法被调用。
	 * 设置发生在进程创建的时候。
	 * 
	 * 在进程的生命周期中只触发一次。
	 */
	@Override
	public boolean onCreate() {
		// Opening the databases here triggers BFDataBaseHelper.onCreate on first launch, so both
		// tables exist before any request arrives. Returning true tells the framework the provider
		// loaded.
		bfDataBaseHelper = new BFDataBaseHelper(getContext());
		Readtabledb = bfDataBaseHelper.getReadableDatabase();
		Writabledb = bfDataBaseHelper.getWritableDatabase();
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// SQLiteQueryBuilder生成规范的SQL语句
		SQLiteQueryBuilder sqliteQBuilder = new SQLiteQueryBuilder();

		// Only MUSICS and LIVE_CHAT are served here. MUSICS queries the music table directly with
		// the caller's selection and sort. LIVE_CHAT goes through SQLiteQueryBuilder and uses _id
		// ASC when sortOrder is null or empty.
		String orderBy;
		switch (mUriMatcher.match(uri)) {
		case MUSICS:
			LogUtil.e(TAG, "MUSIC_LIST selection:"+selection+" selectargs :"+Arrays.toString(selectionArgs));
			// Unlike the chat branch, no notification URI is set on this cursor.
			Cursor musisCursor = Readtabledb.query(TABLE.MUSIC_LIST, projection, selection, selectionArgs, null, null, sortOrder);
			return musisCursor;
		case LIVE_CHAT:
			sqliteQBuilder.setTables(TABLE.TELEVISION_TEST_TABLE_NAME);
			//没有sortorder,则使用默认的排序
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = LiveChatBase.DEFAULT_SORT_ORDER;
			} else {
				orderBy = sortOrder;
			}
			Cursor chatCursor = sqliteQBuilder.query(Readtabledb, projection, selection, selectionArgs, null, null, orderBy);

			/**
			 * 接收监听该Cursor的Uri，当有数据发生改变时获得通知
			 */
			chatCursor.setNotificationUri(getContext().getContentResolver(), uri);
			return chatCursor;

		default:
			throw new IllegalArgumentException("BFContentProvider:Query method, Unknown Uri=" + uri);
		}
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only LIVE_CHAT can be updated. When values is null the switch is skipped and 0 is
		// returned without checking the URI, so even an unknown URI does not throw in that case.
		int result = 0;
		if (values != null) {
			switch (mUriMatcher.match(uri)) {
			case LIVE_CHAT:
				result = Writabledb.update(TABLE.TELEVISION_TEST_TABLE_NAME, values, selection, selectionArgs);
				   /*发送更新的广播，链接数据库监听*/
                getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new IllegalArgumentException("BFContentProvider:Update method, Unknown Uri=" + uri);
			}
		}
		return result;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		// LIVE_CHAT and MUSIC_DELETE remove matching rows and return the count. MUSICS empties the
		// whole music table and resets its id counter, returning 0 because the helper's result is
		// not stored. Observers of the request URI are notified in all three cases, even when no
		// row was removed.
		int result = 0;
		switch (mUriMatcher.match(uri)) {
		case LIVE_CHAT:
			result = Writabledb.delete(TABLE.TELEVISION_TEST_TABLE_NAME, selection, selectionArgs);
			break;
		case MUSIC_DELETE:
			result = deleteDataBySelection(TABLE.MUSIC_LIST, selection, selectionArgs);
			break;
		case MUSICS:
			clearDataByTableName(TABLE.MUSIC_LIST);
			break;
		default:
			throw new IllegalArgumentException("BFContentProvider:Delete method, Unknown Uri=" + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return result;
	}
	
	
	/**
	 * Runs DELETE FROM on the table, then sets its sqlite_sequence entry to 0 so AUTOINCREMENT ids
	 * restart at 1. Each statement's failure is dropped on its own, so a failed delete still
	 * attempts the reset. The method always returns -1.
	 */
	private int clearDataByTableName(String tabName) {
		int insertId = -1;
		LogUtil.e(TAG,"clearDataByTableName insertId ="+tabName);
		SQLiteDatabase db = Readtabledb;
		////删除表
		try {
			// The table name is wrapped in single quotes, giving for example DELETE FROM
			// 'music_local_list'.
			db.execSQL(BFDataBaseHelper.DELETE_TABLE+"'"+tabName+"'");
		} catch (Exception e) {
		}
		////归零重置自增ID
		try {
			db.execSQL(BFDataBaseHelper.SQLITE_SEQUENCE_TO_ZERO+"'"+tabName+"'");
		} catch (Exception e) {
		}
		
		return insertId;
	}


	/**
	 * Returns the number of rows removed by SQLiteDatabase.delete, 0 when nothing matched.
	 */
	private int deleteDataBySelection(String tabName,String selection, String[] selectionArgs){
		SQLiteDatabase db = Writabledb;
		int insertId = -1;
		insertId = db.delete(tabName, selection, selectionArgs);
		LogUtil.e(TAG,"delete insertId ="+insertId);
		return insertId;
	}
	
	@Override
	public String getType(Uri uri) {
		// Chat URIs report LiveChatBase.CONTENT_TYPE, the single-music and music operation URIs an
		// item MIME type, and MUSICS a directory type. Unknown URIs throw rather than returning
		// null.
		switch (mUriMatcher.match(uri)) {
		case LIVE_CHAT:
			return LiveChatBase.CONTENT_TYPE;
		case MUSIC:
		case MUSIC_DELETE:
		case MUSIC_INSERT:
		case MUSIC_UPDATE:
			return "vnd.android.cursor.item/tv.huan.bluefriend";

		case MUSICS:
			return "vnd.android.cursor.dir/tv.huan.bluefriend";
		default:
			throw new IllegalArgumentException("BFContentProvider:Unknown Uri=" + uri);
		}
	}

	/** 
	 * 本方法可能被多个线程调用，因此应该是线程安全的，我们只需要加上synchronized关键字 
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		
		// Only LIVE_CHAT and MUSIC_INSERT accept inserts. The result is the new row's URI, or null
		// when SQLiteDatabase.insert reports failure.
		Uri insertResultUri;

		switch (mUriMatcher.match(uri)) {
		case LIVE_CHAT:
			insertResultUri = insertValuesByTable(uri, TABLE.TELEVISION_TEST_TABLE_NAME ,null, values);
			break;
		case MUSIC_INSERT:
			insertResultUri = insertValuesByTable(uri, TABLE.MUSIC_LIST, BFDBS.MusicLocalColumns._ID, values);
			break;

		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}

		return insertResultUri;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure. Only a positive id builds a result URI, by
	 * appending the id to the request URI: id 12 on .../music_insert gives .../music_insert/12.
	 * Observers of that URI are then notified. On failure the method returns null and sends no
	 * notification.
	 */
	private Uri insertValuesByTable(Uri uri,String table,String nullHack, ContentValues values) {
		long insertId = -1;
		Uri insertResultUri = null;
		SQLiteDatabase db = Writabledb;
		insertId = db.insert(table,nullHack, values);
		LogUtil.e(TAG,table+" insertId ="+insertId);
		if (insertId > 0) {
			insertResultUri = ContentUris.withAppendedId(uri, insertId);
			getContext().getContentResolver().notifyChange(insertResultUri, null);
		}
		return insertResultUri;
	}

	/**
	 * Runs every operation inside one transaction on the writable handle. If any operation throws,
	 * setTransactionSuccessful is skipped and endTransaction in the finally block rolls all of
	 * them back; otherwise all are committed together.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		Writabledb.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			Writabledb.setTransactionSuccessful();
			return results;
		} finally {
			Writabledb.endTransaction();
		}
	}
	
	/** 
     * 查询指定Uri的数据，可指定分组、过滤和条数限制。 
     *  
     */  
    public synchronized Cursor query2(Uri uri, String[] projection, String selection, String[] selectionArgs, 
            String sortOrder, String groupBy, String having, String limit){  
              
        // Same as the chat branch of query, but it also forwards groupBy, having and limit. It is
        // not an override, so only code holding a BFContentProvider reference can call it, and it
        // serves LIVE_CHAT only.
        SQLiteQueryBuilder sqliteQBuilder = new SQLiteQueryBuilder();   
          
        switch(mUriMatcher.match(uri)){  
        case LIVE_CHAT:
            sqliteQBuilder.setTables(TABLE.TELEVISION_TEST_TABLE_NAME);  
            //没有sortorder,则使用默认的排序  
            String orderBy;  
            if (TextUtils.isEmpty(sortOrder)) {  
                orderBy = LiveChatBase.DEFAULT_SORT_ORDER;  
            } else { 
                orderBy = sortOrder;  
            }  
            Cursor c = sqliteQBuilder.query(Readtabledb,projection, selection, selectionArgs, groupBy, having, orderBy, limit);
              
            /** 
             * 接收监听该Cursor的Uri，当有数据发生改变时获得通知 
             */  
              
            c.setNotificationUri(getContext().getContentResolver(), uri); 
            return c;  
  
        default:  
            throw new IllegalArgumentException("BFContentProvider:Query method, Unknown Uri=" + uri);  
        }  
    }
 
}
