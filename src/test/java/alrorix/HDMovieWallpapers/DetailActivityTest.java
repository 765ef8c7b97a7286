package alrorix.HDMovieWallpapers;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Test
	public void showsTitleUpAndMenu() {
		Intent intent = new Intent().putExtra("id", "1").putExtra("title", "Some Movie");
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		DetailActivity activity = controller.get();
		assertEquals("Some Movie", activity.getSupportActionBar().getTitle());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertNotNull(activity.findViewById(R.id.gridView));
		assertNotNull(activity.findViewById(R.id.pw_spinner));
		Menu menu = org.robolectric.Shadows.shadowOf(activity).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.action_trailer));
		assertNotNull(menu.findItem(R.id.action_imdb));
	}
}
