/*
 * Runnable that runs MainActivity.handleBack later, unless the activity has moved its retryCount
 * on in the meantime.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

public final class DelayedReloadTask implements Runnable {
    /**
     * Snapshot of activity.retryCount taken when the task was created, for example 3. The task
     * fires only while retryCount is still 3.
     */
    public final int token;

    public final MainActivity activity;

    public DelayedReloadTask(final int token, final MainActivity activity) {
        super();
        this.token = token;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only act if no newer request has replaced this one.
        if (this.token == this.activity.retryCount)
            this.activity.handleBack();
    }
}
