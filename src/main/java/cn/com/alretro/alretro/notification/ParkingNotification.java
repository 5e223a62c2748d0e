/*
 * Posts and clears the ongoing notification shown while a parking session or reservation runs. It
 * reuses the ParkingStarted id, channel id and PendingIntent request code that AlretroNotification
 * uses for the ParkingStarted push, so the two replace each other, and the ending push codes
 * cancel this one too. Tapping it opens AlretroReactActivity on the ActiveSession route with the
 * raw session passed along. formatDateTime renders the start time shown in the expanded text.
 */
package cn.com.alretro.alretro.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.com.alretro.alretro.NotificationConstants;
import cn.com.alretro.alretro.R;
import cn.com.alretro.alretro.react.AlretroReactActivity;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class ParkingNotification {

    /**
     * One minute in milliseconds (1000 * 60 = 60000), the delay of the alarm set by
     * startUpdateService.
     */
    private static final Integer UPDATE_PERIOD_MS = 1000 * 60;
    /**
     * Request code of the alarm PendingIntent; with FLAG_CANCEL_CURRENT, a new schedule cancels
     * the intent of any earlier one under this code.
     */
    private static final Integer REQUEST_CODE = 2345200;



    public static void createParkingNotification(Context context, String parkName, String startTime, Boolean reservation, String currentSessionRaw) {
        // Joda parses the string as an ISO 8601 date-time in the device's default time zone; text
        // it cannot parse throws IllegalArgumentException before anything is posted.
        createParkingNotification(context, parkName, new DateTime(startTime), reservation, currentSessionRaw);
    }

    public static void createParkingNotification(Context context, String parkName, DateTime startTime, Boolean reservation, String currentSessionRaw) {


        Intent resultIntent = new Intent(context.getApplicationContext(), AlretroReactActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // generateBundle with null builds a fresh Bundle holding only initialRoute ActiveSession,
        // and the raw session string is added to it for the React app.
        Bundle bundle = AlretroReactActivity.generateBundle(AlretroReactActivity.Routes.ActiveSession.name(), null);
        bundle.putString("currentSessionRaw", currentSessionRaw);

        resultIntent.putExtras(bundle);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // Uses the ParkingStarted id as request code like the push notifications, so posting this
        // replaces only the extras of the ParkingStarted notification it replaces.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NotificationConstants.NotificationCodes.ParkingStarted.getNotificationId(), PendingIntent.FLAG_UPDATE_CURRENT);

        // reservation is unboxed here, so it must not be null; true picks the reservation wording
        // and false the session wording.
        String sessionOrReservation = context.getString(reservation ? R.string.reservation : R.string.session);
        // Ongoing keeps the user from swiping it away, so it stays until its id is cancelled, and
        // only-alert-once stops a repost under the same id from alerting again. The expanded text
        // joins the session or reservation word, the started_at string, the formatted start time,
        // the at string and the park name, separated by spaces.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.alretro_p_white_large)

                .setContentTitle(context.getString(R.string.active_parking) + " " + sessionOrReservation)
                .setContentText(parkName)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(sessionOrReservation + " " + context.getString(R.string.started_at) + " " + formatDateTime(startTime) + " " + context.getString(R.string.at) + " " + parkName))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(resultPendingIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true);

        int mId = NotificationConstants.NotificationCodes.ParkingStarted.getNotificationId();
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(Integer.toString(NotificationConstants.NotificationCodes.ParkingStarted.getNotificationId()), "Alretro Notification", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(notificationChannel.getId());
        }
        Notification not = builder.build();

        // Posting under the ParkingStarted id replaces a ParkingStarted push notification if one
        // is showing.
        mNotificationManager.notify(mId, not);

    }

    /**
     * Behaves like AlretroNotification.removeNotification: it cancels by the code's id and ignores
     * a missing manager or any exception.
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
     * Schedules a single wall-clock alarm that wakes the device one minute from now; it fires
     * once, not repeatedly.
     */
    private void startUpdateService(Context context) {


        Intent intent = new Intent(context.getApplicationContext(), ParkingNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + UPDATE_PERIOD_MS, pendingIntent);

    }

    public static void updateNotification(Context context) {
    }


    /**
     * Gives the 12-hour clock hour and the minute, both two digits, then the two-digit day of
     * month and the month name in the default locale, with no AM or PM marker. For example, 14:05
     * on the 3rd of March gives "02:05 03 March".
     */
    public static String formatDateTime(DateTime startTime) {
        DateTimeFormatter dtfOut = new DateTimeFormatterBuilder()
                .appendClockhourOfHalfday(2)
                .appendLiteral(':')
                .appendMinuteOfHour(2)
                .appendLiteral(' ')
                .appendDayOfMonth(2)
                .appendLiteral(' ')
                .appendMonthOfYearText()
                .toFormatter();

        return startTime.toString(dtfOut);
    }


}
