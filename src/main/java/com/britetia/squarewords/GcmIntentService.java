/*
 * Turns incoming push messages into a status-bar notification when the game is not in front.
 * onHandleIntent reads the message extras and hands them to sendNotification. sendNotification
 * asks isRunningInForeground first and, if the game is not in front, posts a notification that
 * reopens SquareWordsActivity. After handling, completeWakefulIntent releases the wake lock that
 * was held for this intent.
 */
package com.britetia.squarewords;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class GcmIntentService extends IntentService {
    static final String TAG = "SquareWordsActivity";
    /**
     * The id never changes, so each new notification replaces the one already shown instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle OExtras = intent.getExtras();
        GoogleCloudMessaging OGcm = GoogleCloudMessaging.getInstance(this);
        String OMessageType = OGcm.getMessageType(intent);
        // Intents with no extras skip straight to releasing the wake lock, and only plain messages
        // are shown; other message types are dropped.
        if (!OExtras.isEmpty()) {
            	// GCM message
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(OMessageType)) {
                // A "number" extra that is absent or not an integer counts as 0.
                int ONumber = 0;
                try {
                    ONumber = Integer.parseInt(OExtras.getString("number"));
                } catch (NumberFormatException E) {
                }
                String OMessage = OExtras.getString("message");
                String OBadge = OExtras.getString("badge");
                String OSound = OExtras.getString("sound");
                sendNotification(ONumber, OMessage, OBadge, OSound);
            }
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Returns true only when this package owns the top task and the keyguard is not blocking
     * input. A locked screen therefore counts as background, so the notification still appears.
     */
    private boolean isRunningInForeground() 
    {
        boolean result = false;
        ActivityManager OManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; an empty list leaves the result false.
        List< ActivityManager.RunningTaskInfo > OTasks = OManager.getRunningTasks(1);
        if (!OTasks.isEmpty()) 
        {
            String OTopPackageName = OTasks.get(0).topActivity.getPackageName();
            if (OTopPackageName.equalsIgnoreCase(getPackageName())) 
            {
                KeyguardManager OKeyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                result = !OKeyguard.inKeyguardRestrictedInputMode();
            }
        }

        return result;
    }

    private void sendNotification(int ANumber, String AMessage, String ABadge, String ASound) {
        // While the game is visible and unlocked, nothing is posted and the message is dropped.
        if (!isRunningInForeground()) {
            NotificationManager ONotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent OIntent = new Intent(this, SquareWordsActivity.class);
            // The MAIN action with the LAUNCHER category makes a tap act like a launcher start of
            // the activity.
            OIntent.setAction(Intent.ACTION_MAIN);
            OIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 and flags 0 mean later notifications reuse the same matching
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, OIntent, 0);
            // The message is used as the collapsed text, the expanded big-text body and the
            // ticker, and the default notification tone is played.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_stat_notify_squarewords)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentTitle("SquareWords")
            .setStyle(new NotificationCompat.BigTextStyle().bigText(AMessage))
            .setContentText(AMessage)
            .setTicker(AMessage)
            .setContentIntent(contentIntent);
            ONotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }
}
