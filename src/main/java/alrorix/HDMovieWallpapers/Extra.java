/*
 * Shared statically; largeMovies must be at least as long as mediumMovies, since the pager indexes
 * both by page.
 */
package alrorix.HDMovieWallpapers;

/**
 * Backdrop URLs that DetailActivity hands to ImagePagerActivity; one position indexes all three.
 */
public class Extra {

	public static String[] smallMovies;
	public static String[] mediumMovies;
	public static String[] largeMovies;
}
