/*
 * One image record; every field, width and height included, is an empty string by default.
 */
package alrorix.HDMovieWallpapers;

public class Image {

	public String Type = "";
	public String URL = "";
	public String Size = "";
	public String Width = "";
	public String Height = "";
	public String ID = "";
}
