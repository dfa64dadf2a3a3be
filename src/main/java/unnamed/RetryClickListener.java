/*
 * Click listener that forwards every click on the view it is attached to into
 * MainActivity.loadOrReload, so the click starts a load or reload of the page.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RetryClickListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.loadOrReload();
    }
}
