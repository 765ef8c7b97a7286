package alrorix.HDMovieWallpapers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
