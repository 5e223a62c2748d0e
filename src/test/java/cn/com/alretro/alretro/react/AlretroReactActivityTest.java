package cn.com.alretro.alretro.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.com.alretro.alretro.StartedApp;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlretroReactActivityTest {

    @Test
    public void startsReactWithTheLaunchProps() {
        AlretroReactActivity activity = StartedApp.launch().get();
        ReactRootView rootView = StartedApp.rootView(activity);
        Bundle props = rootView.getAppProperties();

        System.out.println("component: " + rootView.getJSModuleName());
        for (String key : props.keySet()) {
            System.out.println("prop " + key + " = " + props.get(key));
        }
        System.out.println("native modules: " + StartedApp.react().getNativeModules().keySet());

        assertEquals("AlretroApp", rootView.getJSModuleName());
        assertEquals("https://api.svc-host.example/api/", props.getString("url"));
        assertEquals("aws-china-production", props.getString("apiName"));
        assertEquals("v.1.0.1", props.getString("androidVersionText"));
        assertEquals("{}", props.getString("branchParams"));
        assertEquals("null", props.getString("userLocation"));
        assertTrue(StartedApp.react().getNativeModules().keySet().containsAll(
                java.util.Arrays.asList("AlretroNativeHandler", "RNAlretroMessaging")));
    }
}
