package tv.huan.bluefriend.utils;

/**
 * EventBus event that carries a MicroBlogEventBean to the screens listing microblogs.
 */
public class MicroBlogEvent {

	private MicroBlogEventBean prsiseBean;

	/**
	 * The bean is stored as given, so every subscriber sees the same instance.
	 */
	public MicroBlogEvent(MicroBlogEventBean prsiseBean) {
		this.prsiseBean = prsiseBean;
	}

	public MicroBlogEventBean getPrsiseBean() {
		return prsiseBean;
	}
}
