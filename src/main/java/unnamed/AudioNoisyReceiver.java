/*
 * Broadcast receiver that pauses every video and audio element in the page. It acts when audio is
 * about to switch to the device speaker or when the plug-state extra reports an unplug. It skips
 * the work once the activity has been marked released.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public final class AudioNoisyReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public AudioNoisyReceiver(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        context.getClass();
        intent.getClass();
        // Ignores the sticky broadcast delivered at registration, so stale plug state does not
        // pause media on startup.
        if (!this.isInitialStickyBroadcast())
            if (CollectionUtils.safeEquals(intent.getAction(), "android.media.AUDIO_BECOMING_NOISY") ||
                    intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 1) == 0) {
                // After the renderer dies, the WebView is destroyed, so no script may be sent to
                // it.
                if (!this.activity.released) {
                    WebView webView = this.activity.webView;
                    if (webView != null)
                        webView.evaluateJavascript(
                                "document.querySelectorAll('video, audio').forEach((m) => m.pause())", null);
                    else {
                        CollectionUtils.throwUninitialized("web");
                        throw null;
                    }
                }
            }
    }
}
