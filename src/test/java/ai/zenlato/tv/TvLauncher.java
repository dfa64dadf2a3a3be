/*
 * The README's start command: plays the TV device's part under Robolectric and no more. It gives
 * the device an internet-capable network (none with -Dnetwork=none), launches MainActivity through
 * create, start and resume with the app's manifest, resources and assets, and prints what the
 * screen then shows.
 */
package ai.zenlato.tv;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class TvLauncher {

    /**
     * A TV has no touch mode, so focus moves as on a remote. Online, the active network reports
     * internet; offline, there is no active network.
     */
    static void setUpDevice(boolean online) {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setDefaultNetworkActive(online);
        if (online) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        }
    }

    /** Launches MainActivity on that device as Android does: create, start, resume. */
    static ActivityController<MainActivity> launch(boolean online) {
        setUpDevice(online);
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
    }

    @Test
    public void start() {
        MainActivity activity = launch(!"none".equals(System.getProperty("network"))).get();
        View focus = activity.getWindow().getCurrentFocus();
        System.out.println("Screen: " + (activity.offlineView.getVisibility() == View.VISIBLE ? "offline panel" : "WebView"));
        System.out.println("Loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Focus: " + (focus == null ? "none" : activity.getResources().getResourceEntryName(focus.getId())));
    }
}
