/*
 * Shows one movie's backdrop images in a staggered grid and opens a full-screen pager when one is
 * tapped. onCreate takes the id and title from the intent, resets the shared image loader, shows
 * the spinner and starts GetMovieBackdrops. That task fills the movie through JSONHelper and sorts
 * its backdrop URLs into small, medium and large arrays. The small ones feed the grid, and all
 * three are handed to the pager through Extra. The menu fetches trailers into
 * JSONHelper.TrailerList and lists them for YouTube, or opens the movie's IMDB page.
 */
package alrorix.HDMovieWallpapers;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.todddavies.components.progressbar.ProgressWheel;

public class DetailActivity extends ActionBarActivity {
	
	/**
	 * Backdrop URLs of type "small", in backdrop order; they feed the grid and are also the
	 * pager's main image list.
	 */
	private String[] imageUrls;
	/**
	 * Medium and large counterparts, filled by the same passes; they only reach the pager through
	 * Extra and are never shown here.
	 */
	private String[] imageMediumUrls;
	private String[] imageLargeUrls;
	
	private ProgressWheel pw;
	/**
	 * Scratch counter shared by the count-then-fill passes; the first count depends on its
	 * starting value of 0, and later counts reset it.
	 */
	private int counter = 0;
	
	private String id;
	private String title;
	
