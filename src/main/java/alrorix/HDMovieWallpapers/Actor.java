/*
 * Data holder for a person, whose text fields start empty and whose image and movie lists start
 * empty.
 */
package alrorix.HDMovieWallpapers;

import java.util.ArrayList;

public class Actor {
	
	public String name = "";
	public String job = "";
	public String character = "";
	public String id = "";
	public String url = "";
	public String biography = "";
	public ArrayList<Image> images = new ArrayList<Image>();
	public ArrayList<Movie> movies = new ArrayList<Movie>();
}
