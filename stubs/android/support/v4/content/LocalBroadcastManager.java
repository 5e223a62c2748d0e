// Stand-in for the Android support library's LocalBroadcastManager: delivers a broadcast to the
// receivers registered in this process whose filter matches it.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * One manager per application, so a new application starts with no receivers.
     */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        // The support library never replaces its one manager.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    /**
     * Delivers at once, on the calling thread; true when a receiver matched.
     */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matching = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                    matching.add(receivers.get(i));
                }
            }
        }
        // The support library queues this for the main thread instead.
        for (BroadcastReceiver receiver : matching) {
            receiver.onReceive(appContext, intent);
        }
        return !matching.isEmpty();
    }
}
