/*
 * Registers the activity's back callback at default priority; MainActivity calls this only on
 * API 33 and up.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackNavigationCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
