package alrorix.HDMovieWallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	private final DetailActivityTest detail = new DetailActivityTest();

	@BeforeClass
	public static void startStandIn() throws Exception {
		DetailActivityTest.startStandIn();
	}

	@Before
	public void holdAsyncTasks() {
		detail.holdAsyncTasks();
	}

	@After
	public void destroyImageLoader() {
		detail.destroyImageLoader();
	}

	/** The pager as a tap on tile 2 of a movie's grid opens it. */
	private ImagePagerActivity openedAtTile2() {
		DetailActivity activity = DetailActivityTest.loaded("101", "The Silent Harbor");
		((StaggeredGridView) activity.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
		return Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void opensAtThePositionAndSetsTheSwipedToPageAsWallpaper() throws Exception {
		ImagePagerActivity activity = openedAtTile2();
		assertEquals("The Silent Harbor", activity.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		MainActivityTest.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		pager.setCurrentItem(1);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_wallpaper));
		DetailActivityTest.background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(1280, wallpaper.getWidth());
		assertEquals(720, wallpaper.getHeight());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		assertEquals("Wallpapers changed!!", shadowOf(manager).getNotification(999).extras.getString("android.text"));
	}

	@Test
	public void upAndBackFinishWithTheSlide() {
		ImagePagerActivity activity = openedAtTile2();
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		DetailActivityTest.assertFinishedWithSlide(activity);

		activity = openedAtTile2();
		activity.onBackPressed();
		DetailActivityTest.assertFinishedWithSlide(activity);
	}
}
