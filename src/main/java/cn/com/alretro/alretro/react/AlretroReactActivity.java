/*
 * Hosts the React Native component "AlretroApp" and gives it launch options built from the launch
 * intent's extras, server settings, the stored token and user, the last known location and the
 * installation id. Notification code starts it with an initialRoute made by generateBundle. Every
 * options bundle passes through cleanBundle, which strips values whose types are not on its
 * accepted list. Runtime permission results go either to a pending callback from
 * requestLocationPermission or to a listener registered by React modules, and other activity
 * results are forwarded to the application.
 */
package cn.com.alretro.alretro.react;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.com.alretro.alretro.AlretroApplication;
import cn.com.alretro.alretro.R;
import cn.com.alretro.alretro.Utilities;
import cn.com.alretro.alretro.services.AlretroService;
import cn.com.alretro.alretro.services.TokenHandler;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class AlretroReactActivity extends ReactActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Request code that marks results for requestLocationPermission; results with any other code
     * go to mPermissionListener.
     */
    private static final int LOCATION_REQUEST_CODE = 274;
    private static final String REACT_COMPONENT = "AlretroApp";
    /**
     * Request code whose results onActivityResult handles itself; all other results go to the
     * application.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 101;

    private ReactInstanceManager mReactInstanceManager;
    /**
     * Serialized current user passed to React as "user"; it comes from saved state or from the
     * application.
     */
    private String mUserString;

    @Nullable
    private PermissionListener mPermissionListener;
    @Nullable
    private Callback mPermissionsCallback;
    private ReactRootView mReactRootView;
    /**
     * Static, so shared by every instance of the activity; it is sent to React as its JSON text,
     * or as "{}" when null.
     */
    private static JSONObject branchParams;

    /**
     * Only one listener is held, so a second request before the first result replaces it. Below
     * Android M nothing is requested and the listener is never called.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {

        switch (requestCode) {
            case (LOCATION_REQUEST_CODE): {
                // An interrupted request gives empty results and counts as denied. Otherwise it is
                // denied only when both fine and coarse are refused; assumes two results in the
                // request order, as requestLocationPermission sends them.
                boolean denied = grantResults.length == 0 || (grantResults[0] != PackageManager.PERMISSION_GRANTED
                        && grantResults[1] != PackageManager.PERMISSION_GRANTED);

                // The callback gets -1 when denied and 0 when granted, and it is cleared so each
                // request calls it once.
                mPermissionsCallback.invoke(denied ? -1 : 0);
                mPermissionsCallback = null;
                break;
            }
            default:
                // Other requests came from React modules through requestPermissions; the listener
                // is dropped once it says it has handled the result.
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
        }

    }

    /**
     * Fine location is requested first and coarse second, the order onRequestPermissionsResult
     * relies on when reading grantResults. A second call before the result arrives replaces the
     * pending callback.
     */
    public void requestLocationPermission(Callback cb) {
        mPermissionsCallback = cb;
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        ActivityCompat.requestPermissions(this, perms, LOCATION_REQUEST_CODE);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The extras are read once, when the delegate is created, so intents that arrive later
        // through onNewIntent do not change them.
        Intent currentIntent = getIntent();
        Bundle initialProps = currentIntent != null ? currentIntent.getExtras() : null;

        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {


                // Falls back to the current intent's extras when the creation-time extras were
                // null, and to an empty Bundle when there are none.
                Bundle launchOptions = initialProps;
                if (launchOptions == null) {
                    Intent currentIntent = getIntent();
                    if (currentIntent != null) {
                        launchOptions = currentIntent.getExtras();
                    }
                }
                if (launchOptions == null) {
                    launchOptions = new Bundle();
                }

                // The server address and name come from AlretroService for this activity.
                launchOptions.putString("url", AlretroService.getServerAddress(AlretroReactActivity.this));
                launchOptions.putString("apiName", AlretroService.getServerName(AlretroReactActivity.this));

                launchOptions.putString("easterEggEmail", "alretro");
                launchOptions.putString("easterEggPassword", "EASTER_EGG_PASSWORD_PLACEHOLDER");

                launchOptions.putString("androidVersionText", getVersionText());

                if (branchParams != null) {
                    launchOptions.putString("branchParams", branchParams.toString());
                } else {
                    launchOptions.putString("branchParams", "{}");
                }

                // The token key is added only for a non-empty token, so React sees no key rather
                // than an empty string.
                String token = TokenHandler._instance().readAuthToken(AlretroReactActivity.this);
                if (token != null && !token.isEmpty()) {
                    launchOptions.putString("token", token);
                }
                // A user restored from saved state wins and is written back to the application;
                // otherwise the application's user is taken.
                if (mUserString != null) {
                    AlretroApplication.setCurrentUserString(mUserString);
                    Log.d("M", "onCreate:  restored user from saved state");
                } else {
                    mUserString = AlretroApplication.getCurrentUserString();
                }
                if (mUserString != null) {
                    launchOptions.putString("user", mUserString);
                }

                // getCurrentLocation may return null, and Gson then writes the text null.
                launchOptions.putString("userLocation", Utilities.GSON.toJson(AlretroReactActivity.this.getCurrentLocation()));

                if (AlretroApplication.getCurrentInstallationId() != null) {
                    launchOptions.putString("installationId", AlretroApplication.getCurrentInstallationId());
                }

                // Cleaning runs last, so every value added above passes the same type filter as
                // the intent extras.
                launchOptions = cleanBundle(launchOptions);

                return launchOptions;
            }
        };
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent starts this activity in a task that already has another
        // root, the activity finishes at once so the running task is shown instead of a second
        // copy.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            Log.d("JORDAN", "onCreate: finished activity after stupid resume issue");
            return;
        }
        // The status bar colour is set only on Lollipop and later, where the window can draw the
        // bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.alretroBlue));
        }

        // Saved state wins over the application's current user, the same order getLaunchOptions
        // uses.
        if (savedInstanceState != null) {
            mUserString = savedInstanceState.getString("user");
            Log.d("M", "onCreate:  restored user from saved state");
        } else {
            mUserString = AlretroApplication.getCurrentUserString();
        }

        Intent shortcutIntent;
        int sdkVersionNumber = Build.VERSION.SDK_INT;
        if (sdkVersionNumber < Build.VERSION_CODES.LOLLIPOP) {
            shortcutIntent = new Intent(AlretroReactActivity.this, AlretroReactActivity.class);
        } else {
            shortcutIntent = new Intent(AlretroReactActivity.this, AlretroReactActivity.class);
        }
        shortcutIntent.toUri(Intent.URI_INTENT_SCHEME);

    }

    /**
     * Writes initialRoute into the given Bundle, or into a new one when it is null, and returns
     * that same Bundle, overwriting any existing initialRoute. For example,
     * generateBundle("ActiveSession", null) yields a Bundle holding only initialRoute =
     * "ActiveSession".
     */
    public static Bundle generateBundle(String initialRoute, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("initialRoute", initialRoute);
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // React is handed the intent (a link reaches JavaScript as a "url" event) and it replaces
        // the stored intent; launch options are not rebuilt, so new extras reach the launch props
        // only on the next delegate creation.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * For example, versionName 1.4 and versionCode 12 give "v.1.4.12"; if the package cannot be
     * found, the text is just "v".
     */
    public String getVersionText() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return "v." + pInfo.versionName + "." + pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            return "v";
        }

    }

    /**
     * Edits the Bundle in place and returns it. Strings, numbers, booleans, null values and arrays
     * accepted by checkArrayType are kept. Nested Bundles are cleaned recursively, Lists are
     * replaced by cleaned ArrayLists, and any other value is removed. For example, {a: "x", b:
     * int[]{1,2}, c: long[]{3}, d: a Uri} keeps a and b and drops c and d.
     */
    public static Bundle cleanBundle(Bundle bundle) {
        // iterate over a copy of the keys, the bundle is modified in the loop
        for (String key : new ArrayList<>(bundle.keySet())) {

            if (key == null) {
                bundle.remove(key);
                continue;
            }

            Object value = bundle.get(key);
            // The referrer extra is dropped whatever its type; this test comes before the null
            // check, so a null referrer is removed too.
            if ("android.intent.extra.REFERRER".contentEquals(key)) {
                bundle.remove(key);
                continue;
            }
            // Null values stay in the Bundle.
            if (value == null) {
                continue;
            }

            if (value.getClass().isArray()) {
                if (!checkArrayType(value)) {
                    bundle.remove(key);
                }
            } else {
                // strings, numbers and booleans are kept as they are
                if (value instanceof String) {

                } else if (value instanceof Number) {

                } else if (value instanceof Boolean) {

                } else if (value instanceof Bundle) {
                    bundle.remove(key);
                    bundle.putBundle(key, cleanBundle((Bundle) value));

                } else if (value instanceof List) {
                    bundle.remove(key);
                    // putSerializable accepts the result because cleanList always returns an
                    // ArrayList.
                    bundle.putSerializable(key, cleanList((List) value));
                } else {
                    // Any other type, such as a Parcelable or a Character, is removed.
                    bundle.remove(key);
                }
            }
        }
        return bundle;
    }

    /**
     * Builds a new ArrayList and leaves the input list unchanged, although nested Bundles are
     * cleaned in place. Nulls, strings, numbers, booleans and accepted arrays are copied, Bundles
     * and Lists are cleaned recursively, and anything else is skipped silently. For example, [1,
     * "a", null, a Uri] gives [1, "a", null].
     */
    public static ArrayList cleanList(List list) {
        ArrayList arrayList = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object value = iter.next();
            if (value == null) {
                arrayList.add(value);
                continue;
            }
            if (value.getClass().isArray()) {
                if (checkArrayType(value)) {
                    arrayList.add(value);
                }
            } else {
                if (value instanceof Bundle) {
                    arrayList.add(cleanBundle((Bundle) value));
                } else if (value instanceof List) {
                    arrayList.add(cleanList((List) value));
                } else if (value instanceof String) {
                    arrayList.add(value);
                } else if (value instanceof Integer) {
                    arrayList.add(value);
                } else if (value instanceof Number) {
                    arrayList.add(value);
                } else if (value instanceof Boolean) {
                    arrayList.add(value);
                }
            }
        }
        return arrayList;
    }

    /**
     * True only for String[], Bundle[], int[], float[], double[] and boolean[]; long[], Object[]
     * and all other arrays fail. The elements of a Bundle[] are not cleaned.
     */
    public static boolean checkArrayType(Object value) {

        if (value instanceof String[]) {
            return true;
        } else if (value instanceof Bundle[]) {
            return true;
        } else if (value instanceof int[]) {
            return true;
        } else if (value instanceof float[]) {
            return true;
        } else if (value instanceof double[]) {
            return true;
        } else if (value instanceof boolean[]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads only the last fix cached by the network provider, without asking for a new one.
     * Returns null when there is no LocationManager, no cached fix, or no location permission,
     * which shows up as a SecurityException.
     */
    private LatLng getCurrentLocation() {
        Location location = null;
        LatLng returnValue = null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            location = locationManager != null ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            if (location == null) {
                return null;
            }

            returnValue = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (SecurityException se1) {
        }

        return returnValue;
    }

    @Override
    protected String getMainComponentName() {
        return REACT_COMPONENT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager and root view are torn down only when set, and the manager reference is
        // dropped afterwards.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }

        mReactInstanceManager = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options only when a manager is set; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay-permission results are handled here; every other request code goes to the
        // application's location result handler.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this);
            }

        } else {
            ((AlretroApplication) getApplication()).onLocationActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the shared static value, which the launch options send as "{}" when it is null.
     */
    public static JSONObject getBranchParams() {
        return branchParams;
    }

    /**
     * Launch intents carry one of these as initialRoute through name(), so renaming a constant
     * changes the route string the React app receives.
     */
    public enum Routes {Init, ParkDetailView, ConfirmStartParking, ActiveSession, ActiveParkingRequestSession, ActiveSubscription, SessionSummary, SubscriptionDetailView, SubscriptionConfirmationView, SubscriptionListView, SearchLandingView, SearchParkView, PFBParkRequest, Problem, ProblemVehicleInBay, ProblemObjectInBay, ProblemCantFindBay, ProblemOther, LandingView, SignUpView, LoginView, AnimationView, VehiclesView, CreditCardView, EmployeeSubscriptionView, MakeBayAvailable, AccountView, ParkView, ParksView, ZenDeskPush, MessageToUserView, WarningOpenSessionView, AutoEndSessionView, MessagesView, MessageView, VouchersView, SessionHistoryView}

}
