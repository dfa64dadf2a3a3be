/*
 * Receives the result of a back-handling script run in the page and decides what the activity does
 * next. It is paired with a BackTimeoutTask that shares its token, and the first of the two to
 * act for that token wins. Stale tokens are ignored.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback {
    public final int token;

    public final MainActivity activity;
    public final BackTimeoutTask timeoutTask;

    public ScriptResultCallback(final int token, final MainActivity activity,
            final BackTimeoutTask timeoutTask) {
        super();
        this.token = token;
        this.activity = activity;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void onReceiveValue(final Object object) {
        // evaluateJavascript returns its result as JSON, so a string result arrives with its
        // quotes, as in "\"top\"".
        final String result = (String) object;
        if (this.token == this.activity.backRequestCount) {
            // Cancels the fallback timeout so handleBack cannot run a second time for this
            // request.
            this.activity.handler.removeCallbacks(this.timeoutTask);
            // The script reports whether the page consumed the event or is already at its top level.
            if (!CollectionUtils.safeEquals(result, "\"handled\"")) {
                // "top" closes the activity. Any other value, including null, falls back to
                // handleBack.
                if (CollectionUtils.safeEquals(result, "\"top\""))
                    this.activity.finish();
                else
                    this.activity.handleBack();
            }
        }
    }
}
