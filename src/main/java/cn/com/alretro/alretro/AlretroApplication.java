/*
 * Acts as the Android application object and the host of the React Native runtime. onCreate stores
 * the instance in a static field, hands the context to TokenHandler and starts the map and push
 * SDKs, so getContext and notificationBuilder depend on it having run. The React host builds its
 * package list on demand and keeps two of the packages in fields. This lets
 * onLocationActivityResult forward activity results and lets sendEvent reach JavaScript once a
 * React context exists. The static user and installation strings are plain shared slots with no
 * checks on what is stored.
 */
package cn.com.alretro.alretro;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.com.alretro.alretro.react.AlretroReactNativeBridgePackage;
import cn.com.alretro.alretro.services.TokenHandler;
import cn.qiuxiang.react.baidumap.BaiduMapPackage;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.BV.LinearGradient.LinearGradientPackage;
import com.artirigo.kontaktio.KontaktPackage;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.heanoria.library.reactnative.locationenabler.RNAndroidLocationEnablerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.theweflex.react.WeChatPackage;

import it.innove.BleManagerPackage;

import java.util.Arrays;
import java.util.List;

public class AlretroApplication extends Application implements ReactApplication {


    private static final int LOGIN_REQUEST = 0;

    /**
     * Set in onCreate and null before then, so getApplication and getContext return null if they
     * are called earlier.
     */
    private static AlretroApplication application;
    private static String currentUserString;
    private static String currentInstallationId;
    private static Boolean isDebuggable;

    private RNAndroidLocationEnablerPackage locationEnablerPackage;
    private AlretroReactNativeBridgePackage alretroBridge;

    public static AlretroApplication getApplication(){
        return application;
    }

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Stored in fields as well as returned so other methods reach these exact instances.
            // Both stay null until the host first asks for its packages, which happens when it
            // builds its React instance manager.
            AlretroApplication.this.locationEnablerPackage = new RNAndroidLocationEnablerPackage();
            AlretroApplication.this.alretroBridge = new AlretroReactNativeBridgePackage();
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new LinearGradientPackage(),
                    new RNI18nPackage(),
                    new BaiduMapPackage(),
                    new RNDeviceInfo(),
                    new BleManagerPackage(),
                    new KontaktPackage(),
                    AlretroApplication.this.locationEnablerPackage,
                    new WeChatPackage(),
                    AlretroApplication.this.alretroBridge
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Forwards activity results to the location-enabler package. A call made before the packages
     * are built is dropped by the null check.
     */
    public void onLocationActivityResult(int requestCode, int resultCode, Intent data) {
        if (locationEnablerPackage != null) {
            locationEnablerPackage.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Native libraries must be ready before any React code runs, which is why this comes first
        // after super.
        SoLoader.init(this, /* native exopackage */ false);
        if(getApplicationContext() == null){
            Log.d("here", "*********************************APPLICATION CONTEXT IS NULL*********************************");
        }
        application = this;

        TokenHandler._instance().setAppContext(getApplicationContext());

        // FLAG_DEBUGGABLE is a single bit, so the test is true only when that bit is set in the
        // application's flags.
        isDebuggable =  ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        SDKInitializer.initialize(getApplicationContext());
        // The push API key comes from the manifest meta-data entry "api_key". If that entry is
        // missing, getMetaValue returns null and that null is what gets passed on.
        PushManager.startWork(getApplicationContext(),
                0,
                Utilities.getMetaValue(this, "api_key"));

    }


    /**
     * Registers a custom-layout builder as the default for push notifications on the given
     * channel. It uses getContext(), so it must be called after onCreate has set application.
     */
    public void notificationBuilder(String channelID){
        CustomPushNotificationBuilder customBuilder = new CustomPushNotificationBuilder(
                R.layout.notification_layout, R.id.notification_icon,
                R.id.notification_title, R.id.notification_text);

        // Auto-cancel removes the notification when the user taps it.
        customBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        customBuilder.setStatusbarIcon(R.drawable.alretro_p_white_large);

        customBuilder.setLayoutDrawable(this.getApplicationInfo().icon);

        customBuilder.setChannelId(channelID);

        customBuilder.setChannelName("Push");



        PushManager.setDefaultNotificationBuilder(getContext(), customBuilder);


    }

    /**
     * MultiDex is installed here, before onCreate, so that classes in secondary dex files can load
     * during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    public static Context getContext(){
        return application;
    }

    public static String getCurrentUserString() {
        return currentUserString;
    }

    public static void setCurrentUserString(String currentUserString) {
        AlretroApplication.currentUserString = currentUserString;
    }

    public static String getCurrentInstallationId() {
        return currentInstallationId;
    }

    public static void setCurrentInstallationId(String currentInstallationId) {
        AlretroApplication.currentInstallationId = currentInstallationId;
    }

    /**
     * Emits an event to JavaScript through the device event emitter. It returns false, and the
     * event is lost, when no React context exists yet, so callers must handle that case
     * themselves.
     */
    public boolean sendEvent(String eventName, WritableMap props) {
        if (getReactNativeHost() != null && getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null){
            getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, props);
            return true;
        }
        else {
            return false;
        }
    }



}
