/*
 * Calls JSONHelper's static fetchers directly against the local TmdbServer and checks the static
 * lists and fields they fill. Each Get method returns a success flag and writes a shared list, so
 * each assert reads a list right after the call that filled it. offline() swaps the API host for
 * one that can't resolve, which exercises the network failure paths while the server keeps
 * running.
 */
package alrorix.HDMovieWallpapers;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tmdb.TmdbServer;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startStandIn() throws Exception {
		TmdbServer.start();
	}

	static List<String> titles(List<Movie> movies) {
		List<String> titles = new ArrayList<String>();
		for (Movie movie : movies)
			titles.add(movie.name);
		return titles;
	}

	@Test
	public void movieListsHoldTheirMoviesInOrder() {
		// The popular order follows the catalogue's popularity, highest first, as the server sorts
		// it.
		assertTrue(JSONHelper.GetPopularMovies(1, context));
		assertEquals(Arrays.asList("Midnight Engine", "Starfall Run", "The Silent Harbor", "Orbit of Glass",
				"Paper Lanterns", "Harbor Lights"), titles(JSONHelper.PopularList));
		// This is false because page 1 had results; an empty page sets it, as the next test shows.
		assertFalse(JSONHelper.popular_nothingfound);

		assertTrue(JSONHelper.GetTopRatedMovies(1, context));
		assertEquals(Arrays.asList("Paper Lanterns", "The Silent Harbor", "Harbor Lights", "Starfall Run",
				"Midnight Engine", "Orbit of Glass"), titles(JSONHelper.TopRatedList));
		assertTrue(JSONHelper.GetUpcomingMovies(1, context));
		// Upcoming holds only movies dated after today and now playing holds the rest, so the one
		// upcoming title is missing from the five latest.
		assertEquals(Arrays.asList("Orbit of Glass"), titles(JSONHelper.UpcomingList));
		assertTrue(JSONHelper.GetLatestMovies(1, context));
		assertEquals(Arrays.asList("Midnight Engine", "The Silent Harbor", "Starfall Run", "Paper Lanterns",
				"Harbor Lights"), titles(JSONHelper.LatestList));
		assertTrue(JSONHelper.GetSimilarMovies(1, "101", context));
		// Similar means sharing a genre with 101, with 101 itself left out.
		assertEquals(Arrays.asList("Midnight Engine", "Paper Lanterns", "Harbor Lights"), titles(JSONHelper.SimilarList));
		// 878 is the genre id that GenreList names Science Fiction below.
		assertTrue(JSONHelper.GetGenreMovies("878", 1, context));
		assertEquals(Arrays.asList("Starfall Run", "Orbit of Glass"), titles(JSONHelper.GenreMovieList));
		assertTrue(JSONHelper.GetSearchMovies("harbor", 1, context));
		// Search matches "harbor" case-insensitively inside the titles and orders the hits by
		// popularity.
		assertEquals(Arrays.asList("The Silent Harbor", "Harbor Lights"), titles(JSONHelper.SearchList));
		assertFalse(JSONHelper.search_nothingfound);
		// The rating and release date are kept as strings, 7.8 as "7.8".
		assertEquals("7.8", JSONHelper.SearchList.get(0).rating);
		assertEquals("2025-06-14", JSONHelper.SearchList.get(0).released);
	}

	@Test
	public void laterPagesKeepEarlierOnesAndEmptyPagesSetTheFlag() {
		assertTrue(JSONHelper.GetPopularMovies(1, context));
		// Page 2 lies past the six movies (20 to a page), so it comes back empty but still
		// succeeds: the list keeps its six and popular_nothingfound turns true.
		assertTrue(JSONHelper.GetPopularMovies(2, context));
		assertEquals(6, JSONHelper.PopularList.size());
		assertTrue(JSONHelper.popular_nothingfound);

		// An empty search still returns true; only the flag marks that nothing was found.
		assertTrue(JSONHelper.GetSearchMovies("nosuchtitle", 1, context));
		assertTrue(JSONHelper.SearchList.isEmpty());
		assertTrue(JSONHelper.search_nothingfound);
	}

	@Test
	public void genresAndImageConfigurationAreTaken() {
		assertTrue(JSONHelper.GetGenreList(context));
		assertEquals(5, JSONHelper.GenreList.size());
		// Index 4 is the fifth genre, because the server returns the genres in catalogue order.
		assertEquals("878", JSONHelper.GenreList.get(4).ID);
		assertEquals("Science Fiction", JSONHelper.GenreList.get(4).Name);

		assertTrue(JSONHelper.GetImageSize(context));
		// The server builds base_url from the request's Host header, hence the API host name here.
		assertEquals("http://api.themoviedb.org/t/p/", JSONHelper.baseImage_url);
		assertEquals("w300", JSONHelper.sizeBackdrop_small);
		assertEquals("w780", JSONHelper.sizeBackdrop_medium);
		assertEquals("w1280", JSONHelper.sizeBackdrop_large);
		assertEquals("w500", JSONHelper.sizePoster_small);
		assertEquals("original", JSONHelper.sizePoster_large);
		assertTrue(JSONHelper.GetUpcomingMovies(1, context));
		// The default URLs join the base URL, the small size and the first backdrop's or poster's
		// file path.
		assertEquals("http://api.themoviedb.org/t/p/w300/orbit-of-glass-b1.jpg",
				JSONHelper.UpcomingList.get(0).defaultbackdropurl);
		assertEquals("http://api.themoviedb.org/t/p/w500/orbit-of-glass-p1.jpg",
				JSONHelper.UpcomingList.get(0).defaultposterurl);
	}

	@Test
	public void oneMovieWithItsImagesAndTrailers() {
		Movie movie = new Movie();
		movie.id = "101";
		// GetMovie fills the passed object and returns that same instance, or null on failure, as
		// with 999 below.
		assertSame(movie, JSONHelper.GetMovie(movie, context));
		assertEquals("The Silent Harbor", movie.name);
		assertEquals("tt9000101", movie.imdb);
		// adult is stored as the string "false", not as a boolean.
		assertEquals("false", movie.adult);
		assertSame(movie, JSONHelper.GetMovieImages(movie, context));
		// Two posters are expanded into two sizes and three backdrops into three; each source
		// image's entries are consecutive, so indexes 3 to 5 are the second backdrop in small,
		// medium and large order.
		assertEquals(2 * 2, movie.posters.size());
		assertEquals(3 * 3, movie.backdrops.size());
		String[] types = { "small", "medium", "large" };
		String[] sizes = { JSONHelper.sizeBackdrop_small, JSONHelper.sizeBackdrop_medium, JSONHelper.sizeBackdrop_large };
		for (int i = 0; i < 3; i++) {
			Image image = movie.backdrops.get(3 + i);
			assertEquals(types[i], image.Type);
			assertEquals(JSONHelper.baseImage_url + sizes[i] + "/silent-harbor-b2.jpg", image.URL);
			// Width is the source image's width as a string, the same in every size entry.
			assertEquals("1920", image.Width);
		}
		assertTrue(JSONHelper.GetMovieTrailers(movie, context));
		assertEquals("Teaser", JSONHelper.TrailerList.get(1).name);
		assertEquals("sh0000002", JSONHelper.TrailerList.get(1).source);

		movie.id = "103";
		assertTrue(JSONHelper.GetMovieTrailers(movie, context));
		// TrailerList is replaced, not appended to: 103 has no trailers, so the list ends up
		// empty.
		assertTrue(JSONHelper.TrailerList.isEmpty());

		Movie unknown = new Movie();
		unknown.id = "999";
		assertNull(JSONHelper.GetMovie(unknown, context));
		assertNull(JSONHelper.GetMovieImages(unknown, context));
		// GetMovieTrailers reports failure with false, whereas the other two return null.
		assertFalse(JSONHelper.GetMovieTrailers(unknown, context));
	}

	@Test
	public void guestSessionThenRating() {
		assertTrue(JSONHelper.GetGuestSessionID(context));
		// 32 characters: the server's UUID without its four hyphens.
		assertEquals(32, JSONHelper.GuestSessionID.length());
		assertTrue(JSONHelper.AddRating(7.5f, "101", context));
		// 7.3 is not a multiple of 0.5, so the server refuses it with 400; 999 fails earlier as an
		// unknown movie with 404.
		assertFalse(JSONHelper.AddRating(7.3f, "101", context));
		assertFalse(JSONHelper.AddRating(7.5f, "999", context));
	}

	/** The app's context with the TMDb host unresolvable, as when the network is down. */
	private Context offline() {
		// Only getString is overridden, and the failures below show that JSONHelper reads its API
		// URLs through it.
		final Resources resources = context.getResources();
		final Resources offline = new Resources(resources.getAssets(), resources.getDisplayMetrics(),
				resources.getConfiguration()) {
			@Override
			public String getString(int id) {
				// .invalid is a reserved top-level domain that never resolves, so each request
				// fails at the host lookup.
				return resources.getString(id).replace("api.themoviedb.org", "offline.invalid");
			}
		};
		return new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				return offline;
			}
		};
	}

	@Test
	public void guestSessionAndRatingFailWhenTheNetworkIsDown() {
		// Clearing the ID first lets the assert below show that a failed call leaves it as it was.
		JSONHelper.GuestSessionID = "";
		assertFalse(JSONHelper.GetGuestSessionID(offline()));
		assertEquals("", JSONHelper.GuestSessionID);
		assertTrue(JSONHelper.GetGuestSessionID(context));
		// A session from the call above exists, so this failure comes from the network alone.
		assertFalse(JSONHelper.AddRating(7.5f, "102", offline()));
		assertTrue(JSONHelper.AddRating(7.5f, "102", context));
	}

	@Test
	public void httpHelpersThrowOnErrorStatus() throws Exception {
		// On a 200 answer, makeGetRequest returns the body as a string.
		assertTrue(new JSONObject(JSONHelper.makeGetRequest("http://api.themoviedb.org/3/genre/movie/list?api_key=k"))
				.has("genres"));
		try {
			// Without api_key the server answers 401, which arrives as an HttpResponseException
			// carrying that status.
			JSONHelper.makeGetRequest("http://api.themoviedb.org/3/genre/movie/list");
			fail();
		} catch (HttpResponseException e) {
			assertEquals(401, e.getStatusCode());
		}
		try {
			// The guest session x was never issued, so the rating is refused with 401.
			JSONHelper.makePostRequest("http://api.themoviedb.org/3/movie/101/rating?api_key=k&guest_session_id=x",
					new JSONObject().put("value", 8));
			fail();
		} catch (HttpResponseException e) {
			assertEquals(401, e.getStatusCode());
		}
		try {
			// The server has no PUT route for ratings, so it answers 404.
			JSONHelper.makePutRequest("http://api.themoviedb.org/3/movie/101/rating?api_key=k", new JSONObject());
			fail();
		} catch (HttpResponseException e) {
			assertEquals(404, e.getStatusCode());
		}
	}
}
