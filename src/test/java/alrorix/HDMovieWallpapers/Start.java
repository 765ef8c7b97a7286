/*
 * Reuses MainActivityTest's helpers, so it waits for the list the same way and fails instead of
 * printing an empty list if none arrives.
 */
package alrorix.HDMovieWallpapers;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tmdb.TmdbServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the launcher under Robolectric against the TMDb stand-in. It prints the
 * changelog a first run shows, accepts it as a user would, and prints the titles then listed.
 * `mvn test` leaves it out; `mvn test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The server is started here because this class has no @BeforeClass; a repeated call does
		// nothing.
		TmdbServer.start();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("== " + shadowOf(MainActivityTest.changelog()).getTitle());
		System.out.println(shadowOf(MainActivityTest.changelog()).getMessage());
		System.out.println("[Accept]");
		MainActivityTest.changelog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("== " + activity.getString(R.string.app_name));
		for (String title : MainActivityTest.shownTitles(activity))
			System.out.println(title);
	}
}
