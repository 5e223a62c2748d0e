/*
 * Checks the push path end to end under Robolectric. First, binding at start stores a token that
 * both React modules hand out. Then a pushed message becomes a JavaScript event while the app is
 * in front, or a notification chosen by its code while it is in the background. Messages arrive as
 * the push service's broadcast, and the main looper is drained before asserting. Notifications are
 * looked up by id, and the tap intent's extras show which route each one opens. The last test
 * checks the layout the application installs as the push library's default notification builder.
 */
package cn.com.alretro.alretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.alretro.alretro.services.TokenHandler;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.message.PublicMsg;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushTest {

    /**
     * Builds a message whose title, description, ids and link are fixed, so only the custom
     * content varies, since that content selects the code and the extras. The tests expect mTitle
     * to become the notification title and mDescription the body.
     */
    private static PublicMsg message(String customContent) {
        PublicMsg message = new PublicMsg();
        message.mAppId = "app-1";
        message.mTitle = "Parking ended";
        message.mDescription = "Your session has ended";
        message.mCustomContent = customContent;
        message.mMsgId = "msg-1";
        message.mUrl = "https://example.com/m/1";
        return message;
    }

    /** Hands the message to the app as the push service does. */
    private static void push(PublicMsg message) {
        // Setting the package on the intent limits the broadcast to this app's own receivers.
        Context app = StartedApp.application();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(app.getPackageName())
                .putExtra("public_msg", message));
        // Broadcasts are delivered on the main looper, so it is drained here; without this the
        // assertions would run before the receiver has seen the message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the app's own process as cached, so a check of running processes sees it as not in
     * front. Tests that call this never launch the activity.
     */
    private static void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = StartedApp.application().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) StartedApp.application().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Runs a promise-taking module method and returns what it resolved with. The value is read
     * straight after the call, so a promise that is resolved later, or rejected, gives null.
     */
    private static String resolve(java.util.function.Consumer<Promise> call) {
        String[] value = new String[1];
        call.accept(result -> value[0] = (String) result);
        return value[0];
    }

    @Test
    public void startBindsAndBothModulesResolveThePushToken() {
        // Clearing the stored token first makes sure the token read below comes from this start's
        // bind and not from an earlier test.
        TokenHandler._instance().invalidatePushToken();
        StartedApp.launch();
        // Drains the main looper so the bind result is delivered before the token is read.
        shadowOf(Looper.getMainLooper()).idle();

        String token = TokenHandler._instance().readPushToken(StartedApp.application());
        assertFalse(token.isEmpty());
        cn.com.alretro.alretro.react.AlretroReactNativeBridge bridge = StartedApp.module("AlretroNativeHandler");
        cn.com.alretro.alretro.react.RNAlretroMessaging messaging = StartedApp.module("RNAlretroMessaging");
        // Both modules must report the same stored value, one through getPushToken and the other
        // through getToken.
        assertEquals(token, resolve(bridge::getPushToken));
        assertEquals(token, resolve(messaging::getToken));
    }

    @Test
    public void foregroundMessageReachesJavaScript() {
        StartedApp.launch();
        push(message("{\"code\":\"ParkingEnded\",\"id\":42,\"sessionId\":\"s-9\"}"));

        ReactContext reactContext = StartedApp.reactContext();
        List<Object[]> events = reactContext.getEmittedEvents();
        // The last emitted event is taken, since launching may emit other events first.
        Object[] event = events.get(events.size() - 1);
        assertEquals("messaging_message_received", event[0]);
        Map<String, Object> data = ((com.facebook.react.bridge.ReadableMap) event[1]).toHashMap();
        // The expected map shows the flattening. The custom content's code and sessionId keep
        // their names, its numeric id 42 arrives as the string "42" under messageId, and the
        // description becomes body. The title and the raw custom content are absent.
        Map<String, Object> expected = new HashMap<>();
        expected.put("mAppId", "app-1");
        expected.put("code", "ParkingEnded");
        expected.put("messageId", "42");
        expected.put("sessionId", "s-9");
        expected.put("body", "Your session has ended");
        expected.put("mMsgId", "msg-1");
        expected.put("mUrl", "https://example.com/m/1");
        assertEquals(expected, data);
        // A foreground message must not also post a notification.
        assertTrue(shadowOf(StartedApp.notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void backgroundMessageBecomesANotificationByCode() {
        inBackground();
        push(message("{\"code\":\"ParkingEnded\",\"id\":42,\"sessionId\":\"s-9\"}"));

        // ParkingEnded is expected under notification id 6 with a channel of the same number. A
        // tap on it opens the SessionSummary route, with the custom content copied into the intent
        // as strings.
        Notification notification = shadowOf(StartedApp.notificationManager()).getNotification(6);
        assertEquals("6", notification.getChannelId());
        assertEquals("Parking ended", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = StartedApp.tapIntent(notification);
        assertEquals("ParkingEnded", tap.getStringExtra("code"));
        assertEquals("SessionSummary", tap.getStringExtra("initialRoute"));
        assertEquals("42", tap.getStringExtra("id"));
        assertEquals("s-9", tap.getStringExtra("sessionId"));
        assertEquals("Your session has ended", tap.getStringExtra("body"));
        assertTrue(tap.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void backgroundMessagesOfOtherCodesKeepTheirOwnTapExtras() {
        inBackground();
        push(message("{\"code\":\"ParkingEnded\",\"id\":42}"));
        // The second message's unknown code falls back to the default id 1 but keeps its own code
        // extra. The first notification, at id 6, must still carry ParkingEnded afterwards.
        push(message("{\"code\":\"NewServerCode\",\"id\":43}"));

        assertEquals("ParkingEnded", StartedApp.tapIntent(shadowOf(StartedApp.notificationManager()).getNotification(6)).getStringExtra("code"));
        assertEquals("NewServerCode", StartedApp.tapIntent(shadowOf(StartedApp.notificationManager()).getNotification(1)).getStringExtra("code"));
    }

    @Test
    public void backgroundMessageWithoutJsonIsTheDefaultNotification() {
        inBackground();
        // Custom content that is not JSON gives the default notification at id 1, with neither a
        // route nor a code.
        push(message("not json"));

        Notification notification = shadowOf(StartedApp.notificationManager()).getNotification(1);
        Intent tap = StartedApp.tapIntent(notification);
        assertNull(tap.getStringExtra("initialRoute"));
        assertNull(tap.getStringExtra("code"));
    }

    @Test
    public void notificationBuilderInstallsThePushLayout() {
        // The builder is installed as the push library's global default, so it is read back from
        // PushManager rather than taken from a return value.
        StartedApp.application().notificationBuilder("push-channel");

        CustomPushNotificationBuilder builder = PushManager.getDefaultNotificationBuilder();
        assertEquals(R.layout.notification_layout, builder.getLayoutId());
        assertEquals(R.id.notification_icon, builder.getIconId());
        assertEquals(R.id.notification_title, builder.getTitleId());
        assertEquals(R.id.notification_text, builder.getTextId());
        // Only the auto-cancel flag is expected, so a tap dismisses the notification.
        assertEquals(Notification.FLAG_AUTO_CANCEL, builder.getNotificationFlags());
        assertEquals(R.drawable.alretro_p_white_large, builder.getStatusbarIcon());
        assertEquals(StartedApp.application().getApplicationInfo().icon, builder.getLayoutDrawable());
        assertEquals("push-channel", builder.getChannelId());
        assertEquals("Push", builder.getChannelName());
    }
}
