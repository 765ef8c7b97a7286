package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which android-all 15
 * lacks; this empty class lets the shadow load.
 */
public class WallpaperDescription {
}
