/*
 * Fetches movie data from a JSON web API through Apache HttpClient, keeps the results in public
 * static lists and flags for other screens to read, and sets a decoded image file as the device
 * wallpaper. Three request helpers send GET, POST or PUT with JSON headers and shut their client
 * down after each call. The Get... and AddRating methods build URLs from string resources, the API
 * key and the default locale's language, call a helper, and turn JSON entries into Movie, Trailer,
 * Genre or Image objects. Every fetch method shares one retry pattern: up to five attempts on
 * network errors, and false or null at once on an HTTP error status or unparseable JSON. Image
 * URLs are joined from the base URL and size fields at fetch time, so GetImageSize must succeed
 * before lists load for the configured sizes to appear, and AddRating relies on GuestSessionID
 * from GetGuestSessionID.
 */
package alrorix.HDMovieWallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	/**
	 * Shared result lists. Each paged loader replaces its list when page 1 is requested and
	 * appends on later pages, so a reader sees every page loaded so far, in load order.
	 */
	public static ArrayList<Movie> PopularList = new ArrayList<Movie>();
	public static ArrayList<Movie> TopRatedList = new ArrayList<Movie>();
	public static ArrayList<Movie> SimilarList = new ArrayList<Movie>();
	public static ArrayList<Movie> LatestList = new ArrayList<Movie>();
	public static ArrayList<Movie> UpcomingList = new ArrayList<Movie>();
	public static ArrayList<Movie> SearchList = new ArrayList<Movie>();
	public static ArrayList<Movie> GenreMovieList = new ArrayList<Movie>();
	
	/**
	 * Set true when a page's results array is empty and false once a non-empty page is read. A
	 * later empty page sets it true even though earlier pages already filled the list, for example
	 * page 2 coming back empty after page 1 loaded.
	 */
	public static Boolean popular_nothingfound = false;
	public static Boolean TopRated_nothingfound = false;
	public static Boolean similar_nothingfound = false;
	public static Boolean latest_nothingfound = false;
	public static Boolean upcoming_nothingfound = false;
	public static Boolean search_nothingfound = false;
	
	/**
	 * Defaults stay in use until GetImageSize replaces them from the configuration response. URLs
	 * are built as base + size + file path with no separator added, so the base must end in a
	 * slash.
	 */
	public static String sizeBackdrop_small = "w300";
	public static String sizeBackdrop_medium = "w1280";
	public static String sizeBackdrop_large = "original";
	public static String sizePoster_small = "w154";
	public static String sizePoster_large = "w500";
	public static String baseImage_url = "http://cf2.imgobject.com/t/p/";
	/**
	 * Once set true, GetImageSize and GetGenreList return true at once without a request. Nothing
	 * in this class resets them, so their results last for the life of the process.
	 */
	private static Boolean GetImageCallSucces = false;
	private static Boolean GetGenreCallSucces = false;
	
	public static ArrayList<Genre> GenreList = new ArrayList<Genre>();

	public static ArrayList<Trailer> TrailerList = new ArrayList<Trailer>();
	
	/**
	 * Filled by GetGuestSessionID, and a non-empty value makes later calls return at once.
	 * AddRating sends it as guest_session_id. The expiry is kept as the raw response string and is
	 * not checked here.
	 */
	public static String GuestSessionID = "";
	public static String GuestExpiresSessionID = "";
	
	public static String selectedGenre = "";
	

	/**
	 * BasicResponseHandler returns the body for status codes below 300 and throws
	 * HttpResponseException otherwise. The body must parse as a JSON object, or JSONException
	 * reaches the caller.
	 */
	public static JSONObject makePostRequest(String path, JSONObject params)
			throws ClientProtocolException, JSONException, Exception {
		String response = "";

		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPost httpost = new HttpPost(path);

		StringEntity se = new StringEntity(params.toString());

		httpost.setEntity(se);

		httpost.setHeader("Accept", "application/json");

		httpost.setHeader("Content-type", "application/json");

		try {
			response = httpclient.execute(httpost, new BasicResponseHandler());
		} finally {
			// Runs even when execute throws, so each call creates and releases its own client and
			// keeps no connection between requests.
			httpclient.getConnectionManager().shutdown();
		}

		JSONObject json_data = new JSONObject(response);
		return json_data;
	}
	/**
	 * Same flow as makePostRequest, but sent as an HTTP PUT with the JSON params as its body.
	 */
	public static JSONObject makePutRequest(String path, JSONObject params)
			throws ClientProtocolException, JSONException, Exception {
		String response = "";

		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPut httpput = new HttpPut(path);

		StringEntity se = new StringEntity(params.toString());

		httpput.setEntity(se);

		httpput.setHeader("Accept", "application/json");

		httpput.setHeader("Content-type", "application/json");

		try {
			response = httpclient.execute(httpput, new BasicResponseHandler());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		

		JSONObject json_data = new JSONObject(response);
		return json_data;
	}

	/**
	 * Returns the raw response body and leaves parsing to the caller. The Content-type header goes
	 * out even though a GET carries no body.
	 */
	public static String makeGetRequest(String url) throws JSONException,
			ClientProtocolException, Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httget = new HttpGet(url);
		httget.setHeader("Accept", "application/json");
		httget.setHeader("Content-type", "application/json");
		// The return inside try still runs the finally block, so shutdown happens only after the
		// whole body has been read into the string.
		try {
			String json = httpclient.execute(httget, new BasicResponseHandler());

			return json;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns true at once when a guest session is already cached. Otherwise it requests one and
	 * stores its id and expiry.
	 */
	public static boolean GetGuestSessionID(Context context) {
		int callTry = 5;
		// An empty string means no session yet. After one success the id is reused and no new
		// request is made.
		if (GuestSessionID.length() > 0)
			return true;
		boolean retry;
		do {
			// retry starts true for every attempt, so only a return ends the loop early. Network
			// failures loop until callTry reaches zero.
			retry = true;
			try {
				String url = context
						.getString(R.string.url_guestsessionid)
						+ "?api_key="
						+ context.getString(R.string.key);
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);

				Boolean bSucces = json_data.getBoolean("success");
				// A missing guest_session_id throws before assignment and leaves the cached id
				// unchanged. A missing expires_at throws after the id is stored, so this call
				// returns false but the next call returns true from the cache.
				GuestSessionID = json_data.getString("guest_session_id");
				GuestExpiresSessionID = json_data.getString("expires_at");
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				return false;
			} catch (ClientProtocolException e) {
				// Each network failure uses one of five attempts. After the fifth, callTry is 0,
				// the loop exits and the method returns false.
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}
	

	/**
	 * Posts {"value": rating} to the rating URL of one movie, identified by the guest session. It
	 * returns true only when the reply parses and has both status fields.
	 */
	public static boolean AddRating(float rating, String movieid,
			Context context) {
		int callTry = 5;
		boolean retry;
		do {
			retry = true;
			try {
				JSONObject data = new JSONObject();
				data.put("value", rating);
				// movieid replaces the {movieid} placeholder in the resource string. If
				// GetGuestSessionID has not succeeded, guest_session_id goes out with an empty
				// value.
				String url = context.getString(R.string.url_addrating).replace(
						"{movieid}", movieid)
						+ "?api_key="
						+ context.getString(R.string.key)
						+ "&guest_session_id=" + GuestSessionID;
				JSONObject json = makePostRequest(url, data);
				// getString throws JSONException when either key is absent. The method then
				// returns false even though the server answered with a success status.
				String status = json.getString("status_code");
				String message = json.getString("status_message");
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				return false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}
	/**
	 * Loads one page of upcoming movies into UpcomingList. page must not be null, because unboxing
	 * it for the comparison would throw.
	 */
	public static boolean GetUpcomingMovies(Integer page, Context context) 
	{
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		// Page 0 is treated as page 1. For example, calls with 0, then 2, then 3 give a fresh list
		// holding pages 1, 2 and 3 in order.
		if (page == 0)
			loadpage = 1;
		// The list is replaced before the request, so a failed first-page load leaves it empty
		// rather than holding stale results.
		if (loadpage == 1)
			JSONHelper.UpcomingList = new ArrayList<Movie>();
		do {
			try {
				
				String url = context.getString(R.string.url_upcoming)
						+ "?language=" + Locale.getDefault().getLanguage()
						+ "&api_key=" + context.getString(R.string.key)
						+ "&page=" + loadpage;

				
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				// An empty page still counts as success: the flag is set and true is returned.
				if (movies.length() <= 0)
					upcoming_nothingfound = true;
				else {
					for (int i = 0; i < movies.length(); i++) {
						// Each entry has its own try, so an entry missing any field is skipped and
						// the rest of the page still loads. The flag is cleared before parsing, so
						// it reads false even when every entry is skipped.
						try {
							JSONObject jo_movie = movies.getJSONObject(i);
							upcoming_nothingfound = false;
							Movie movie = new Movie();
							movie.id = jo_movie.getString("id");
							movie.name = jo_movie.getString("title");
							// Android's org.json getString turns numeric values into text, so
							// numbers such as vote_average and vote_count are stored as strings.
							movie.rating = jo_movie.getString("vote_average");
							movie.released = jo_movie.getString("release_date");
							movie.votes_total = jo_movie.getString("vote_count");
							movie.defaultposterurl = JSONHelper.baseImage_url
									+ JSONHelper.sizePoster_small
									+ jo_movie.getString("poster_path");
							movie.defaultbackdropurl = JSONHelper.baseImage_url
									+ JSONHelper.sizeBackdrop_small
									+ jo_movie.getString("backdrop_path");
							JSONHelper.UpcomingList.add(movie);
						} catch (Exception e) {
						}
					}
				}
				return true;
			}   catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				return false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * Same paging, list reset and per-entry skipping as GetUpcomingMovies, using the popular
	 * resource URL and PopularList.
	 */
	public static boolean GetPopularMovies(Integer page, Context context) {
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		if (page == 0)
			loadpage = 1;
		if (loadpage == 1)
			JSONHelper.PopularList = new ArrayList<Movie>();
		// The JSONException catch clears retry, so the loop ends and false is returned, also when an
		// earlier attempt failed on the network.
		do {
			try {
				
				String url = context.getString(R.string.url_popular)
						+ "?language=" + Locale.getDefault().getLanguage()
						+ "&api_key=" + context.getString(R.string.key)
						+ "&page=" + loadpage;

				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				if (movies.length() <= 0)
					popular_nothingfound = true;
				else {
					for (int i = 0; i < movies.length(); i++) {
						try {
							JSONObject jo_movie = movies.getJSONObject(i);
							popular_nothingfound = false;
							Movie movie = new Movie();
							movie.id = jo_movie.getString("id");
							movie.name = jo_movie.getString("title");
							movie.rating = jo_movie.getString("vote_average");
							movie.released = jo_movie.getString("release_date");
							movie.votes_total = jo_movie.getString("vote_count");
							movie.defaultposterurl = JSONHelper.baseImage_url
									+ JSONHelper.sizePoster_small
									+ jo_movie.getString("poster_path");
							movie.defaultbackdropurl = JSONHelper.baseImage_url
									+ JSONHelper.sizeBackdrop_small
									+ jo_movie.getString("backdrop_path");
							JSONHelper.PopularList.add(movie);
						} catch (Exception e) {}
					}
				}
				return true;
			}  catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * Same flow as GetPopularMovies for TopRatedList, with one difference in backdrop size.
	 */
	public static boolean GetTopRatedMovies(Integer page, Context context) {
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		if (page == 0)
			loadpage = 1;
		if (loadpage == 1)
			JSONHelper.TopRatedList = new ArrayList<Movie>();
		do {
			try {
				
				String url = context.getString(R.string.url_toprated)
						+ "?language=" + Locale.getDefault().getLanguage()
						+ "&api_key=" + context.getString(R.string.key)
						+ "&page=" + loadpage;

				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				if (movies.length() <= 0)
					JSONHelper.TopRated_nothingfound = true;
				else {
					for (int i = 0; i < movies.length(); i++) {
						try {
							JSONObject jo_movie = movies.getJSONObject(i);
							JSONHelper.TopRated_nothingfound = false;
							Movie movie = new Movie();
							movie.id = jo_movie.getString("id");
							movie.name = jo_movie.getString("title");
							movie.rating = jo_movie.getString("vote_average");
							movie.released = jo_movie.getString("release_date");
							movie.votes_total = jo_movie.getString("vote_count");
							movie.defaultposterurl = JSONHelper.baseImage_url
									+ JSONHelper.sizePoster_small
									+ jo_movie.getString("poster_path");
							// The only list loader that builds backdrops with sizeBackdrop_medium.
							// The others use sizeBackdrop_small.
							movie.defaultbackdropurl = JSONHelper.baseImage_url
									+ JSONHelper.sizeBackdrop_medium
									+ jo_movie.getString("backdrop_path");
							JSONHelper.TopRatedList.add(movie);
						} catch (Exception e) {}
					}
				}
				return true;
			}  catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * Same flow as GetPopularMovies, with movieid put in place of the {movieid} placeholder of the
	 * similar-movies URL.
	 */
	public static boolean GetSimilarMovies(Integer page, String movieid,
			Context context) {
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		if (page == 0)
			loadpage = 1;
		if (loadpage == 1)
			JSONHelper.SimilarList = new ArrayList<Movie>();
		do {
			try {
				String url = context.getString(R.string.url_similar)
						.replace("{movieid}", movieid) + "?language="
						+ Locale.getDefault().getLanguage() + "&api_key="
						+ context.getString(R.string.key) + "&page=" + loadpage;

				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				if (movies.length() <= 0)
					JSONHelper.similar_nothingfound = true;
				else {
					for (int i = 0; i < movies.length(); i++) {
						try {
							JSONObject jo_movie = movies.getJSONObject(i);
							JSONHelper.similar_nothingfound = false;
							Movie movie = new Movie();
							movie.id = jo_movie.getString("id");
							movie.name = jo_movie.getString("title");
							movie.rating = jo_movie.getString("vote_average");
							movie.released = jo_movie.getString("release_date");
							movie.votes_total = jo_movie.getString("vote_count");
							movie.defaultposterurl = JSONHelper.baseImage_url
									+ JSONHelper.sizePoster_small
									+ jo_movie.getString("poster_path");
							movie.defaultbackdropurl = JSONHelper.baseImage_url
									+ JSONHelper.sizeBackdrop_small
									+ jo_movie.getString("backdrop_path");
							JSONHelper.SimilarList.add(movie);
						} catch (Exception e) {
						}
					}
				}
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * Same paging and retry rules as GetUpcomingMovies, filling LatestList. A JSONException
	 * returns false directly.
	 */
	public static boolean GetLatestMovies(Integer page, Context context) {
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		if (page == 0)
			loadpage = 1;
		if (loadpage == 1)
			JSONHelper.LatestList = new ArrayList<Movie>();
		do {
			try {
				String url = context.getString(R.string.url_latest)
						+ "?language=" + Locale.getDefault().getLanguage()
						+ "&api_key=" + context.getString(R.string.key)
						+ "&page=" + loadpage;
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				if (movies.length() <= 0)
					JSONHelper.latest_nothingfound = true;
				else {
					for (int i = 0; i < movies.length(); i++) {
						try {
							JSONObject jo_movie = movies.getJSONObject(i);
							JSONHelper.latest_nothingfound = false;
							Movie movie = new Movie();
							movie.id = jo_movie.getString("id");
							movie.name = jo_movie.getString("title");
							movie.rating = jo_movie.getString("vote_average");
							movie.votes_total = jo_movie.getString("vote_count");
							movie.released = jo_movie.getString("release_date");
							movie.defaultposterurl = JSONHelper.baseImage_url
									+ JSONHelper.sizePoster_small
									+ jo_movie.getString("poster_path");
							movie.defaultbackdropurl = JSONHelper.baseImage_url
									+ JSONHelper.sizeBackdrop_small
									+ jo_movie.getString("backdrop_path");
							JSONHelper.LatestList.add(movie);
						} catch (Exception e) {
						}
					}
				}
				return true;
			}  catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				return false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * Same flow as the other list loaders, with the search text added as the query parameter
	 * before the page number.
	 */
	public static boolean GetSearchMovies(String query, Integer page,
			Context context) {
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		if (page == 0)
			loadpage = 1;
		if (loadpage == 1)
			JSONHelper.SearchList = new ArrayList<Movie>();
		do {
			try {
				String url = context.getString(R.string.url_search)
						+ "?language=" + Locale.getDefault().getLanguage()
						+ "&api_key=" + context.getString(R.string.key)
						+ "&query=" + query + "&page=" + loadpage;
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				if (movies.length() <= 0)
					JSONHelper.search_nothingfound = true;
				else {
					// Here the flag is cleared once, before the loop, rather than for each entry.
					JSONHelper.search_nothingfound = false;
					for (int i = 0; i < movies.length(); i++) {
						try {
							JSONObject jo_movie = movies.getJSONObject(i);
							Movie movie = new Movie();
							movie.id = jo_movie.getString("id");							
							movie.name = jo_movie.getString("title");
							movie.rating = jo_movie.getString("vote_average");
							movie.released = jo_movie.getString("release_date");
							movie.votes_total = jo_movie.getString("vote_count");
							movie.defaultposterurl = JSONHelper.baseImage_url
									+ JSONHelper.sizePoster_small
									+ jo_movie.getString("poster_path");
							movie.defaultbackdropurl = JSONHelper.baseImage_url
									+ JSONHelper.sizeBackdrop_small
									+ jo_movie.getString("backdrop_path");
							JSONHelper.SearchList.add(movie);
						} catch (Exception e) {
						}
					}
				}
				return true;
			}  catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * Replaces TrailerList at the start of every call, so it only ever holds the trailers of the
	 * last movie requested. Entries come from the "youtube" array of the response.
	 */
	public static boolean GetMovieTrailers(Movie movie, Context context) {
		JSONHelper.TrailerList = new ArrayList<Trailer>();
		int callTry = 5;
		boolean retry = false;
		do {
			try {
				String url = context.getString(R.string.url_trailer)
						+ movie.id
						+ "/trailers"
						+ "?api_key="
						+ context.getString(R.string.key);
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray trailers = json_data.getJSONArray("youtube");
				// There is no per-entry try here. An entry missing name, size or source throws
				// JSONException, so the call returns false and keeps the trailers added before it.
				for (int i = 0; i < trailers.length(); i++) {
					JSONObject jo_trailer = trailers.getJSONObject(i);
					Trailer trailer = new Trailer();
					trailer.name = jo_trailer.getString("name");
					trailer.size = jo_trailer.getString("size");
					trailer.source = jo_trailer.getString("source");
					JSONHelper.TrailerList.add(trailer);
				}
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * genre is put into the URL as a path segment before "/movies". Unlike the other list loaders,
	 * this one sets no nothing-found flag.
	 */
	public static boolean GetGenreMovies(String genre, Integer page,
			Context context) {
		Integer loadpage = page;
		boolean retry = false;
		int callTry = 5;
		if (page == 0)
			loadpage = 1;
		if (loadpage == 1)
			JSONHelper.GenreMovieList = new ArrayList<Movie>();
		do {
			try {
				String url = context.getString(R.string.url_genremovie)
						+ genre + "/movies" + "?language="
						+ Locale.getDefault().getLanguage() + "&api_key="
						+ context.getString(R.string.key) + "&page=" + loadpage;
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray movies = json_data.getJSONArray("results");
				// There is no per-entry try. One entry missing a field ends the whole call with
				// false, and the movies added before it stay in GenreMovieList.
				for (int i = 0; i < movies.length(); i++) {
					JSONObject jo_movie = movies.getJSONObject(i);
					Movie movie = new Movie();
					movie.id = jo_movie.getString("id");
					movie.name = jo_movie.getString("title");
					movie.rating = jo_movie.getString("vote_average");
					movie.released = jo_movie.getString("release_date");
					movie.votes_total = jo_movie.getString("vote_count");
					movie.defaultposterurl = JSONHelper.baseImage_url
							+ JSONHelper.sizePoster_small
							+ jo_movie.getString("poster_path");
					movie.defaultbackdropurl = JSONHelper.baseImage_url
							+ JSONHelper.sizeBackdrop_small
							+ jo_movie.getString("backdrop_path");
					JSONHelper.GenreMovieList.add(movie);
				}
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * newmovie is the same object as the argument, so the details are written into the caller's
	 * Movie in place. That object is returned on success, and null on any failure.
	 */
	public static Movie GetMovie(Movie movie, Context context) {
		boolean retry = false;
		int callTry = 5;
		do {
			Movie newmovie = movie;
			try {
				// Builds the URL from a fixed base string instead of a string resource, unlike the
				// list loaders.
				String url = "http://api.themoviedb.org/3/movie/" + movie.id
						+ "?language=" + Locale.getDefault().getLanguage()
						+ "&api_key=" + context.getString(R.string.key);
				String json = makeGetRequest(url);
				JSONObject jo_movie = new JSONObject(json);
				newmovie.id = jo_movie.getString("id");
				// The JSON boolean is stored as the text "true" or "false".
				newmovie.adult = jo_movie.getBoolean("adult") + "";
				newmovie.imdb = jo_movie.getString("imdb_id");
				newmovie.released = jo_movie.getString("release_date");
				// Fields are assigned one at a time. If a later key is missing, the earlier fields
				// of the caller's movie are already overwritten even though null is returned.
				newmovie.name = jo_movie.getString("title");
				newmovie.overview = jo_movie.getString("overview");
				return newmovie;
			} catch (HttpResponseException h) {
				return null;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return null;
	}

	/**
	 * Appends image entries to the posters and backdrops lists of the caller's movie and returns
	 * that same object, or null on failure. Nothing is cleared first, so a second call for the
	 * same movie adds the images again.
	 */
	public static Movie GetMovieImages(Movie movie, Context context) {
		boolean retry = false;
		int callTry = 5;
		do {
			Movie newmovie = movie;
			try {				
				String url = "http://api.themoviedb.org/3/movie/" + movie.id
						+ "/images?api_key=" + context.getString(R.string.key);
				String json = makeGetRequest(url);
				JSONObject jo_movieimage = new JSONObject(json);
				JSONArray posters = jo_movieimage.getJSONArray("posters");
				// Each poster adds two entries, small and large, and each backdrop adds three,
				// small, medium and large. For example, 2 posters and 1 backdrop add 4 entries to
				// posters and 3 to backdrops.
				for (int i = 0; i < posters.length(); i++) {
					JSONObject jo_poster = posters.getJSONObject(i);

					Image imagesmall = new Image();
					imagesmall.URL = JSONHelper.baseImage_url
							+ JSONHelper.sizePoster_small
							+ jo_poster.getString("file_path");
					// Width and height are read as ints and stored as strings. Every size variant
					// of one file carries the same values from the response.
					imagesmall.Width = jo_poster.getInt("width") + "";
					imagesmall.Height = jo_poster.getInt("height") + "";
					imagesmall.Type = "small";
					newmovie.posters.add(imagesmall);

					Image imagelarge = new Image();
					imagelarge.URL = JSONHelper.baseImage_url
							+ JSONHelper.sizePoster_large
							+ jo_poster.getString("file_path");
					imagelarge.Width = jo_poster.getInt("width") + "";
					imagelarge.Height = jo_poster.getInt("height") + "";
					imagelarge.Type = "large";
					newmovie.posters.add(imagelarge);
				}
				JSONArray backdrops = jo_movieimage.getJSONArray("backdrops");
				for (int i = 0; i < backdrops.length(); i++) {
					JSONObject jo_backdrop = backdrops.getJSONObject(i);
					Image imagesmall = new Image();
					imagesmall.URL = JSONHelper.baseImage_url
							+ JSONHelper.sizeBackdrop_small
							+ jo_backdrop.getString("file_path");
					imagesmall.Width = jo_backdrop.getInt("width") + "";
					imagesmall.Height = jo_backdrop.getInt("height") + "";
					imagesmall.Type = "small";
					newmovie.backdrops.add(imagesmall);

					Image imagemedium = new Image();
					imagemedium.URL = JSONHelper.baseImage_url
							+ JSONHelper.sizeBackdrop_medium
							+ jo_backdrop.getString("file_path");
					imagemedium.Width = jo_backdrop.getInt("width") + "";
					imagemedium.Height = jo_backdrop.getInt("height") + "";
					imagemedium.Type = "medium";
					newmovie.backdrops.add(imagemedium);

					Image imagelarge = new Image();
					imagelarge.URL = JSONHelper.baseImage_url
							+ JSONHelper.sizeBackdrop_large
							+ jo_backdrop.getString("file_path");
					imagelarge.Width = jo_backdrop.getInt("width") + "";
					imagelarge.Height = jo_backdrop.getInt("height") + "";
					imagelarge.Type = "large";
					newmovie.backdrops.add(imagelarge);
				}
				return newmovie;
			} catch (HttpResponseException h) {
				return null;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return null;
	}

	/**
	 * Loads the image base URL and size names from the configuration endpoint into the static
	 * fields that all later URL building reads. After one success, later calls return true without
	 * a request.
	 */
	public static boolean GetImageSize(Context context) {
		boolean retry = false;
		int callTry = 5;
		if (GetImageCallSucces)
			return true;
		do {
			try {
				String url = context.getString(R.string.url_configuration)
						+ "?api_key=" + context.getString(R.string.key);
				String json = makeGetRequest(url);
				JSONObject jo_movieimage = new JSONObject(json);
				jo_movieimage = jo_movieimage.getJSONObject("images");

				// The base URL is replaced before the size arrays are read. If a later step
				// throws, the new base stays while the sizes keep their old values.
				JSONHelper.baseImage_url = jo_movieimage.getString("base_url");
				JSONArray sizes_backdrop = jo_movieimage
						.getJSONArray("backdrop_sizes");
				// Sizes are picked by position. With backdrop sizes [a, b, c, d], small is a,
				// medium is b and large is c. Arrays shorter than the picked index throw
				// JSONException, and the method returns false.
				JSONHelper.sizeBackdrop_small = sizes_backdrop.getString(0);
				JSONHelper.sizeBackdrop_large = sizes_backdrop
						.getString(sizes_backdrop.length() - 2);
				JSONHelper.sizeBackdrop_medium = sizes_backdrop.getString(1);

				JSONArray sizes_poster = jo_movieimage
						.getJSONArray("poster_sizes");
				// With seven poster sizes, small is the entry at index 4 and large is the last, at
				// index 6.
				JSONHelper.sizePoster_small = sizes_poster
						.getString(sizes_poster.length() - 3);
				JSONHelper.sizePoster_large = sizes_poster
						.getString(sizes_poster.length() - 1);
				JSONHelper.GetImageCallSucces = true;
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	public static boolean GetGenreList(Context context) {
		boolean retry = false;
		int callTry = 5;
		if (GetGenreCallSucces)
			return true;
		// The list is replaced before the request, so a failed load leaves it empty. Retries
		// cannot duplicate entries, because network errors occur before any genre is added.
		JSONHelper.GenreList = new ArrayList<Genre>();
		do {
			try {
				String url = context.getString(R.string.url_genre) + "?api_key="
						+ context.getString(R.string.key);
				String json = makeGetRequest(url);
				JSONObject json_data = new JSONObject(json);
				JSONArray jo_genres = json_data.getJSONArray("genres");
				for (int i = 0; i < jo_genres.length(); i++) {
					JSONObject jo_genre = jo_genres.getJSONObject(i);
					Genre genre = new Genre();
					// The numeric id is stored as a string, for example 28 becomes "28".
					genre.ID = jo_genre.getInt("id") + "";
					genre.Name = jo_genre.getString("name");
					JSONHelper.GenreList.add(genre);
				}
				GetGenreCallSucces = true;
				return true;
			} catch (HttpResponseException h) {
				return false;
			} catch (JSONException j) {
				retry = false;
			} catch (ClientProtocolException e) {
				retry = true;
				callTry--;
			} catch (Exception e2) {
				retry = true;
				callTry--;
			}
		} while (retry && callTry > 0);
		return false;
	}

	/**
	 * decodeFile gives null for an unreadable path. The toast and notification appear only after
	 * the bitmap is set; any exception from setBitmap toasts the error_unexpected text instead.
	 */
	public static void SetWallpaper(Context context, String path) {
		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(context);
		try {
			myWallpaperManager.setBitmap(BitmapFactory.decodeFile(path));
			Toast.makeText(context, "Wallpaper set", Toast.LENGTH_SHORT).show();
			Helpers.SetSimpleNotification(context, "Wallpapers changed!!", 999);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
		}
	}

}
