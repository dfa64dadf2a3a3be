/*
 * Registers the activity's back callback at default priority 0; MainActivity calls this only on
 * API 33 and up.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackNavigationCallback callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }
}
