/*
 * Unit checks of the shared helpers: the Gson date format, manifest metadata lookup, the
 * location-enabled test and the parsing of notification codes.
 */
package cn.com.alretro.alretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import cn.com.alretro.alretro.NotificationConstants.NotificationCodes;

import com.google.gson.JsonParseException;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void gsonWritesAndReadsDatesWithTheirOffset() {
        // The offset +1200 is twelve hours ahead of UTC, so 15:05 there is 03:05 UTC. That instant
        // is 1709780700 seconds after the epoch, written here in milliseconds.
        Date date = Utilities.GSON.fromJson("\"2024-03-07T15:05:00+1200\"", Date.class);
        assertEquals(1709780700000L, date.getTime());

        String json = Utilities.GSON.toJson(date);
        // Only the form is checked, since the offset written depends on the default time zone. The
        // round trip must then give back the same instant.
        assertTrue(json.matches("\"\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}[+-]\\d{4}\""));
        assertEquals(date, Utilities.GSON.fromJson(json, Date.class));
    }

    @Test(expected = JsonParseException.class)
    public void gsonRejectsADateInAnotherForm() {
        // A date without a time and an offset must fail rather than be parsed loosely.
        Utilities.GSON.fromJson("\"07/03/2024\"", Date.class);
    }

    @Test
    public void metaValueComesFromTheManifest() {
        Context app = StartedApp.application();
        assertEquals("REPLACE_WITH_BAIDU_PUSH_API_KEY", Utilities.getMetaValue(app, "api_key"));
        // A key missing from the manifest's metadata gives null rather than throwing.
        assertNull(Utilities.getMetaValue(app, "no_such_key"));
    }

    @Test
    public void locationIsEnabledWhenEitherProviderIs() {
        Context app = StartedApp.application();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both the GPS and network providers off the answer is false; turning on only the
        // network provider is enough for true.
        assertFalse(Utilities.checkLocationEnabled(app));

        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(Utilities.checkLocationEnabled(app));
    }

    @Test
    public void notificationCodesParseByExactName() {
        assertEquals(NotificationCodes.DefaultNotification, NotificationCodes.parseNotification(null));
        assertEquals(NotificationCodes.LeaseCreated, NotificationCodes.parseNotification("LeaseCreated"));
        // Matching is exact and case-sensitive, so null and a lower-case name both fall back to
        // DefaultNotification.
        assertEquals(NotificationCodes.DefaultNotification, NotificationCodes.parseNotification("leasecreated"));
    }
}
