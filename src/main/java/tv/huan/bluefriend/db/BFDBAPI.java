/*
 * Wraps the music URIs of BFContentProvider in simple calls made through the application's
 * ContentResolver: add a track, delete tracks by path and duration, clear the table, list all
 * tracks and test whether a music id is present. Callers use one lazily created instance, and
 * inserts reuse a ContentValues field held by that instance. The int-returning methods report 0
 * for success and -1 for failure, catching exceptions instead of passing them on.
 */
package tv.huan.bluefriend.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.dao.impl.response.MusicBean;
import tv.huan.bluefriend.utils.LogUtil;

public class BFDBAPI {
	
	public static final String TAG = BFDBAPI.class.getSimpleName();

	/**
	 * Created on the first getInstance call; the synchronized getter ensures only one instance is
	 * built even if threads race.
	 */
	private static BFDBAPI mInstance=null;
	
	public static synchronized BFDBAPI getInstance() {
		if(mInstance==null){
			mInstance = new BFDBAPI();
		}
		return mInstance;
	}
	
	/**
	 * Shared across insertOrderProgramByInfo calls: allocated once, then cleared before each fill.
	 */
	private ContentValues values = null;
	
	/**
	 * 插入一条本地音乐信息到数据库中
	 * 
	 * @return -1 :插入失败,0插入成功
	 */
	public int insertOrderProgramByInfo(String musicId, String musicName, String sideManId, String fileName, String filepath, String during, String uploadStatus, String createTime) {
		// Returns -1 without touching the database when musicName, filepath or during is null.
		// musicId and the other arguments may be null and are stored as given.
		int result = -1;
		if(musicName != null && filepath != null && during != null){
			if(values == null){
				values = new ContentValues();
			}else{
				values.clear();
			}
			values.put(BFDBS.MusicLocalColumns.MUSIC_ID, musicId);
			values.put(BFDBS.MusicLocalColumns.MUSIC_NAME, musicName);
			values.put(BFDBS.MusicLocalColumns.SIDEMAN_ID, sideManId);
			values.put(BFDBS.MusicLocalColumns.FILE_NAME, fileName);
			values.put(BFDBS.MusicLocalColumns.URI, filepath);
			values.put(BFDBS.MusicLocalColumns.DURING, during);
			values.put(BFDBS.MusicLocalColumns.UPLOAD_STATUS, uploadStatus);
			values.put(BFDBS.MusicLocalColumns.CREATED_TIME, createTime);
			
			result  = insertValuesToTable(BFDBS.CONTENT_MUSIC_INSERT_URI,values);
		}
		return result ;
	}

