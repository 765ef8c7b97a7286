/*
 * One HttpServer per JVM on port 80 sends every request through handle: image paths get a
 * generated JPEG, other paths need an api_key and are answered from the catalogue, and failures
 * become TMDb-style JSON error bodies.
 */
package tmdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TMDb v3 web API and its image host, which can't be reached here. It serves
 * http://127.0.0.1:80, where stubs/hosts points api.themoviedb.org and cf2.imgobject.com, and
 * computes every answer from its own small catalogue, stubs/server/tmdb/catalogue.json.
 */
public class TmdbServer {

	private static final int PAGE_SIZE = 20;
	private static final Pattern MOVIE = Pattern.compile("/3/movie/(\\d+)(/\\w+)?");
	private static final Pattern GENRE_MOVIES = Pattern.compile("/3/genre/(\\d+)/movies");
	private static final Pattern IMAGE = Pattern.compile("/t/p/(original|w(\\d+))(/[^/]+)");
	private static HttpServer server;

	private final JSONArray genres;
	private final List<JSONObject> movies = new ArrayList<JSONObject>();
	private final Set<String> guestSessions = ConcurrentHashMap.newKeySet();

	/** An answer other than 200: TMDb's status and its error body. */
	private static class Failure extends Exception {
		final int status;
		final JSONObject body;

		Failure(int status, int code, String message) throws JSONException {
			this.status = status;
			body = new JSONObject().put("success", false).put("status_code", code).put("status_message", message);
		}
	}

