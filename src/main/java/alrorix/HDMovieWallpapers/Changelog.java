package alrorix.HDMovieWallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/** Displays an EULA ("End User License Agreement") that the user has to accept before using the application. Your application should call {@link Changelog#show(Activity)}
  * in the onCreate() method of the first activity. If the user accepts the EULA, it will never be shown again. If the user refuses, {@link Activity#finish()} is invoked
  * on your activity. */
class Changelog
{
  /** The name of the EULA text file in the assets. */
  private final static String ASSET_EULA = "CHANGELOG";
 
  /**
   * Changing this preference file or key makes every user see the dialog again, because the stored
   * acceptance is looked up under these names.
   */
  private final static String PREFERENCES_EULA = "changelog3";
  private final static String PREFERENCE_EULA_ACCEPTED = "changelog3.accepted";
 
  /** Callback for when the user accepts the CHANGELOG. */
  static interface OnEulaAgreedTo
  {
    /** Called when the user accepts the CHANGELOG. */
    void onEulaAgreedTo();
  }
 
  /** Displays the EULA if necessary. This method should be called from the onCreate() method of your main Activity.
    * @param activity The Activity to finish if the user declines the EULA.
    * @return Whether the user has agreed already. */
  static boolean show(final Activity activity)
  {
    final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
    // The flag is set only by accept, so once it is stored this returns true without building any
    // dialog.
    if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) 
    {
      return true;
    }
 
    // Show the Eula
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("NEW!! Game Wallpapers");
    // Cancelling, for example with back, goes to the cancel listener below and finishes the
    // activity, just like refusing.
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() 
    {
      public void onClick(DialogInterface dialog, int which) 
      {
        accept(preferences);
        if (activity instanceof OnEulaAgreedTo) 
        {
          ((OnEulaAgreedTo) activity).onEulaAgreedTo();
        }
      }
    });
    builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() 
    {
      public void onClick(DialogInterface dialog, int which) 
      {
        refuse(activity);
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
    {
      public void onCancel(DialogInterface dialog) 
      {
        refuse(activity);
      }
    });
    // If the asset cannot be read, the message is empty and the dialog still shows.
    builder.setMessage(readEula(activity));
    builder.create().show();
 
    // False means the dialog is still pending; acceptance arrives later through the positive
    // button and the OnEulaAgreedTo callback.
    return false;
  }
 
  private static void accept(SharedPreferences preferences) 
  {
    // commit writes synchronously, so the flag is stored before the callback runs.
    preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
  }
 
  private static void refuse(Activity activity) 
  {
    activity.finish();
  }
 
  private static CharSequence readEula(Activity activity) 
  {
    BufferedReader in = null;
    try 
    {
      in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
      String line;
      StringBuilder buffer = new StringBuilder();
      while ((line = in.readLine()) != null) buffer.append(line).append('\n');
      return buffer;
    }
    catch (IOException e) 
    {
      return "";
    } 
    finally 
    {
      // Runs on success and failure; in stays null if open threw, which closeStream ignores.
      closeStream(in);
    }
  }
 
  /** Closes the specified stream.
    * @param stream The stream to close. */
  private static void closeStream(Closeable stream)
  {
    if (stream != null) 
    {
      try 
      {
        stream.close();
      } 
      catch (IOException e) 
      {
        // Ignore
      }
    }
  }
}
