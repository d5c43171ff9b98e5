package tv.huan.player.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable item: a video, or (type "1") a video package. Parcelable, so a play list can be
 * handed to {@link VideoActivity} in an Intent ("playList").
 */
public class MediaBean implements Parcelable {

	/** id of the video package this item opens, when type is "1" */
	public String pid;
	/** title */
	public String name;
	/** poster image url */
	public String imageUrl;
	/** play url */
	public String url;
	/** "1" = a video package, otherwise a video */
	public String type;
	/** episode label, shown instead of the duration when set */
	public String episode;
	/** duration label */
	public String duration;

	public MediaBean() {
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. A new field goes at the
	 * same position in both places, or every later field shifts.
	 */
	private MediaBean(Parcel in) {
		pid = in.readString();
		name = in.readString();
		imageUrl = in.readString();
		url = in.readString();
		type = in.readString();
		episode = in.readString();
		duration = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pid);
		dest.writeString(name);
		dest.writeString(imageUrl);
		dest.writeString(url);
		dest.writeString(type);
		dest.writeString(episode);
		dest.writeString(duration);
	}

	/**
	 * Parcel looks for a public static field with exactly this name to rebuild items, for example
	 * a play list taken from an Intent.
	 */
	public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {
		@Override
		public MediaBean createFromParcel(Parcel in) {
			return new MediaBean(in);
		}

		@Override
		public MediaBean[] newArray(int size) {
			return new MediaBean[size];
		}
	};
}
