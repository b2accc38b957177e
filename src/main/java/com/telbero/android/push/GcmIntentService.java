package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10770.R;
import com.telbero.android.lib.common.SGLibConstants;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * This {@link IntentService} does the actual handling of the push-message.
 */
public class GcmIntentService extends IntentService implements SGLibConstants {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String logTag = this.getClass().getSimpleName();
    private NotificationManager notificationManager;
    private boolean tabletLayout;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. Only MESSAGE_TYPE_MESSAGE
     * posts a notification, but the wake lock is released at the end for every intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent without extras skips all handling and goes straight to releasing the wake
        // lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; message types not
             * handled here are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(logTag, "PushMessageType : Error");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // deleted messages are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // test if we are running a tablet application
                int screenLayout = this.getResources().getConfiguration().screenLayout;
                // Masking keeps only the size bits, so both LARGE and XLARGE count as large.
                boolean isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                // Same tablet rule as SGStartupPage and SGActivityMain. Keep the three in step so
                // a tapped notification opens the same activity a normal launch would.
                this.tabletLayout = isLargeScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.getResources().getBoolean(R.bool.isTabletApp);
                this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                sendNotification(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows a notification for the push message that opens the app when clicked.
     *
     * @param extras The extras of the received push message.
     */
    private void sendNotification(Bundle extras) {
        // A message without a "telbero" entry produces no notification.
        String telberoEntry = extras.getString("telbero");
        if (telberoEntry != null) {
            String title = extras.getString("title");
            String text = extras.getString("text");

            Bundle b = new Bundle();
            b.putString("telbero", telberoEntry);

            // build intent which should open app
            Intent intent;
            if(tabletLayout) {
                intent = new Intent(this, SGActivityTablet.class);
            } else {
                intent = new Intent(this, SGActivitySmartphone.class);
            }
            // Only the "telbero" value goes to the activity. Title and text are used only for the
            // notification itself.
            intent.putExtras(b);
            // If the activity already sits on top, it is reused and gets onNewIntent instead of a
            // new instance. The PendingIntent below uses the entry's hashCode as request code, so
            // each entry gets its own PendingIntent and a repeated entry updates its extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // activate the intent which should start the app when the user clicks on the notification
            PendingIntent pendingIntent = PendingIntent.getActivity(this, telberoEntry.hashCode(), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.telbero_icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);

            builder.setContentIntent(pendingIntent);
            // Tag plus id identify the notification. Sending the same entry again replaces the
            // shown notification instead of adding a second one.
            notificationManager.notify(telberoEntry, telberoEntry.hashCode(), builder.build());
        } else {
            Log.w(logTag, "can not perform sendNotificationTest() => notificationId is null.");
        }
    }
}