	private StaggeredGridView gridView;
	/**
	 * Holds only name and id from the intent until the background task replaces it with the movie
	 * filled by JSONHelper.
	 */
	private Movie movieDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		pw = (ProgressWheel)findViewById(R.id.pw_spinner);
		gridView = (StaggeredGridView) findViewById(R.id.gridView);
						
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		
		// The loader is a process-wide singleton; it is given a default configuration and then
		// both its memory and disc caches are emptied, so images on this screen are fetched again.
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));			
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();

		// If getSupportActionBar gives no action bar, the exception is logged and the screen
		// carries on without a title.
		try
		{
			ActionBar ab = getSupportActionBar();
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			ab.setDisplayShowTitleEnabled(true); 
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(title);
		}
		catch (Exception e)
		{
			Log.e("Movie Wallpapers", e.getMessage());
		}
		
		// Create the object
		movieDetail = new Movie();
		movieDetail.name =title;
		movieDetail.id = id;
		
		// Show the spinner
		showSpinner();
		
		// The spinner stays up until this task succeeds; on failure the error dialog appears and
		// the spinner is not hidden.
		new GetMovieBackdrops().execute();		
		
	}
	
	@SuppressLint("NewApi")
	private class GetMovieBackdrops extends AsyncTask<Void, Void, Integer>
	{
		/**
		 * Runs off the UI thread, filling the movie and then its images, and any exception yields
		 * 0. Each size is gathered in two passes: one counts matches to size the array, the next
		 * fills it. For example, backdrops small, large, small give an imageUrls of length 2
		 * holding the first and third URLs, and an imageLargeUrls of length 1.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			
			try
			{
				// Get info
				movieDetail = JSONHelper.GetMovie(movieDetail, DetailActivity.this);
				movieDetail = JSONHelper.GetMovieImages(movieDetail, DetailActivity.this);
			
				// When the movie comes back null, no arrays are built and the task returns 0.
				if(movieDetail != null)
				{
					// Setup the urls list.				
					for(int i = 0; i < (movieDetail.backdrops.size()); i++) {
				      	if(movieDetail.backdrops.get(i).Type.equals("small"))
				      	{
				      		counter = counter + 1;
				      	}
					}		
							
					imageUrls = new String[counter];
					// From here counter is the next free slot to fill.
					counter = 0;
					for(int i = 0; i < (movieDetail.backdrops.size()); i++) {
						if(movieDetail.backdrops.get(i).Type.equals("small"))
						{
							imageUrls[counter] = movieDetail.backdrops.get(i).URL;
							counter = counter + 1;
						}
					}		
					
					// Setup the urls list.				
					counter = 0;
					for(int i = 0; i < (movieDetail.backdrops.size()); i++) {
				      	if(movieDetail.backdrops.get(i).Type.equals("large"))
				      	{
				      		counter = counter + 1;
				      	}
					}					
							
					// Same count-then-fill for "large", then "medium" below; the counts need not
					// match, so the three arrays can differ in length and in what an index refers
					// to.
					imageLargeUrls = new String[counter];
					counter = 0;
					for(int i = 0; i < (movieDetail.backdrops.size()); i++) {
						if(movieDetail.backdrops.get(i).Type.equals("large"))
						{
							imageLargeUrls[counter] = movieDetail.backdrops.get(i).URL;
							counter = counter + 1;
						}
					}		
					
					// Setup the urls list.				
					counter = 0;
					for(int i = 0; i < (movieDetail.backdrops.size()); i++) {
				      	if(movieDetail.backdrops.get(i).Type.equals("medium"))
				      	{
				      		counter = counter + 1;
				      	}
					}					
							
					imageMediumUrls = new String[counter];
					counter = 0;
					for(int i = 0; i < (movieDetail.backdrops.size()); i++) {
						if(movieDetail.backdrops.get(i).Type.equals("medium"))
						{
							imageMediumUrls[counter] = movieDetail.backdrops.get(i).URL;
							counter = counter + 1;
						}
					}			
				}
			}
			catch (Exception e)
			{
				return 0;
			}
			// 0 when the movie or its backdrops could not be had; onPostExecute then shows the
			// error dialog.
			return movieDetail != null ? 1 : 0;		
		}
		
		/**
		 * Runs on the UI thread. Status 0 shows managed dialog 1 from onCreateDialog and leaves
		 * the spinner spinning.
		 */
		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			
			if (status == 0)
			{
				showDialog(1);
				return;
			}
			
			try
			{
				// Only small URLs go to the grid, so a grid position indexes imageUrls, and that
				// same position is passed to the pager.
				gridView.setAdapter(new StaggeredAdapter(DetailActivity.this, 0, imageUrls));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			            @Override
			            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			                startImageGalleryActivity(position);
			            }
			        });			
									
				// Hide Spinner
				hideSpinner();
			}
			catch (Exception e)
			{
				
			}
		}
		
	}
	
	/**
	 * Grid and spinner are shown one at a time; hideSpinner undoes these steps in reverse.
	 */
	public void showSpinner ()
	{
		gridView.setVisibility(View.GONE);	
		pw.setVisibility(View.VISIBLE);
		pw.spin();
	}
	
	public void hideSpinner ()
	{
		pw.stopSpinning();
		pw.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}
	
	   /**
	    * Extra's static fields hand all three arrays to the pager alongside the small list in the
	    * intent; each tap overwrites them.
	    */
	   private void startImageGalleryActivity(int position) {
	        Intent intent = new Intent(this, ImagePagerActivity.class);
	        Extra.largeMovies = imageLargeUrls;
	        Extra.mediumMovies = imageMediumUrls;
	        Extra.smallMovies = imageUrls;
	        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
	        intent.putExtra("title", movieDetail.name);
	        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
	        startActivity(intent);
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	    }
	   
		   /**
		    * Only id 1 builds a dialog, and only while the activity is not finishing; every other
		    * case returns null. Its close button cancels the dialog and finishes this screen.
		    */
		   @Override
		    protected Dialog onCreateDialog(int id) {
		     
		        Dialog dialog;
		        final int ERROR_UNEXPECTED = 1;
		      
		        AlertDialog.Builder builder_unexpected;
		     
		    
		        switch(id) {
		        case ERROR_UNEXPECTED:
		            dialog = null;
		    		        
		            if (!isFinishing())
		            {
		            	builder_unexpected = new AlertDialog.Builder(this);              
		            	builder_unexpected.setMessage(getString(R.string.error_unexpected))
		                       .setCancelable(false)
		                       .setNegativeButton(getString(R.string.eula_close), new DialogInterface.OnClickListener() {
		                           @Override
		                        public void onClick(DialogInterface dialog, int id) {
		                                dialog.cancel();
		                                finish();
		                           }
		                       });
		            	dialog = builder_unexpected.create();
		            }
		     
		            break;
		 
		 
		        default:
		            dialog = null;
		        }
		     
		        return dialog;
		    }	
		   
			/**
			 * Result code 99 from a started activity becomes this activity's own result and this
			 * screen closes, so the code passes on to its caller; other results are ignored.
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {

				if (resultCode == 99)
				{
					setResult(99);
					finish();
				}		
			}
			
			/**
			 * The spinner hides the grid while GetTrailers runs, and GetTrailers hides it again
			 * whatever it finds.
			 */
			public void onClickTrailer ()
			{
				// Show Spinner
				showSpinner();
				
				new GetTrailers().execute();
			}
			
					
			public void onClickIMDB ()
			{
				try
				{
					// imdb is whatever GetMovie stored; any failure to open the page, such as no
					// app to handle the intent, is swallowed.
					String url = "http://www.imdb.com/title/" + movieDetail.imdb;
					Uri webpage = Uri.parse(url);	       
					Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
			        startActivity(myIntent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				catch (Exception e)
				{
					
				}
			}			   
			   
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				super.onCreateOptionsMenu(menu);

				// Inflate the menu; this adds items to the action bar if it is present.
				getMenuInflater().inflate(R.menu.detail, menu);
				return true;
			}

			/**
			 * Every item, handled or not, reports true.
			 */
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				
				switch (item.getItemId())
				{
					case android.R.id.home:		
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						break;
					case R.id.action_trailer:		
						onClickTrailer ();
						break;	
					case R.id.action_imdb:		
						onClickIMDB ();
						break;							
					default:
						super.onOptionsItemSelected(item);
						break;
				}
				
				return true;
			}			
			
			
		    @Override
		    public void onBackPressed() {
		        // back is pressed... finishing the activity
		    	finish();
		    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		    }
		    
		    private class GetTrailers extends AsyncTask<Void, Void, Integer>
			{
				/**
				 * Set in the background and read in onPostExecute; true only when the JSONHelper
				 * call succeeded and its shared TrailerList is not empty.
				 */
				boolean trailersfound = false;
				private String[] trailers;
				
				@Override
				protected Integer doInBackground(Void... params) {
					
					// Get info
					trailersfound = JSONHelper.GetMovieTrailers(movieDetail, DetailActivity.this) && JSONHelper.TrailerList.size() > 0;			
					return 1;
				}
				
				/**
				 * Labels are trailer names in list order, so a tapped index maps straight back
				 * into JSONHelper.TrailerList. For example, trailers A and B show as A and B, and
				 * tapping B opens the YouTube page for B's source. A trailer with an empty source
				 * opens nothing.
				 */
				@Override
				protected void onPostExecute(Integer status) {
					super.onPostExecute(status);
					
					if(trailersfound)
					{
						// Get list of trailers for display
						trailers = new String[JSONHelper.TrailerList.size()];
						
						int counter = 0;
						for (Trailer c : JSONHelper.TrailerList) 
						{
							trailers[counter] = c.name;
							counter += 1;
						}
						
						// No dialog is built once the activity is finishing; any exception is
						// shown in a long toast.
						try
					    {
					        // Now show the trailer
							if(!isFinishing())
					        {
						        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
						        builder.setTitle(getString(R.string.description_TrailersFound));
						        builder.setItems(trailers, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int item) {			 
						        Trailer t = JSONHelper.TrailerList.get(item);
						
							        if (t != null)
							        {
								        if (!"".equals(t.source))
								        {
											String url = "http://www.youtube.com/watch?v=" + t.source;
											Uri webpage = Uri.parse(url);	       
											Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
									        startActivity(myIntent);
									        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
								        }
							        }
						         }
						    	});
						        AlertDialog alert = builder.create();
						        alert.show();	
					        }
					    }
						catch (Exception e)
						{
					        Toast.makeText(DetailActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
						}	
					}

		            
		            // Hide Spinner
		            hideSpinner();
				}	
			}		   
		    
			

}
