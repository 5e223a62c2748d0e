/*
 * Collects static helpers: a shared Gson instance that reads and writes dates in one fixed text
 * form, a lookup of string values in the app's manifest meta-data, and a check of whether any
 * location provider is on. Apart from the shared Gson instance and its formatter, the helpers work
 * only on their arguments.
 */
package cn.com.alretro.alretro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Utilities {
    private static AtomicInteger dialogWaitingCount = new AtomicInteger(0);

    /**
     * Converts a Date to and from text using the pattern yyyy-MM-dd'T'HH:mm:ssZ, where Z writes
     * the zone offset as a sign and four digits, e.g. +0800. Both methods are synchronized because
     * SimpleDateFormat is not thread-safe and one formatter is shared by every use of GSON.
     */
    private static class GsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        private final DateFormat dateFormat;

        public GsonDateAdapter() {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            String dateFormatAsString = dateFormat.format(date);
            Log.d("serialize date", dateFormatAsString);
            return new JsonPrimitive(dateFormatAsString);
        }

        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            try {
                // Text that does not match the pattern becomes a JsonParseException, so Gson
                // reports it like any other bad JSON.
                return dateFormat.parse(jsonElement.getAsString());
            }
            catch (ParseException ex) {
                throw new JsonParseException(ex);
            }
        }
    }

    public static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new GsonDateAdapter())
            .create();

    /**
     * Returns null for a null argument, an absent key, an app with no meta-data, or a package that
     * cannot be found. The last case is also logged.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PushMessageReceiver", "error " + e.getMessage());

        }
        return apiKey;
    }

    /**
     * Any exception from a provider query counts as that provider being off. A null
     * LocationManager makes both queries fail, so the result is false.
     */
    public static Boolean checkLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {}


        if(gps_enabled || network_enabled)
            return true;
        else
            return false;
    }


}
