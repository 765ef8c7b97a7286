/*
 * A ViewPager built in code fills the screen and pages through Extra.mediumMovies, opening at the
 * position DetailActivity passes; the action bar shows the passed title with an up arrow. The
 * wallpaper action hands the Extra.largeMovies URL of the current page to SetWallpaperTask, which
 * downloads it on a background thread and passes the file's path to JSONHelper.SetWallpaper on the
 * UI thread. Up and back both finish with the same slide animation, so the Extra arrays must be
 * filled before this activity starts and stay unchanged while it runs.
 */
package alrorix.HDMovieWallpapers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through the medium backdrops in Extra from the IMAGE_POSITION extra; the menu action sets
 * the large image of the current page as wallpaper.
 */
public class ImagePagerActivity extends ActionBarActivity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager = new ViewPager(this);
		setContentView(pager);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getIntent().getStringExtra("title"));

		pager.setAdapter(new ImagePagerAdapter());
		// The extra's key must match the sender's string exactly; without the extra the pager
		// opens at page 0.
		pager.setCurrentItem(getIntent().getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes from the medium array alone, so the Extra arrays have to be set
			// before the adapter is attached.
			return Extra.mediumMovies.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			// displayImage returns at once and ImageLoader fills the view later, so the page is
			// added while still empty.
			ImageLoader.getInstance().displayImage(Extra.mediumMovies[position], imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the pager drop pages that fall outside its offscreen limit.
			container.removeView((View) object);
		}
	}

	/**
	 * Fetches the large image to a file off the UI thread, then sets it as wallpaper.
	 */
	private class SetWallpaperTask extends AsyncTask<String, Void, File> {

		@Override
		protected File doInBackground(String... urls) {
			try {
				// Every download writes the same cache file, so a later one overwrites the
				// earlier; onPostExecute uses only this path.
				File file = new File(getCacheDir(), "wallpaper");
				InputStream in = new URL(urls[0]).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int read;
				// Copying in 8 KB chunks means the whole image is never held in memory.
				while ((read = in.read(buffer)) > 0)
					out.write(buffer, 0, read);
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				// Any failure (bad URL, network or disk) yields null, which onPostExecute treats
				// as nothing to do; nothing is shown to the user.
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			if (file != null)
				JSONHelper.SetWallpaper(ImagePagerActivity.this, file.getPath());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pager, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_wallpaper:
				// The current page picks the large version of the image being viewed: after a
				// swipe to page 1, Extra.largeMovies[1] is fetched, whatever page the pager opened
				// at.
				new SetWallpaperTask().execute(Extra.largeMovies[pager.getCurrentItem()]);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// This follows finish() so that the slide replaces the default closing animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
