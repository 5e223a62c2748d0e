/*
 * Turns a push payload, given as a string map, into a posted Android notification that opens
 * AlretroReactActivity when tapped. createNotification sets the defaults, reads the title, body
 * and code, and clears related parking notifications. It then packs a route and every payload
 * entry into a Bundle for showReactNotification. showReactNotification wraps that Bundle in a
 * back-stack PendingIntent, creates a per-id channel on Android O and later, and posts under the
 * code's notification id, so a later notification with the same code replaces the earlier one.
 */
package cn.com.alretro.alretro.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.com.alretro.alretro.NotificationConstants;
import cn.com.alretro.alretro.R;
import cn.com.alretro.alretro.react.AlretroReactActivity;

import java.util.Map;

public class AlretroNotification {
    public static void createNotification(Context context, Map<String, String> notification) {
        // The system's default notification sound is used; in setLights below, 700 and 300 are the
        // LED on and off times in milliseconds.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The content title starts as "Alretro" and is replaced below only when the map holds a
        // "title" key.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.alretro_p_white_large)
                .setContentTitle("Alretro")
                .setSound(uri)
                .setAutoCancel(true)
                .setLights(100281, 700, 300);
        Bundle bundle = new Bundle();
        // Every tap intent built here carries fromNotification set to true, next to the payload
        // strings added below.
        bundle.putBoolean("fromNotification", true);

        // body is null when the payload has no "body" key, and it is passed on as is.
        String body = notification.get("body");
        if (notification.containsKey("title")) {
            builder.setContentTitle(notification.get("title"));
        }
        builder.setContentText(body);

        NotificationConstants.NotificationCodes code = NotificationConstants.NotificationCodes.parseNotification(notification.get("code"));

        AlretroReactActivity.Routes route = code.getRoute();

        // ParkingStarted falls through. It first clears the ended, auto-ended, warning and
        // unavailable-park notifications, then runs the ending codes' step that cancels
        // ParkingStarted and WarningSessionRunning. That step also removes the ongoing
        // notification ParkingNotification posts under the ParkingStarted id, and a ParkingStarted
        // push is posted again under that id afterwards.
        switch (code) {
            case ParkingStarted:

                removeNotification(context, NotificationConstants.NotificationCodes.ParkingEnded);
                removeNotification(context, NotificationConstants.NotificationCodes.AutoEndSession);
                removeNotification(context, NotificationConstants.NotificationCodes.WarningSessionRunning);
                removeNotification(context, NotificationConstants.NotificationCodes.SessionEndedInUnavailablePark);
            case AutoEndSession:
            case ParkingEnded:
            case SessionEndedInUnavailablePark:

                removeNotification(context, NotificationConstants.NotificationCodes.ParkingStarted);
                removeNotification(context, NotificationConstants.NotificationCodes.WarningSessionRunning);

                break;
            default:
                break;
        }
        // Without a route no initialRoute extra is set; generateBundle writes into this same
        // Bundle and returns it.
        if (route != null) {
            bundle = AlretroReactActivity.generateBundle(route.name(), bundle);
        }

        // Payload entries are copied after initialRoute, so a payload key named "initialRoute"
        // overwrites the route, and a "fromNotification" key would replace the boolean with a
        // string.
        for (Map.Entry<String, String> val : notification.entrySet()) {
            bundle.putString(val.getKey(), val.getValue());

        }

        showReactNotification(builder, bundle, context, code);
    }

    /**
     * Cancels whatever is posted under the code's id; a missing manager or a failing cancel is
     * ignored, so calling it when nothing is shown has no effect.
     */
    public static void removeNotification(Context context, NotificationConstants.NotificationCodes code) {
        NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationMgr != null) {
            try {
                mNotificationMgr.cancel(code.getNotificationId());
            } catch (Exception ignored) {

            }
        }
    }


    /**
     * The notification id doubles as the channel id on Android O and later, so each code gets its
     * own channel, all named "Alretro Notification".
     */
    public static void showReactNotification(NotificationCompat.Builder builder, Bundle notification, Context context, NotificationConstants.NotificationCodes code) {
        Intent resultIntent = new Intent(context, AlretroReactActivity.class);
        resultIntent.putExtras(notification);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        stackBuilder.addNextIntentWithParentStack(resultIntent);

        int mId;
        // A null code falls back to the shared default id, so all such notifications replace one
        // another.
        if (code == null) {
            mId = NotificationConstants.DEFAULT_NOTIFICATION_ID;
        } else {
            mId = code.getNotificationId();
        }

        // The notification id is the request code, so with FLAG_UPDATE_CURRENT only the
        // notification that replaces this one overwrites its payload.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(mId, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists only updates its name, so posting
            // repeatedly keeps one channel per id.
            NotificationChannel notificationChannel = new NotificationChannel(Integer.toString(mId), "Alretro Notification", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(notificationChannel.getId());
        }

        Notification not = builder.build();

        // Calling notify with an id that is already showing replaces that notification in place.
        mNotificationManager.notify(mId, not);
    }
}
