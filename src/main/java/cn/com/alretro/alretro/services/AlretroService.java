/*
 * Base for backend-calling services; it also decides which backend address and name the app uses.
 * The address and name are cached in static fields, loaded once from the app's preference file and
 * otherwise replaced by the fixed production values. setServerDetails writes both the preference
 * file and the cache. Subclasses receive a Context, and readToken gives them the auth token.
 */
package cn.com.alretro.alretro.services;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.alretro.alretro.R;

public abstract class AlretroService {

    public static final String GCP_DEVELOPMENT_SERVER_NAME = "gcp-dev";
    private static final String GCP_DEVELOPMENT_SERVER = "https://gcp-dev.svc-host.example/api/";

    public static final String GCP_STAGING_SERVER_NAME = "gcp-staging";
    private static final String GCP_STAGING_SERVER = "https://gcp-staging.svc-host.example/api/";

    public static final String GCP_RELEASE_SERVER_NAME = "gcp-release";
    private static final String GCP_RELEASE_SERVER = "https://gcp-app.svc-host.example/api/";

    public static final String AWS_LOCAL_SERVER_NAME = "aws-local";
    private static final String AWS_LOCAL_SERVER = "http://192.168.1.42:8080/dev/api/";

    public static final String AWS_US_SERVER_NAME = "aws-us";
    private static final String AWS_US_SERVER = "http://dev-backend.us-west-2.svc-host.example/api/";

    public static final String AWS_CHINA_STAGING_SERVER_NAME = "aws-china-staging";
    private static final String AWS_CHINA_STAGING_SERVER = "https://api-dev.svc-host.example/api/";

    public static final String AWS_CHINA_PRODUCTION_SERVER_NAME = "aws-china-production";
    private static final String AWS_CHINA_PRODUCTION_SERVER = "https://api.svc-host.example/api/";

    /**
     * Cache states: null means not loaded yet, empty means loaded with nothing stored, and
     * anything else is the active address.
     */
    private static String overriddenServer;
    private static String overriddenServerName;
    public static Integer USER_ERROR_STATUS_CODE = 406;

    protected Context context;

    public AlretroService(Context context) {
        this.context = context;
    }

    public static String getServerAddress(Context context) {

        // is there an overridden server already in place?
        if (!(overriddenServer == null || overriddenServer.isEmpty())) return overriddenServer.replace("\"","");

        // The preference file is read only on the first call. Once an empty string has been
        // loaded, later calls skip the read and go straight to the default.
        if (overriddenServer == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            overriddenServer = sharedPref.getString("SERVER_ADDRESS", "");

            if (!(overriddenServer == null || overriddenServer.isEmpty())) return overriddenServer.replace("\"","");
        }

        // The target is fixed, so the switch always returns the production address. The other
        // branches can only be reached if this constant changes.
        String serverTarget = AWS_CHINA_PRODUCTION_SERVER_NAME;

        switch (serverTarget) {
            case AWS_CHINA_PRODUCTION_SERVER_NAME:
                return AWS_CHINA_PRODUCTION_SERVER.replace("\"","");
            case AWS_CHINA_STAGING_SERVER_NAME:
                return AWS_CHINA_STAGING_SERVER.replace("\"","");
            case AWS_US_SERVER_NAME:
                return AWS_US_SERVER.replace("\"","");
            case AWS_LOCAL_SERVER_NAME:
            default:
                return AWS_LOCAL_SERVER.replace("\"","");
        }
    }

    public static String getServerName(Context context) {

        if (!(overriddenServerName == null || overriddenServerName.isEmpty())) return overriddenServerName;

        // Uses the same load-once caching as getServerAddress, with "SERVER_NAME" as the key and
        // the production name as the fallback.
        if (overriddenServerName == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            overriddenServerName = sharedPref.getString("SERVER_NAME", "");
            if (!(overriddenServerName == null || overriddenServerName.isEmpty())) return overriddenServerName;
        }

        return AWS_CHINA_PRODUCTION_SERVER_NAME;
    }

    /**
     * A null name leaves everything unchanged. Otherwise both are stored and cached in memory.
     */
    public static void setServerDetails(String serverName, String serverAddress, Context context) {

        if (serverName != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("SERVER_NAME", serverName);
            editor.putString("SERVER_ADDRESS", serverAddress);
            // commit writes synchronously before the cache is updated. An empty address stored
            // here makes getServerAddress return the production default.
            editor.commit();

            overriddenServerName = serverName;
            overriddenServer = serverAddress;
        }
    }

    public String readToken(Context context) {
        // Reads the auth token from the Context argument, not from the context field.
        return TokenHandler._instance().readAuthToken(context);
    }

}
