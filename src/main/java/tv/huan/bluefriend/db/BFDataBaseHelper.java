/*
 * Creates and opens the bluefriend.db SQLite file at schema version 1 for BFContentProvider,
 * building the chat table and the local music table the first time. It also holds the two SQL
 * prefixes the provider completes with a quoted table name when clearing a table, and the TABLE
 * names both classes share.
 */
package tv.huan.bluefriend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tv.huan.bluefriend.db.BFDBS.MusicLocalColumns;

public class BFDataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = BFDataBaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "bluefriend.db";
	private static final int VERSION = 1;
	
	/**
	 * Both are prefixes completed by a quoted table name, as in DELETE FROM 'music_local_list'. A
	 * sqlite_sequence row exists only for AUTOINCREMENT tables, which here means the music table.
	 */
	public static final String SQLITE_SEQUENCE_TO_ZERO = "UPDATE sqlite_sequence SET seq = 0 WHERE NAME = ";
	public static final String DELETE_TABLE = "DELETE FROM ";
	

	public BFDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * 创建表单
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE runs in its own try block, so a failure on the chat table does not stop the
		// music table from being created. Errors are dropped silently.
		try {
			db.execSQL(getCreateChatTableString());
		} catch (Exception e) {

		}
		//创建本地音乐列表存储表单
		try {
		//music_id	,music_name,sideman_id	,file_name	file_path,during,upload_status,create_time
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(TABLE.MUSIC_LIST).append("(");
			// music_id is the AUTOINCREMENT key, so ids are not reused after deletes unless the
			// provider resets sqlite_sequence.
			sql.append(MusicLocalColumns.MUSIC_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			sql.append(MusicLocalColumns.MUSIC_NAME).append(" TEXT,");
			sql.append(MusicLocalColumns.SIDEMAN_ID).append(" TEXT,");
			sql.append(MusicLocalColumns.FILE_NAME).append(" TEXT,");
			sql.append(MusicLocalColumns.URI).append(" TEXT,");
			sql.append(MusicLocalColumns.DURING).append(" TEXT,");
			sql.append(MusicLocalColumns.UPLOAD_STATUS).append(" DATETIME DEFAULT CURRENT_TIMESTAMP,");
			sql.append(MusicLocalColumns.CREATED_TIME).append(" DATETIME DEFAULT CURRENT_TIMESTAMP");
			sql.append(")");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			
		}
	}

	/**
	 * Does nothing, so raising VERSION would leave existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public interface TABLE{
		//本地音乐存储
		public static final String MUSIC_LIST = "music_local_list";
		public static final String TELEVISION_TEST_TABLE_NAME = "chat";
	}
	
	/*nickName 昵称   userName 用户名   userImgPath头像  sendTime 发送时间
	msgContent 消息内容  msgType 消息类型  msgTag 消息级别  
	loginUserId 登陆者用户id   loginUserName登陆者用户名*/
	/**
	 * 聊天室消息
	 * @return
	 */
	public String getCreateChatTableString(){
		StringBuffer sql=new StringBuffer();
		// Plain CREATE TABLE without IF NOT EXISTS, so running it on a database that already has
		// the chat table throws.
		sql.append("CREATE TABLE ");
		sql.append(TABLE.TELEVISION_TEST_TABLE_NAME).append(" (");
		sql.append("_id").append(" INTEGER PRIMARY KEY,");
		sql.append(LiveChatBase.NICK_NAME).append(" TEXT,");
		sql.append(LiveChatBase.USER_NAME).append(" TEXT,");
		sql.append(LiveChatBase.USER_IMG_PATH).append(" TEXT,");
		sql.append(LiveChatBase.SEND_TIME).append(" TEXT,");
		sql.append(LiveChatBase.MESSAGE_CONTENT).append(" TEXT,");
		sql.append(LiveChatBase.TYPE).append(" TEXT,");
		sql.append(LiveChatBase.TAG).append(" TEXT,");
		sql.append(LiveChatBase.LOGIN_USER_ID).append(" TEXT,");
		sql.append(LiveChatBase.LOGIN_USER_NAME).append(" TEXT");
		sql.append(");");
		return sql.toString();
		
	}
	
}
