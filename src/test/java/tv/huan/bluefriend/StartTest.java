package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import tv.huan.bluefriend.ui.GuidePageActivity;
import tv.huan.bluefriend.ui.MainActivity;

public class StartTest extends AppTestBase {
	@Test
	public void firstRunOpensGuidePages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
	}
}
