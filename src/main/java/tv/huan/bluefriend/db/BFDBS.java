/*
 * Defines the music provider's authority, the content URIs that BFContentProvider maps to music
 * operations, and the column names of the local music table. These names are shared by the
 * provider, the table schema in BFDataBaseHelper and BFDBAPI.
 */
package tv.huan.bluefriend.db;

import android.net.Uri;

public class BFDBS {
	public static final String AUTHORITY = "tv.huan.bulefriend.db.providers.music";
	
	public static final Uri CONTENT_MUSICS_URI = Uri.parse("content://" + AUTHORITY + "/musics");
	/**
	 * Without an id this URI does not match the provider's music/# pattern; an id must be
	 * appended, as in .../music/3.
	 */
	public static final Uri CONTENT_MUSIC_URI = Uri.parse("content://" + AUTHORITY + "/music");
	public static final Uri CONTENT_MUSIC_INSERT_URI = Uri.parse("content://" + AUTHORITY + "/music_insert");
	public static final Uri CONTENT_MUSIC_DELETE_URI = Uri.parse("content://" + AUTHORITY + "/music_delete");
	public static final Uri CONTENT_MUSIC_UPDATE_URI = Uri.parse("content://" + AUTHORITY + "/music_update");
	
	public interface MusicLocalColumns  {
		public static final String _ID = "_id";
		public static final String MUSIC_ID = "music_id";
		public static final String MUSIC_NAME = "music_name";
		public static final String SIDEMAN_ID = "sideman_id";
		public static final String FILE_NAME = "file_name";
		public static final String URI = "file_path";
		public static final String DURING = "during";
		public static final String UPLOAD_STATUS = "upload_status";
		public static final String CREATED_TIME = "create_time";
	}

}
