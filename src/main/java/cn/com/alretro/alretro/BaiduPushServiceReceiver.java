/*
 * Receives push messages and decides how to show them. When the app's process is in the
 * foreground, the message is rebroadcast locally under BAIDU_MESSAGE_EVENT; otherwise it becomes a
 * system notification. createNotification reads a "code" from the message's custom JSON and maps
 * it through NotificationCodes to a fixed notification id and an optional screen route. It then
 * cancels notifications that the new one supersedes and packs the message fields into a bundle.
 * showReactNotification builds a tap intent that opens AlretroReactActivity with that bundle and
 * posts under the code's id, so a later message with the same code replaces it.
 */
package cn.com.alretro.alretro;

import android.app.ActivityManager;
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.alretro.alretro.react.AlretroReactActivity;
import cn.com.alretro.alretro.react.AlretroReactActivity.Routes;

import com.baidu.android.pushservice.PushServiceReceiver;
import com.baidu.android.pushservice.message.PublicMsg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushServiceReceiver extends PushServiceReceiver {

  /**
   * Returns true only when some running process has exactly the package's name and foreground
   * importance. A missing service or a missing process list gives false.
   */
  public static boolean isAppInForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    if (activityManager == null) {
      return false;
    }
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

    if (appProcesses == null) {
      return false;
    }

    final String packageName = context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The push library delivers the message as a parcelable under the key "public_msg".
    PublicMsg message = intent.getParcelableExtra("public_msg");
    Log.e("MESSAGE RECEIVED", message.toString());
    // In the foreground, the message goes to in-app listeners by local broadcast and no system
    // notification is shown.
    if (isAppInForeground(context)){
      Intent i = new Intent(NotificationConstants.BAIDU_MESSAGE_EVENT);
      i.putExtra("message", message);
      LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    else {
      createNotification(context,message);
    }

  }

  public boolean isReactActivityOpen(Context ctx) {
    ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    String intentName = manager.getRunningTasks(1).get(0).topActivity.getShortClassName();
    if (".react.AlretroReactActivity".equals(intentName)) {
      return true;
    }
    return false;
  }

  public void createNotification(Context context, PublicMsg message) {
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // These are defaults for every notification. The title set here is replaced below by the
    // message's own title.
    NotificationCompat.Builder  notification = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.alretro_p_white_large)
            .setContentTitle("Alretro")
            .setSound(soundUri)
            .setAutoCancel(true)
            .setLights(100281,700,300);

    Bundle bundle = new Bundle();
    bundle.putBoolean("fromNotification", true);

    notification.setContentTitle(message.mTitle);
    notification.setContentText(message.mDescription);

    String code = null;
    try {
      // Malformed custom content, or content with no "code" key, throws JSONException and leaves
      // code null, which then parses to DefaultNotification.
      JSONObject object = new JSONObject(message.mCustomContent);
      code = (String) object.get("code");
    } catch (JSONException e) {

    }

    // Example: code "ParkingEnded" gives id 6 and route SessionSummary, while an unknown code
    // gives DefaultNotification with id 1 and no route.
    NotificationConstants.NotificationCodes notificationCode = NotificationConstants.NotificationCodes.parseNotification(code);
    Routes route = notificationCode.getRoute();

    // Clears notifications that the new one supersedes; codes not listed here cancel nothing.
    // ParkingStarted has no break, so it also runs the next group and cancels any shown
    // ParkingStarted and WarningSessionRunning. Cancelling its own id is harmless because the new
    // notification is posted afterwards.
    switch(notificationCode){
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
    }
    // When there is a route, the bundle becomes whatever generateBundle returns for the route's
    // name.
    if (route != null) {
      bundle = AlretroReactActivity.generateBundle(route.name(), bundle);
    }
    // These keys are the intent extras the opened activity receives. The code value may be null
    // here.
    bundle.putString("mAppId", message.mAppId);
    bundle.putString("mCustomContent", message.mCustomContent);
    bundle.putString("body", message.mDescription);
    bundle.putString("code", code);
    bundle.putString("mMsgId",message.mMsgId);
    bundle.putString("mUrl",message.mUrl);
    // A missing "id" or "sessionId" is left out.
    try {
      JSONObject object = new JSONObject(message.mCustomContent);
      if (object.has("id")) bundle.putString("id", object.get("id").toString());
      if(object.has("sessionId") && object.get("sessionId").toString() != null) {
        bundle.putString("sessionId", object.get("sessionId").toString());
      }
    } catch (JSONException e) {

    }
    showReactNotification(notification, bundle, context,notificationCode);
  }
  /**
   * Cancels by the code's fixed id, the same id showReactNotification posts with, so it removes
   * whichever notification of that code is showing. Any failure is ignored.
   */
  public static void removeNotification(final Context context, final NotificationConstants.NotificationCodes  notificationCode) {
    NotificationManager mNotificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
    if (mNotificationManager != null) {
      try {
        mNotificationManager.cancel(notificationCode.getNotificationId());
      } catch (Exception ignored) {
      }
    }

  }

  public void showReactNotification(NotificationCompat.Builder notification, Bundle bundle,Context context,NotificationConstants.NotificationCodes notificationCode) {
    Intent notificationIntent = new Intent(context, AlretroReactActivity.class);
    notificationIntent.putExtras(bundle);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // Each code owns one id, so at most one notification per code can be on screen.
    Integer notificationId = notificationCode == null ? NotificationConstants.DEFAULT_NOTIFICATION_ID : notificationCode.getNotificationId();

    // The notification id is the request code, so with FLAG_UPDATE_CURRENT only a notification of
    // the same code, which replaces this one, overwrites its extras.
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
    stackBuilder.addNextIntentWithParentStack(notificationIntent);
    PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

    notification.setContentIntent(pendingIntent);

    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // From Android O a channel is required. One channel is created per notification id, all named
    // "Alretro Notification", and creating one with an existing id does not add a second channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel mChannel = new NotificationChannel(
              notificationId.toString(), "Alretro Notification", importance);
      mNotificationManager.createNotificationChannel(mChannel);
      notification.setChannelId(mChannel.getId());
    }

    Notification notice = notification.build();

    // Posting with an id that is already showing replaces that notification.
    mNotificationManager.notify(notificationId, notice);

  }




}
