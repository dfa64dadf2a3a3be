/*
 * Back-gesture callback that hands each back invocation from the platform to
 * MainActivity.requestBack, which decides what the back action does.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.window.OnBackInvokedCallback;

public final class BackNavigationCallback implements OnBackInvokedCallback {
    /**
     * The activity receives every back event for as long as this callback stays registered.
     */
    public final MainActivity activity;

    public BackNavigationCallback(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        this.activity.requestBack();
    }
}
