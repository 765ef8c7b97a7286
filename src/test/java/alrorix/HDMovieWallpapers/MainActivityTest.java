/*
 * Robolectric tests of the launcher's changelog gate, the popular list that follows it and the row
 * click into DetailActivity. This class holds no executor, so idleUntil polls the main looper
 * until the list's adapter appears. DetailActivityTest and Start reuse idleUntil, shownTitles and
 * changelog.
 */
package alrorix.HDMovieWallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tmdb.TmdbServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		TmdbServer.start();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds, before the assertion below fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle delivers whatever the final sleep let become ready before the condition is
		// checked again.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The titles the launcher lists, once they are loaded. */
	static List<String> shownTitles(MainActivity activity) throws InterruptedException {
		ListView listView = (ListView) activity.findViewById(R.id.listView);
		idleUntil(() -> listView.getAdapter() != null);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
			titles.add((String) listView.getAdapter().getItem(i));
		return titles;
	}

	static AlertDialog changelog() {
		// This relies on the changelog being the most recently shown dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstRunShowsTheChangelogAndRefusingOrCancellingFinishes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(changelog().isShowing());
		assertEquals("NEW!! Game Wallpapers", shadowOf(changelog()).getTitle());
		assertTrue(shadowOf(changelog()).getMessage().toString().startsWith("Browse the backdrops"));
		// Declining the changelog finishes the launcher, and cancelling it below does the same.
		changelog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(MainActivity.class);
		changelog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void acceptingListsThePopularMoviesAndIsRemembered() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		changelog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("Midnight Engine", "Starfall Run", "The Silent Harbor", "Orbit of Glass",
				"Paper Lanterns", "Harbor Lights"), shownTitles(activity));
		assertFalse(activity.isFinishing());

		AlertDialog first = changelog();
		activity = Robolectric.setupActivity(MainActivity.class);
		// Once the changelog is accepted, a new launcher shows no new dialog, so the latest is
		// still the first, and the list loads straight away.
		assertSame(first, changelog());
		assertEquals(6, shownTitles(activity).size());
	}

	@Test
	public void tappingARowOpensItsMovie() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		changelog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shownTitles(activity);
		ListView listView = (ListView) activity.findViewById(R.id.listView);
		// Row 1 is Starfall Run, the second most popular, whose id is 102.
		listView.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("id"));
		assertEquals("Starfall Run", intent.getStringExtra("title"));
	}
}