	/**
	 * ContentUris.parseId reads the last path segment of the returned URI. A URI such as
	 * .../music_insert/12 yields 12 and a result of 0. When the provider returns null after a
	 * failed insert, parseId throws and the catch turns that into -1.
	 */
	private int insertValuesToTable(Uri uri,ContentValues values) {
		int result = -1;
		try {
			Uri resultUri = BFApplication.getContext().getContentResolver().insert(uri, values);
			long rawId = ContentUris.parseId(resultUri);
			LogUtil.e(TAG, "rawId :"+rawId);
			if (rawId != -1) {
				result = 0;
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * 按文件路径和时长移除本地音乐信息
	 * 
	 * @return -1 :删除失败,0删除成功
	 */
	public int deleteMusicProgramByInfo(String wikiId, String channelCode, String channelName, String programName, String startTime) {
		// Whatever the parameter names, channelCode is matched against the file_path column and
		// startTime against the during column, both with LIKE. wikiId, channelName and programName
		// are ignored. Returns -1 if either argument that is used is null.
		int result = -1;
		if(channelCode != null &&  startTime != null){
			LogUtil.e(TAG, "deleteMusicProgramByInfo startTime:"+startTime);
			// LIKE without wildcards compares equal ignoring ASCII case, so a value containing %
			// or _ matches more rows.
			String where = BFDBS.MusicLocalColumns.URI+" like ?"+" and " + BFDBS.MusicLocalColumns.DURING+" like ?";
			String[] selectArgs = {channelCode,startTime};
			result = deleteValuesByWhere(BFDBS.CONTENT_MUSIC_DELETE_URI, where, selectArgs);
		}
		return result;
	}
	
	
	/**
	 * The MUSIC_DELETE path returns a row count of zero or more, so any call that does not throw
	 * reports 0, even when no row matched. Exceptions, such as the provider's unknown-URI error,
	 * become -1.
	 */
	private int deleteValuesByWhere(Uri uri, String where, String[] selections){
		int result = -1;
		int numRow = -1;
		try {
			numRow = BFApplication.getContext().getContentResolver().delete(uri, where, selections);
			if(numRow != -1){
				result = 0;
			}
			 
			LogUtil.e(TAG, " in deleteValuesByWhere numRow = " + numRow);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * 清空本地音乐表单
	 */
	public int clearOrderDataByUri() {
		// Deletes through the MUSICS URI, which the provider handles by emptying the table and
		// resetting its id sequence. 0 means no exception was raised; -1 means clearDataByTable
		// threw.
		int result = -1;
		try {
			LogUtil.e(TAG, "clearOrderPrograms ");
			clearDataByTable(BFDBS.CONTENT_MUSICS_URI);
			result = 0;
		} catch (Exception e) {

		}
		return result;
	}
	
	
	/**
	 * Rethrows any resolver failure as a plain Exception naming the URI, without the original
	 * cause.
	 */
	public void clearDataByTable(Uri uri) throws Exception{
		try {
			BFApplication.getContext().getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			throw new Exception("clear "+uri+" fail");
		}
	}

	public Vector<MusicBean> getLocalMusicList() {
		// Reads every music row ordered by create_time ascending and maps each row to a MusicBean.
		// Returns null when an exception occurs or the resolver gives no cursor. Returns an empty
		// Vector when the table has no rows.
		Vector<MusicBean> liveprogramVector = null;
		try {
			LogUtil.e(TAG, "queryFavoriteData ");
			Cursor cursor = BFApplication.getContext().getContentResolver().query(BFDBS.CONTENT_MUSICS_URI, null, null, null, BFDBS.MusicLocalColumns.CREATED_TIME + " ASC");
			if (cursor != null) {
				int musicIdColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.MUSIC_ID);
				int musicNameColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.MUSIC_NAME);
				int sidemanColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.SIDEMAN_ID);
				int fileNameColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.FILE_NAME);
				int uriColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.URI);
				int durColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.DURING);
				int uploadStateColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.UPLOAD_STATUS);
				int createTimeColumn = cursor.getColumnIndex(BFDBS.MusicLocalColumns.CREATED_TIME);
				liveprogramVector = new Vector<MusicBean>();
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String musicId = cursor.getString(musicIdColumn);
					String musicName = cursor.getString(musicNameColumn);
					String sidemanId = cursor.getString(sidemanColumn);
					String fileName = cursor.getString(fileNameColumn);
					String uri = cursor.getString(uriColumn);
					String dur = cursor.getString(durColumn);
					String uploadState = cursor.getString(uploadStateColumn);
					String createdTime = cursor.getString(createTimeColumn);

					MusicBean programbean = new MusicBean();
					programbean.setId(musicId);
					programbean.setName(musicName);
					programbean.setSidemanId(sidemanId);
					programbean.setUrl(uri);
					programbean.setDuring(dur);
					programbean.setCreatedtime(createdTime);
					liveprogramVector.add(programbean);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			liveprogramVector = null;
			e.printStackTrace();
		}

		return liveprogramVector;
	}

	/**
	 * 根据musicId查询本地音乐表单中是否包含
	 * 
	 * @param musicId
	 * @return
	 */
	public boolean isExsitByMusicId(String musicId) {
		// A null musicId returns false without querying; otherwise the id is matched with LIKE
		// through the MUSICS URI.
		boolean isExisted = false;
		LogUtil.e(TAG, "isFavoriteChannelByCode channelcode =" + musicId);
		if (musicId != null) {
			String selection = BFDBS.MusicLocalColumns.MUSIC_ID + " like ?";
			String[] selectionArgs = { musicId };
			isExisted = isExistedBySelection(BFDBS.CONTENT_MUSICS_URI, selection, selectionArgs);
		}
		return isExisted;
	}
 
	private boolean isExistedBySelection(Uri uri, String selection,
			String[] selectionArgs) {
		// True when the cursor holds at least one row. A null cursor, or a RuntimeException such
		// as the provider's unknown-URI error, counts as not found.
		boolean isExisted = false;
		try {
			Cursor dbCursor = BFApplication.getContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
			if (dbCursor == null) {
				isExisted = false;
			} else {	
				LogUtil.e(TAG, "in isExistedBySelection count = " + dbCursor.getCount());
				isExisted = dbCursor.getCount() > 0 ? true : false;
				dbCursor.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			isExisted = false;
		}
		return isExisted;
	}
	
}
