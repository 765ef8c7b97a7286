/*
 * When Changelog.show returns true, the list loads at once; otherwise accepting the changelog
 * calls onEulaAgreedTo, which starts the same load, as the tests show. GetPopular fetches the
 * image configuration and the first popular page into JSONHelper's static state on a background
 * thread, then fills the list with titles and hides the spinner. Row clicks read
 * JSONHelper.PopularList by position, so the list's rows and that list must keep the same order.
 */
package alrorix.HDMovieWallpapers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.todddavies.components.progressbar.ProgressWheel;

/**
 * The launcher: shows the changelog until it is accepted, then lists the popular movies; a tap
 * opens DetailActivity for that movie.
 */
public class MainActivity extends ActionBarActivity implements Changelog.OnEulaAgreedTo {

	private ProgressWheel pw;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		pw = (ProgressWheel) findViewById(R.id.pw_spinner);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes PopularList directly, which holds because the adapter's
				// titles are copied from it in the same order.
				Movie movie = JSONHelper.PopularList.get(position);
				Intent intent = new Intent(MainActivity.this, DetailActivity.class);
				intent.putExtra("id", movie.id);
				intent.putExtra("title", movie.name);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});

		if (Changelog.show(this))
			onEulaAgreedTo();
	}

	@Override
	public void onEulaAgreedTo() {
		// The spinner is shown before the task starts so it covers the whole load; onPostExecute
		// hides it again.
		pw.setVisibility(View.VISIBLE);
		pw.spin();
		new GetPopular().execute();
	}

	private class GetPopular extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// The image configuration comes first because movie image URLs are built from the base
			// URL and sizes it stores.
			JSONHelper.GetImageSize(MainActivity.this);
			JSONHelper.GetPopularMovies(1, MainActivity.this);
			// Neither call's result is checked, and the fixed 1 is ignored; the list is built from
			// whatever PopularList holds afterwards.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);

			// This runs on the UI thread after doInBackground, so PopularList is complete when it
			// is read here.
			String[] titles = new String[JSONHelper.PopularList.size()];
			for (int i = 0; i < titles.length; i++)
				titles[i] = JSONHelper.PopularList.get(i).name;
			listView.setAdapter(new ArrayAdapter<String>(MainActivity.this,
					android.R.layout.simple_list_item_1, titles));

			pw.stopSpinning();
			pw.setVisibility(View.GONE);
		}
	}
}
