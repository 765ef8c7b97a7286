/*
 * Genre record whose name, ID and URL strings all start empty.
 */
package alrorix.HDMovieWallpapers;

public class Genre {
	
	public String Name = "";
	public String ID = "";
	public String URL = ""; 
}
