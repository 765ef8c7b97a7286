package alrorix.HDMovieWallpapers;

public class Trailer
{
	public String name;		// The name of this trailer (not very usefull).
	public String size;		// The size of this trailer.
	public String source;	// The actual URL link to the video trailer.
	
	/**
	 * Constructor for a Trailer object
	 */
	public Trailer()
	{
		// Fields start as "", not null.
		this.name = "";
		this.size = "";
		this.source = "";
	}
}
