/*
 * Hosts one full-screen WebView and swaps it with an offline panel that has a retry button,
 * depending on whether the active network reports internet capability. onCreate sets up the
 * WebView, then either restores saved state, loads the start URL, or stores that URL in pendingUrl
 * and shows the offline panel. When called, loadOrReload loads the pending URL or reloads the page
 * once internet is back. Remote media keys become DOM keyboard events injected into the page, and
 * the first key press lifts the media-gesture requirement. onStart and onStop register and
 * unregister the media receiver and network callback as a pair.
 */
package ai.zenlato.tv;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import unnamed.AppWebViewClient;
import unnamed.AudioNoisyReceiver;
import unnamed.BackCompat;
import unnamed.BackNavigationCallback;
import unnamed.BackTimeoutTask;
import unnamed.CollectionUtils;
import unnamed.IntegerStringPair;
import unnamed.MultiValueSupplier;
import unnamed.NetworkAvailableCallback;
import unnamed.NullSupplier;
import unnamed.RetryClickListener;
import unnamed.ScriptResultCallback;
import unnamed.SynchronizedLazy;
import unnamed.VideoChromeClient;

public final class MainActivity extends Activity {

    // Android media key codes mapped to DOM KeyboardEvent key names.
    public static final LinkedHashMap mediaKeyNames;

    // Keys that are still forwarded while held down.
    public static final LinkedHashSet seekKeys;

