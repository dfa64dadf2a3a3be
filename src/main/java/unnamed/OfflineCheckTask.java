/*
 * Runnable that reloads the page only while the offline screen is visible. An already loaded page
 * is therefore not reloaded again.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.view.View;

public final class OfflineCheckTask implements Runnable {
    public final MainActivity activity;

    public OfflineCheckTask(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        View view = activity.offlineView;
        if (view != null) {
            // If the offline screen is gone or invisible, the task does
            // nothing.
            if (view.getVisibility() == View.VISIBLE)
                activity.loadOrReload();
        } else {
            CollectionUtils.throwUninitialized("offline");
            throw null;
        }
    }
}