	/** Starts serving, once for this JVM; the catalogue is read from the project's root. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return; // already served, by this class under another Robolectric class loader
		}
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(
				Paths.get("stubs/server/tmdb/catalogue.json")), StandardCharsets.UTF_8));
		TmdbServer tmdb = new TmdbServer(catalogue);
		server.createContext("/", tmdb::handle);
		server.start();
	}

	TmdbServer(JSONObject catalogue) throws JSONException {
		genres = catalogue.getJSONArray("genres");
		JSONArray all = catalogue.getJSONArray("movies");
		for (int i = 0; i < all.length(); i++)
			movies.add(all.getJSONObject(i));
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json;charset=utf-8";
		try {
			String path = exchange.getRequestURI().getPath();
			Matcher image = IMAGE.matcher(path);
			if (image.matches()) {
				body = image(image.group(2), image.group(3));
				type = "image/jpeg";
			} else {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				// Any non-empty api_key passes here, whereas TMDb answers 401 with status code 7
				// to a key it does not know.
				if (query.getOrDefault("api_key", "").isEmpty())
					throw new Failure(401, 7, "Invalid API key: You must be granted a valid key.");
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JSONObject answer = answer(exchange.getRequestMethod(), path, query, request,
						exchange.getRequestHeaders().getFirst("Host"));
				if (answer.has("status_code"))
					status = 201; // a stored rating, the one success that carries a status code
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Failure f) {
			status = f.status;
			body = f.body.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JSONObject answer(String method, String path, Map<String, String> query, String request, String host)
			throws Exception {
		LocalDate today = LocalDate.now();
		switch (path) {
			case "/3/configuration":
				return new JSONObject().put("images", new JSONObject()
						.put("base_url", "http://" + host + "/t/p/")
						.put("backdrop_sizes", new JSONArray("[\"w300\",\"w780\",\"w1280\",\"original\"]"))
						.put("poster_sizes", new JSONArray("[\"w92\",\"w154\",\"w185\",\"w342\",\"w500\",\"w780\",\"original\"]")));
			case "/3/genre/movie/list":
				return new JSONObject().put("genres", genres);
			case "/3/authentication/guest_session/new":
				String session = UUID.randomUUID().toString().replace("-", "");
				guestSessions.add(session);
				return new JSONObject().put("success", true).put("guest_session_id", session)
						.put("expires_at", ZonedDateTime.now(ZoneOffset.UTC).plusDays(1)
								.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'")));
			case "/3/movie/popular":
				return page(m -> true, byNumber("popularity"), query);
			case "/3/movie/top_rated":
				return page(m -> true, byNumber("vote_average"), query);
			case "/3/movie/upcoming":
				return page(m -> released(m).isAfter(today), Comparator.comparing(TmdbServer::released), query);
			case "/3/movie/now_playing":
				return page(m -> !released(m).isAfter(today),
						Comparator.comparing(TmdbServer::released).reversed(), query);
			case "/3/search/movie":
				String words = query.getOrDefault("query", "").toLowerCase();
				return page(m -> m.optString("title").toLowerCase().contains(words), byNumber("popularity"), query);
		}
		Matcher genre = GENRE_MOVIES.matcher(path);
		if (genre.matches())
			return page(m -> genreIds(m).contains(Integer.valueOf(genre.group(1))), byNumber("popularity"), query);
		Matcher matcher = MOVIE.matcher(path);
		if (!matcher.matches())
			throw notFound();
		JSONObject movie = movie(matcher.group(1));
		String part = matcher.group(2) == null ? "" : matcher.group(2);
		switch (method + " " + part) {
			case "GET ":
				// Only these six fields are returned, whereas TMDb's movie details also carry
				// genres, runtime and more.
				return new JSONObject(movie, new String[] { "id", "adult", "imdb_id", "release_date", "title", "overview" });
			case "GET /images":
				return new JSONObject().put("id", movie.get("id"))
						.put("backdrops", movie.getJSONArray("backdrops")).put("posters", movie.getJSONArray("posters"));
			case "GET /trailers":
				return new JSONObject().put("id", movie.get("id"))
						.put("quicktime", new JSONArray()).put("youtube", movie.getJSONArray("trailers"));
			case "GET /similar":
				List<Integer> ids = genreIds(movie);
				return page(m -> m != movie && genreIds(m).stream().anyMatch(ids::contains), byNumber("popularity"), query);
			case "POST /rating":
				if (!guestSessions.contains(query.getOrDefault("guest_session_id", "")))
					throw new Failure(401, 3, "Authentication failed: You do not have permissions to access the service.");
				double value = new JSONObject(request).getDouble("value");
				if (value < 0.5 || value > 10 || value * 2 != Math.floor(value * 2))
					throw new Failure(400, 18, "Value invalid: Values must be a multiple of 0.50.");
				return new JSONObject().put("status_code", 1).put("status_message", "Success.");
		}
		throw notFound();
	}

	/** One page of the matching movies in the given order, PAGE_SIZE to a page. */
	private JSONObject page(Predicate<JSONObject> filter, Comparator<JSONObject> order, Map<String, String> query)
			throws Exception {
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		// Pages past 500 are served here (empty), while TMDb refuses them, as this message states.
		if (page < 1)
			throw new Failure(400, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : movies)
			if (filter.test(m))
				found.add(m);
		found.sort(order);
		JSONArray results = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			JSONObject m = found.get(i);
			results.put(new JSONObject(m, new String[] { "id", "title", "vote_average", "vote_count", "release_date", "popularity" })
					.put("poster_path", m.getJSONArray("posters").getJSONObject(0).getString("file_path"))
					.put("backdrop_path", m.getJSONArray("backdrops").getJSONObject(0).getString("file_path")));
		}
		return new JSONObject().put("page", page).put("results", results).put("total_results", found.size())
				.put("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	/** A JPEG of one solid colour per file, the asked width wide ("original": its own) at its ratio. */
	private byte[] image(String width, String file) throws Exception {
		for (JSONObject m : movies)
			for (String kind : new String[] { "posters", "backdrops" }) {
				JSONArray images = m.getJSONArray(kind);
				for (int i = 0; i < images.length(); i++) {
					JSONObject entry = images.getJSONObject(i);
					if (!entry.getString("file_path").equals(file))
						continue;
					int w = width == null ? entry.getInt("width") : Integer.parseInt(width);
					int h = (int) Math.round((double) w * entry.getInt("height") / entry.getInt("width"));
					BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					Graphics g = picture.getGraphics();
					g.setColor(new Color(file.hashCode() & 0xFFFFFF));
					g.fillRect(0, 0, w, h);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(picture, "jpg", out);
					return out.toByteArray();
				}
			}
		throw notFound();
	}

	private JSONObject movie(String id) throws Failure, JSONException {
		for (JSONObject m : movies)
			if (m.getString("id").equals(id))
				return m;
		throw notFound();
	}

	private static Failure notFound() throws JSONException {
		return new Failure(404, 34, "The resource you requested could not be found.");
	}

	private static LocalDate released(JSONObject movie) {
		return LocalDate.parse(movie.optString("release_date"));
	}

	private static Comparator<JSONObject> byNumber(String field) {
		return Comparator.comparingDouble((JSONObject m) -> m.optDouble(field)).reversed();
	}

	private static List<Integer> genreIds(JSONObject movie) {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray array = movie.optJSONArray("genre_ids");
		for (int i = 0; i < array.length(); i++)
			ids.add(array.optInt(i));
		return ids;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}
}