    static {
        IntegerStringPair[] pairs = {
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "MediaPlayPause"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_PLAY, "MediaPlay"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_PAUSE, "MediaPause"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_STOP, "MediaStop"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, "MediaFastForward"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_REWIND, "MediaRewind"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_NEXT, "MediaTrackNext"),
            new IntegerStringPair(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "MediaTrackPrevious")
        };
        // capacityFor(8) gives 11, so the eight entries fit without the map resizing, and
        // LinkedHashMap keeps the array's order; the set below gets capacityFor(2), which is 3.
        LinkedHashMap map = new LinkedHashMap(CollectionUtils.capacityFor(8));
        for (IntegerStringPair pair : pairs) {
            map.put(pair.number, pair.label);
        }
        mediaKeyNames = map;
        String[] names = {"MediaFastForward", "MediaRewind"};
        LinkedHashSet set = new LinkedHashSet(CollectionUtils.capacityFor(2));
        for (String name : names) {
            set.add(name);
        }
        seekKeys = set;
    }

    /**
     * Bound to the main looper, so the back timeout tasks posted by requestBack run on the
     * UI thread, where the WebView must be used; onDestroy clears everything queued here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public View offlineView;

    /**
     * Incremented on every back request, and each request's number is handed to both its delayed
     * task and its script callback.
     */
    public int backRequestCount = 0;

    public final SynchronizedLazy portalUrlLazy = new SynchronizedLazy(new NullSupplier());

    /**
     * Set once on the first key-down event, after which page media may start without a further
     * gesture for the life of this activity instance.
     */
    public boolean mediaGestureUnlocked = false;

    /**
     * Each lazy value is built by its supplier on the first getValue call and then cached; callers
     * cast the results to a start URL string, a JavaScript snippet and a ConnectivityManager.
     */
    public final SynchronizedLazy startUrlLazy = new SynchronizedLazy(new MultiValueSupplier(this, (byte) 0));

    public final SynchronizedLazy backScriptLazy = new SynchronizedLazy(new MultiValueSupplier(this, (byte) 1));

    public final SynchronizedLazy connectivityManagerLazy = new SynchronizedLazy(new MultiValueSupplier(this, (byte) 2));

    /**
     * URL waiting to be loaded once the network is back; showOffline sets it and loadOrReload
     * reads it.
     */
    public String pendingUrl;

    public final NetworkAvailableCallback networkCallback = new NetworkAvailableCallback(this);

    public final AudioNoisyReceiver mediaReceiver = new AudioNoisyReceiver(this);
    public WebView webView;
    public FrameLayout rootLayout;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * When true, onSaveInstanceState, onPause and onDestroy skip saving the WebView, the media
     * pause script and the teardown.
     */
    public boolean released = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The content frame is kept as rootLayout so that onDestroy can detach the WebView from
        // it.
        rootLayout = findViewById(android.R.id.content);
        final WebView web = findViewById(R.id.web);
        webView = web;
        offlineView = findViewById(R.id.offline);
        View retry = findViewById(R.id.retry);
        retry.setOnClickListener(new RetryClickListener(this));

        WebView.setWebContentsDebuggingEnabled(false);
        final WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Playback starts out needing a gesture; dispatchKeyEvent clears this on the first key
        // press.
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportZoom(false);
        settings.setSafeBrowsingEnabled(true);
        web.setBackgroundColor(getColor(R.color.background));
        web.setWebViewClient(new AppWebViewClient(this));
        web.setWebChromeClient(new VideoChromeClient(this));
        // On API 33 and later, back presses go through the OnBackInvokedDispatcher to
        // BackNavigationCallback; earlier versions rely on onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { BackCompat.registerBackCallback(getOnBackInvokedDispatcher(), new BackNavigationCallback(this)); }
        // If the bundle holds state the WebView can restore, the page history survives recreation
        // and the start URL is not loaded again.
        if (bundle != null && web.restoreState(bundle) != null) { return; }
        // The start URL is needed in both outcomes below: it is loaded directly or kept as the
        // pending URL.
        final String start = (String) startUrlLazy.getValue();
        ConnectivityManager cm = (ConnectivityManager) connectivityManagerLazy.getValue();
        if (cm == null) {
            throw new NullPointerException();
        }

        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Null capabilities mean there is no active network; that case and a network without
        // internet both fall through to showOffline with the start URL pending.
        if (nc != null) {
            if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                showWebView();
                web.loadUrl(start);
                return;
            }
        }
        showOffline(start);
    }

    /**
     * Switches from the offline panel to the WebView and focuses it so remote key presses reach
     * the page; it does nothing when the offline panel is already not visible.
     */
    public final void showWebView() {
        View offline = offlineView;
        if (offline == null) {
            CollectionUtils.throwUninitialized("offline");
            throw null;
        }
        if (offline.getVisibility() != View.VISIBLE) { return; }
        offline.setVisibility(View.GONE);
        View web = webView;
        if (web == null) {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        web.setVisibility(View.VISIBLE);
        web.requestFocus();
    }

    /**
     * Records the URL to load later, hides the WebView as INVISIBLE rather than GONE so it
     * keeps its layout space, and focuses the retry button so a remote can press it straight away.
     */
    public final void showOffline(String pendingUrl) {
        this.pendingUrl = pendingUrl;
        WebView webView = this.webView;
        if (webView == null) {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        webView.setVisibility(View.INVISIBLE);
        View offlineView = this.offlineView;
        if (offlineView == null) {
            CollectionUtils.throwUninitialized("offline");
            throw null;
        }
        offlineView.setVisibility(View.VISIBLE);
        findViewById(R.id.retry).requestFocus();
    }

    /**
     * Reached from onBackPressed. While the offline panel shows, it finishes the activity.
     * Otherwise it starts a numbered request: it posts a BackTimeoutTask for 1500 ms later and
     * runs the back script in the page, and the script's callback gets the same number and the
     * task.
     */
    public final void requestBack() {
        View offline = offlineView;
        if (offline == null) {
            CollectionUtils.throwUninitialized("offline");
            throw null;
        }
        if (offline.getVisibility() != View.VISIBLE) {
            // The first request gets n = 1, the second n = 2 and so on; the counter is not reset
            // here.
            final int n = backRequestCount + 1;
            backRequestCount = n;
            BackTimeoutTask timeoutTask = new BackTimeoutTask(n, this);
            handler.postDelayed(timeoutTask, 1500L);
            WebView web = webView;
            if (web == null) {
                CollectionUtils.throwUninitialized("web");
                throw null;
            }
            String backScript = (String) backScriptLazy.getValue();
            ScriptResultCallback call = new ScriptResultCallback(n, this, timeoutTask);
            web.evaluateJavascript(backScript, call);
        } else {
            finish();
        }
    }

    // Closes a fullscreen custom view first, then goes back in history, else finishes.
    public final void handleBack() {
        WebChromeClient.CustomViewCallback callback = customViewCallback;
        if (callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        WebView web = webView;
        if (web == null) {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        if (web.canGoBack()) {
            web.goBack();
            return;
        }
        finish();
    }

    /**
     * With a pendingUrl, it loads that URL when internet is available and otherwise re-enters
     * showOffline with the same URL. Without one, it reloads the current page only when internet
     * is available and does nothing while offline.
     */
    public final void loadOrReload() {
        ConnectivityManager cm;
        NetworkCapabilities nc;
        if (pendingUrl != null) {
            cm = (ConnectivityManager) connectivityManagerLazy.getValue();
            if (cm == null) {
                throw new NullPointerException();
            }

            nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc != null) {
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    showWebView();
                    WebView web = webView;
                    if (web == null) {
                        CollectionUtils.throwUninitialized("web");
                        throw null;
                    }
                    web.loadUrl(pendingUrl);
                    return;
                }
            }
            showOffline(pendingUrl);
        } else {
            cm = (ConnectivityManager) connectivityManagerLazy.getValue();
            if (cm == null) {
                throw new NullPointerException();
            }

            nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc != null) {
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    showWebView();
                    WebView web = webView;
                    if (web == null) {
                        CollectionUtils.throwUninitialized("web");
                        throw null;
                    }
                    web.reload();
                }
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // The first key-down of any key counts as the user gesture that lets page media play; the
        // setting is changed once and left off.
        if (action == KeyEvent.ACTION_DOWN && !mediaGestureUnlocked) {
            mediaGestureUnlocked = true;
            final WebView web = webView;
            if (web == null) {
                CollectionUtils.throwUninitialized("web");
                throw null;
            }
            web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Only the eight mapped media keys are handled here; every other key goes through normal
        // dispatch.
        final String name = (String) mediaKeyNames.get(event.getKeyCode());
        if (name != null) {
            final View offline = offlineView;
            if (offline == null) {
                CollectionUtils.throwUninitialized("offline");
                throw null;
            }
            // While the offline panel is visible, media keys get default handling, so no events
            // are injected into a page that is not shown.
            if (offline.getVisibility() != View.VISIBLE) {
                boolean repeated = event.getRepeatCount() > 0;
                // Only key-downs are forwarded. Auto-repeats are dropped except for fast-forward
                // and rewind, so holding MediaFastForward sends a keydown/keyup pair on every
                // repeat, while holding MediaPlayPause sends one pair.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (!repeated || seekKeys.contains(name))) {
                    WebView web2 = webView;
                    if (web2 == null) {
                        CollectionUtils.throwUninitialized("web");
                        throw null;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    // The script fires keydown and then keyup on the focused element, or on body
                    // when nothing has focus, with bubbles set so listeners higher in the page see
                    // them; the key name comes only from the fixed map.
                    stringBuilder.append("(() => { const t = document.activeElement || document.body; for (const type of ['keydown', 'keyup']) t.dispatchEvent(new KeyboardEvent(type, { key: '");
                    stringBuilder.append(name);
                    stringBuilder.append("', bubbles: true, cancelable: true })); })()");
                    web2.evaluateJavascript(stringBuilder.toString(), null);
                    return true;
                } else {
                    // Key-ups and dropped repeats are still consumed so that the system does not
                    // act on them as well.
                    return true;
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public final void onBackPressed() {
        requestBack();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the WebView's history into the bundle that onCreate later passes to restoreState.
        if (!released) {
            WebView web = webView;
            if (web == null) {
                CollectionUtils.throwUninitialized("web");
                throw null;
            }
            web.saveState(bundle);
        }
    }

    @Override
    public final void onPause() {
        if (!released) {
            WebView web = webView;
            if (web == null) {
                CollectionUtils.throwUninitialized("web");
                throw null;
            }
            // Pauses every video and audio element in the page before the WebView itself is
            // paused.
            web.evaluateJavascript("document.querySelectorAll('video, audio').forEach((m) => m.pause())", null);
        }
        WebView web2 = webView;
        if (web2 == null) {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        web2.onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebView web = webView;
        if (web == null) {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        web.onResume();
        // resumeTimers undoes the pauseTimers call in onStop; these timers are global to all
        // WebViews in the process, not only this one.
        web.resumeTimers();
    }

    @Override
    public final void onDestroy() {
        // Drops queued BackTimeoutTask runs first so that none of them reaches the WebView after
        // it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (!released) {
            ViewGroup frame = rootLayout;
            if (frame == null) {
                CollectionUtils.throwUninitialized("frame");
                throw null;
            }
            WebView web = webView;
            if (web == null) {
                CollectionUtils.throwUninitialized("web");
                throw null;
            }
            // The WebView is detached from its parent before destroy() is called on it.
            frame.removeView(web);
            web.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Everything registered here is unregistered in onStop; unregistering something that was
        // never registered throws, so the two methods must stay paired.
        IntentFilter filter = new IntentFilter();
        // The receiver gets HDMI audio plug changes and audio-becoming-noisy broadcasts, but only
        // while the activity is started.
        filter.addAction("android.media.action.HDMI_AUDIO_PLUG");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mediaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mediaReceiver, filter);
        }
        ((ConnectivityManager) connectivityManagerLazy.getValue()).registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    public final void onStop() {
        WebView web = webView;
        if (web == null) {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        web.pauseTimers();
        unregisterReceiver(mediaReceiver);
        ((ConnectivityManager) connectivityManagerLazy.getValue()).unregisterNetworkCallback(networkCallback);
        super.onStop();
    }
}
