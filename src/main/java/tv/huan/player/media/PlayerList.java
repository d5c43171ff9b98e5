package tv.huan.player.media;

import java.util.List;

/**
 * The player's play list: the items, which one is playing, and the view that plays them.
 */
public class PlayerList {

	private List<MediaBean> playList;
	private int playIndex;
	private VideoView videoView;

	public PlayerList(List<MediaBean> playList, int playIndex, VideoView videoView) {
		// The list is kept as given, so the caller's later changes to it show here.
		this.playList = playList;
		this.playIndex = playIndex;
		this.videoView = videoView;
	}

	/** The item at the play index. */
	public MediaBean getCurrMediaBean() {
		// Throws IndexOutOfBoundsException when the index is outside the list, which includes any
		// index on an empty list.
		return playList.get(playIndex);
	}
}
