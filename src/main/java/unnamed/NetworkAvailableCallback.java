/*
 * Network callback that, once a network becomes usable, posts an OfflineCheckTask to the
 * activity's handler so the check and reload run on that handler's thread.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkAvailableCallback(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAvailable(final Network network) {
        network.getClass();
        MainActivity activity = this.activity;
        // A new task is posted for every available network. Because each task checks whether the
        // offline view is visible, repeats are harmless.
        activity.handler.post(new OfflineCheckTask(activity));
    }
}
