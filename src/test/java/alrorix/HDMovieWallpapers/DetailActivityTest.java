/*
 * Robolectric tests that drive DetailActivity and then the ImagePagerActivity it opens against the
 * local TmdbServer. AsyncTasks go to a paused executor, so each test can check the spinner before
 * background.runAll() and the results after idling the main looper. The image configuration is
 * loaded in setup because DetailActivity builds its backdrop URLs from it. ImageLoader is
 * destroyed after each test, so every test starts with a loader that has not been initialised.
 */
package alrorix.HDMovieWallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tmdb.TmdbServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/** Holds the activities' AsyncTasks until runAll(), so each step can be seen. */
	private static final PausedExecutorService background = new PausedExecutorService();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// start() returns at once when a server is already up, so every test class can call it;
		// the server then runs for the rest of the JVM.
		TmdbServer.start();
	}

	@Before
	public void holdAsyncTasks() {
		// This must be set before any activity is built, or its AsyncTasks would run on the
		// default executor and not be held.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The launcher loads the image configuration before any movie is opened.
		JSONHelper.GetImageSize(RuntimeEnvironment.getApplication());
	}

	@After
	public void destroyImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/** DetailActivity started as the launcher starts it, once its backdrops are loaded. */
	private static DetailActivity loaded(String id, String title) {
		// The extras match what MainActivity sends: the movie id as a string and the title.
		Intent intent = new Intent().putExtra("id", id).putExtra("title", title);
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// runAll runs the held background load and the idle delivers its onPostExecute; both are
		// needed before the grid has an adapter.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void assertFinishedWithSlide(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_out_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void gridShowsTheSmallBackdropsAfterTheSpinner() throws Exception {
		Intent intent = new Intent().putExtra("id", "101").putExtra("title", "The Silent Harbor");
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		View spinner = activity.findViewById(R.id.pw_spinner);
		StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.gridView);
		// Before runAll nothing has loaded, so the spinner shows and the grid is hidden.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals("The Silent Harbor", activity.getSupportActionBar().getTitle());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// setup() has already taken the activity to visible, so its options menu exists before any
		// loading.
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.action_trailer));
		assertNotNull(menu.findItem(R.id.action_imdb));

		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Movie 101 has three backdrops, each expanded into three sizes (JSONHelperTest counts
		// nine images), so the grid gets the three w300 URLs.
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(JSONHelper.baseImage_url + "w300/silent-harbor-b" + (i + 1) + ".jpg", grid.getAdapter().getItem(i));
		// ImageLoader uses its own threads, which the paused executor does not hold, so the test
		// polls until a bitmap reaches the first tile.
		MainActivityTest.idleUntil(() -> grid.getChildCount() > 0
				&& ((ImageView) grid.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void unknownMovieShowsTheErrorDialog() {
		// There is no movie 999, so the server answers 404 and the activity shows the error dialog
		// instead of filling the grid.
		DetailActivity activity = loaded("999", "Nothing");
		StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.gridView);
		assertNull(grid.getAdapter());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("An unexpected error occurred.", shadowOf(dialog).getMessage());
	}

	@Test
	public void tappingATileOpensThePagerThere() {
		DetailActivity activity = loaded("101", "The Silent Harbor");
		StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.gridView);
		// Position and id 2 stand for a tap on the third tile.
		grid.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", -1));
		assertEquals("The Silent Harbor", intent.getStringExtra("title"));
		// The IMAGES extra carries the small URLs, while the pager reads the static Extra arrays;
		// all three arrays share one index, so index 2 is b3 in each size.
		assertArrayEquals(Extra.smallMovies, intent.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES"));
		assertEquals(JSONHelper.baseImage_url + "w300/silent-harbor-b3.jpg", Extra.smallMovies[2]);
		assertEquals(JSONHelper.baseImage_url + "w780/silent-harbor-b3.jpg", Extra.mediumMovies[2]);
		assertEquals(JSONHelper.baseImage_url + "w1280/silent-harbor-b3.jpg", Extra.largeMovies[2]);
	}

	@Test
	public void trailersAreListedAndOpenYouTube() {
		DetailActivity activity = loaded("101", "The Silent Harbor");
		// Calling onOptionsItemSelected with a RoboMenuItem skips the menu UI; only the item id
		// matters.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_trailer));
		// The trailer fetch is held by the paused executor, so the spinner stays visible until
		// runAll.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pw_spinner).getVisibility());
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.pw_spinner).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Trailers found", shadowOf(dialog).getTitle());
		assertEquals("Official Trailer", shadowOf(dialog).getItems()[0]);
		assertEquals("Teaser", shadowOf(dialog).getItems()[1]);
		// Item 1 is the Teaser, whose source sh0000002 becomes the YouTube watch URL checked
		// below.
		shadowOf(dialog).clickOnItem(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=sh0000002", intent.getDataString());
	}

	@Test
	public void noTrailersShowsNoDialog() {
		// Movie 103 has no trailers, so no dialog appears at all, yet the spinner is still hidden.
		DetailActivity activity = loaded("103", "Paper Lanterns");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_trailer));
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, activity.findViewById(R.id.pw_spinner).getVisibility());
	}

	@Test
	public void imdbOpensTheMoviesPage() {
		DetailActivity activity = loaded("102", "Starfall Run");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_imdb));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The URL uses the imdb_id that the movie lookup returned, tt9000102 for movie 102.
		assertEquals("http://www.imdb.com/title/tt9000102", intent.getDataString());
	}

	@Test
	public void upAndBackFinishWithTheSlide() {
		DetailActivity activity = loaded("101", "The Silent Harbor");
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFinishedWithSlide(activity);

		// A fresh activity is needed because the first one is already finishing.
		activity = loaded("101", "The Silent Harbor");
		activity.onBackPressed();
		assertFinishedWithSlide(activity);
	}

	@Test
	public void errorDialogClosesTheActivity() {
		DetailActivity activity = loaded("101", "The Silent Harbor");
		// showDialog(1) is the error dialog, while onCreateDialog gives null for id 2.
		assertNull(activity.onCreateDialog(2));
		activity.showDialog(1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("An unexpected error occurred.", shadowOf(dialog).getMessage());
		// Because the dialog can't be cancelled, back does not dismiss it; its negative button
		// closes it and finishes the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void result99IsPassedUp() {
		DetailActivity activity = loaded("101", "The Silent Harbor");
		// A result code other than 99 leaves the activity open; 99 becomes this activity's own
		// result and finishes it.
		activity.onActivityResult(0, 98, null);
		assertFalse(activity.isFinishing());
		activity.onActivityResult(0, 99, null);
		assertEquals(99, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	// ImagePagerActivity, as a tap on a tile opens it.

	/** The pager as a tap on tile 2 of a movie's grid opens it. */
	private ImagePagerActivity openedAtTile2() {
		// The pager is built from the intent the grid click started, so it gets the same extras
		// and the Extra arrays the click filled.
		DetailActivity activity = loaded("101", "The Silent Harbor");
		((StaggeredGridView) activity.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
		return Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void pagerOpensAtThePositionAndSetsTheSwipedToPageAsWallpaper() throws Exception {
		ImagePagerActivity activity = openedAtTile2();
		assertEquals("The Silent Harbor", activity.getSupportActionBar().getTitle());
		// The pager has no id, so it is found as the only child of the content frame that
		// setContentView filled.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		MainActivityTest.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		// Swiping from the opening page 2 to page 1 shows that the wallpaper follows the current
		// page, not the start position.
		pager.setCurrentItem(1);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_wallpaper));
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// 1280x720 shows that the w1280 URL was used: the server draws each image at the asked
		// width and keeps the source's ratio, here 1920 wide.
		assertEquals(1280, wallpaper.getWidth());
		assertEquals(720, wallpaper.getHeight());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// SetWallpaper shows a toast and also posts notification 999; its text is read from the
		// notification extras under android.text.
		assertEquals("Wallpapers changed!!", shadowOf(manager).getNotification(999).extras.getString("android.text"));
	}

	@Test
	public void upAndBackFinishThePager() {
		ImagePagerActivity activity = openedAtTile2();
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFinishedWithSlide(activity);

		activity = openedAtTile2();
		activity.onBackPressed();
		assertFinishedWithSlide(activity);
	}
}
