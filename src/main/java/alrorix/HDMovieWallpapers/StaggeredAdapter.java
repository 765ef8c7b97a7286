/*
 * An ArrayAdapter of URL strings whose getView ignores the text view resource and returns bare
 * ImageViews, reusing the recycled view when one is given.
 */
package alrorix.HDMovieWallpapers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One image tile per URL for the StaggeredGridView; the images come through ImageLoader, which
 * the activity initialises.
 */
public class StaggeredAdapter extends ArrayAdapter<String> {

	public StaggeredAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever returns ImageViews, so any recycled view
		// came from here.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(getContext());
			// With bounds adjusted, each tile takes its image's own aspect ratio, which gives the
			// grid its uneven heights.
			imageView.setAdjustViewBounds(true);
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView);
		return imageView;
	}
}
