/*
 * Wraps Android's notification builder and system service in one static call, with the caller
 * choosing the id.
 */
package alrorix.HDMovieWallpapers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class Helpers {

	/**
	 * Posts a notification under the given id, the app's name as its title and text as its text.
	 */
	public static void SetSimpleNotification(Context context, String text, int id) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again under an id already shown replaces that notification instead of adding a
		// second one.
		manager.notify(id, notification);
	}
}
