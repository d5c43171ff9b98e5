package tv.huan.player.letv;

import android.content.Context;

import com.letv.playutils.PlayUtils;

/**
 * Plays a video of the video cloud: PlayUtils asks the cloud for the play address of the video
 * and opens the player screen on it.
 */
public class HuanPlayUtils {

	private static final String USER_KEY = "YOUR_SECRET_KEY";
	private static final String USER_UNIQUE = "YOUR_USER_UNIQUE";

	/**
	 * @param video the video's unique id in the cloud
	 * @param title the name shown by the player; when empty the cloud's name is used
	 */
	public static void playVideo(Context context, String video, String title) {
		// The same key and unique go with every video. Only the video id and title vary per call.
		PlayUtils.playVideo(context, USER_KEY, USER_UNIQUE, video, title);
	}
}
