package tv.huan.bluefriend.utils;

import java.util.ArrayList;
import java.util.List;

import tv.huan.bluefriend.dao.impl.response.Video;
import tv.huan.bluefriend.dao.impl.response.VideoPackage;
import tv.huan.player.media.MediaBean;

/**
 * Turns server video beans into the MediaBean tiles the grids show. A tile of type "1" is a
 * package and opens its video list by pid; type "0" is a single video played from url.
 */
public class BeanUtil {

	private static final String TYPE_VIDEO = "0";
	private static final String TYPE_PACKAGE = "1";

	/**
	 * One tile per item of a list holding Video or VideoPackage beans; an empty list for null.
	 */
	public static List<MediaBean> getMediaBean(List<?> list) {
		List<MediaBean> mediaBeans = new ArrayList<MediaBean>();
		if (list == null) {
			return mediaBeans;
		}
		// Items of any other class, and null items, are skipped, so the result can be shorter than
		// the list.
		for (Object item : list) {
			if (item instanceof Video) {
				mediaBeans.add(toMediaBean((Video) item));
			} else if (item instanceof VideoPackage) {
				VideoPackage videoPackage = (VideoPackage) item;
				// Package tiles get no url, duration or episode; they are opened by pid alone.
				MediaBean mediaBean = new MediaBean();
				mediaBean.type = TYPE_PACKAGE;
				mediaBean.pid = videoPackage.getId();
				mediaBean.name = videoPackage.getTitle();
				mediaBean.imageUrl = videoPackage.getImage();
				mediaBeans.add(mediaBean);
			}
		}
		return mediaBeans;
	}

	/**
	 * One playable tile per video of a home-page category; an empty list for null.
	 */
	public static List<MediaBean> getVideoHomeMediaBean(List<Video> videos) {
		List<MediaBean> mediaBeans = new ArrayList<MediaBean>();
		if (videos == null) {
			return mediaBeans;
		}
		for (Video video : videos) {
			mediaBeans.add(toMediaBean(video));
		}
		return mediaBeans;
	}

	/**
	 * Shared by both builders, so a video tile carries the same fields in either grid.
	 */
	private static MediaBean toMediaBean(Video video) {
		MediaBean mediaBean = new MediaBean();
		mediaBean.type = TYPE_VIDEO;
		mediaBean.name = video.getTitle();
		mediaBean.imageUrl = video.getImage();
		mediaBean.url = video.getUrl();
		mediaBean.duration = video.getDuration();
		mediaBean.episode = video.getEpisode();
		return mediaBean;
	}
}
