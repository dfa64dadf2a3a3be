/*
 * Runnable that runs MainActivity.handleBack later, unless the activity has moved its
 * backRequestCount on in the meantime.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

public final class BackTimeoutTask implements Runnable {
    /**
     * Snapshot of activity.backRequestCount taken when the task was created, for example 3. The
     * task fires only while backRequestCount is still 3.
     */
    public final int token;

    public final MainActivity activity;

    public BackTimeoutTask(final int token, final MainActivity activity) {
        super();
        this.token = token;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only act if no newer request has replaced this one.
        if (this.token == this.activity.backRequestCount)
            this.activity.handleBack();
    }
}
