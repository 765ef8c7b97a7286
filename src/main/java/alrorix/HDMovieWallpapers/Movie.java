package alrorix.HDMovieWallpapers;

import java.util.ArrayList;

/**
 * Contains information about a movie from the movie object of the themoviedb.org API.
 */
public class Movie
{
    /**
     * Numeric values such as popularity, votes and rating are kept as strings, so parse them
     * before comparing or summing. An unset field holds "", which fails number parsing.
     */
    public String popularity;               // The movie's popularity score from TMDb.
    public String translated;
    public String adult;
    public String votes;                    // The number of votes this movie has on TMDb.
    public String votes_total;              // The total number of votes TMDb registered.
    public String rating;                   // The movie's rating on TMDb.
    public String imdb;                     // The ID of the movie on IMDb.
    public String id;                       // The ID of the movie on the TMDb.
    public String type;                     // The type of media this movie is.
    public String name;                     // The movie's name.
    public String released;                 // The date this movie was released in its country.
    public String score;                    // The movie's score, as reported by TMDb.
    public String url;                      // The link to this movie's TMDb page.
    public String overview;                 // A synopsis of this movie.
    public String trailerlink;              // A link to the trailer for this movie.
    public String defaultposterurl;         // This movie's default poster picture's URL.
    public String defaultbackdropurl;       // This movie's default backdrop picture's URL.
    public ArrayList<Image> backdrops;      // This movie's backdrops.
    public ArrayList<Image> posters;        // This movie's posters.
    public ArrayList<Actor> actors;         // This movie's actors.


    /**
     * Every string starts as "" and every list starts empty, never null. Readers can test for
     * emptiness without null checks.
     */
    public Movie() {
    	this.popularity = "";
    	this.translated = "";
    	this.adult = "";
    	this.votes = "";
    	this.votes_total = "";
    	this.rating = "";
    	this.imdb = "";
    	this.id = "";
    	this.type = "";
    	this.name = "";
    	this.released = "";
    	this.score = "";
    	this.url = "";
    	this.overview = "";
    	this.trailerlink = "";
    	this.defaultposterurl = "";
    	this.defaultbackdropurl = "";
    	// The lists are created here so callers can add images and actors right away.
    	this.backdrops = new ArrayList<Image>();
    	this.posters = new ArrayList<Image>();
        this.actors = new ArrayList<Actor>();
    } // End of constructor.

}
