/*
 * Holds the map filter and pin-label settings in memory and moves them to and from the app's
 * private SharedPreferences file. The constructor loads at once; setters change only the in-memory
 * values, and nothing is written until save is called.
 */
package cn.com.alretro.alretro.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.alretro.alretro.R;

public class MapPreferences {
    private Context context;
    private Boolean availableParksOnly;
    private Boolean showLongTermOnly;
    private MapDisplay mapDisplayOption;


    /**
     * These defaults are used by load when a key has never been saved.
     */
    private final Boolean MAP_PREF_DEFAULT_SHOW_AVAILABLE_ONLY = false;
    private final Boolean MAP_PREF_DEFAULT_SHOW_LONG_TERM_ONLY = false;
    private final MapDisplay MAP_PREF_DEFAULT_PIN_DISPLAY = MapDisplay.PRICE_PER_HOUR;

    public MapPreferences(Context context) {
        this.context = context;
        load();
    }

    public Boolean getDisplayAvailableOnly() {
        return availableParksOnly;
    }

    public void setDisplayAvailableOnly(Boolean availableOnly) {
        this.availableParksOnly = availableOnly;
    }

    public Boolean getDisplayLongTermOnly() {
        return showLongTermOnly;
    }

    public void setDisplayLongTermOnly(Boolean longTermOnly) {
        this.showLongTermOnly = longTermOnly;
    }

    public MapDisplay getDisplayMode() {
        return mapDisplayOption;
    }

    public void setDisplayMode(MapDisplay displayOption) {
        this.mapDisplayOption = displayOption;
    }

    public void load() {
        SharedPreferences mPrefs = this.context.getSharedPreferences(
                this.context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        availableParksOnly = mPrefs.getBoolean(context.getString(R.string.map_pref_show_available_only), MAP_PREF_DEFAULT_SHOW_AVAILABLE_ONLY);
        showLongTermOnly = mPrefs.getBoolean(context.getString(R.string.map_pref_show_long_term_only), MAP_PREF_DEFAULT_SHOW_LONG_TERM_ONLY);
        // The pin mode is stored as its enum ordinal: 0 maps to PRICE_PER_HOUR and 2 to
        // SPOTS_LEFT. A stored number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        mapDisplayOption = MapDisplay.values()[mPrefs.getInt(context.getString(R.string.map_pref_pin_display), MAP_PREF_DEFAULT_PIN_DISPLAY.ordinal())];

    }


    /**
     * All three values are unboxed or dereferenced, so none may be null when saving; commit writes
     * synchronously on the calling thread.
     */
    public void save() {

        SharedPreferences mPrefs = this.context.getSharedPreferences(
                this.context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();

        mEditor.putBoolean(context.getString(R.string.map_pref_show_available_only), availableParksOnly);
        mEditor.putBoolean(context.getString(R.string.map_pref_show_long_term_only), showLongTermOnly);

        mEditor.putInt(context.getString(R.string.map_pref_pin_display), mapDisplayOption.ordinal());
        mEditor.commit();

    }

    /**
     * Order matters: reordering or inserting constants changes which mode a saved ordinal loads
     * as.
     */
    public enum MapDisplay {
        PRICE_PER_HOUR, PRICE_PER_DAY, SPOTS_LEFT
    }
}
