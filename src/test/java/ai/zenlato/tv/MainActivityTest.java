/*
 * The jobs of JOBS.md, each run through MainActivity as the app joins its parts; the test plays
 * only the host: the network, the WebView's calls into its clients, the page's answers and the
 * clock.
 */
package ai.zenlato.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;

import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.BackNavigationCallback;

/**
 * Each test launches a fresh activity through TvLauncher, then acts only as the host would: it
 * calls the clients the activity registered on the shadow WebView, sends broadcasts, answers
 * scripts through their callbacks and advances the main looper clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every launch is expected to load exactly this URL, and assertEquals compares it character
     * for character, so its query and case must match the activity's start URL; some tests append
     * a path or fragment to it.
     */
    static final String START = "https://tvportal.example/?tv=1&app=android";
    /**
     * Tests compare the last evaluated script against this text exactly, so any change in spacing
     * or quotes on either side breaks the audio and lifecycle tests.
     */
    static final String PAUSE_MEDIA = "document.querySelectorAll('video, audio').forEach((m) => m.pause())";

    /**
     * Set by start and used by the lifecycle tests to pause, stop, destroy or save state on the
     * same activity instance.
     */
    ActivityController<MainActivity> controller;
    /**
     * Reassigned after a recreate, because web() and the other helpers read whatever activity this
     * field holds.
     */
    MainActivity activity;

    /**
     * Must run before any other helper, since each one reads the fields this sets.
     */
    MainActivity start(boolean online) {
        controller = TvLauncher.launch(online);
        return activity = controller.get();
    }

    /**
     * Follows the activity's current WebView, so after the renderer test recreates the activity it
     * sees the new WebView only once the activity field has been reassigned.
     */
    ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    ConnectivityManager connectivity() {
        return activity.getSystemService(ConnectivityManager.class);
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both read as hidden.
     */
    boolean offlineShows() {
        return activity.offlineView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the URL and the main-frame flag vary; the rest is fixed as a plain GET with a gesture,
     * no redirect and no headers.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A host-lookup failure, the error a page load gets when the name cannot be resolved.
     */
    static final WebResourceError ERROR = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /** Records whether the WebView was told to close its full-screen view. */
    static class Hidden implements WebChromeClient.CustomViewCallback {
        boolean hidden;
        public void onCustomViewHidden() { hidden = true; }
    }

    static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Down and event times are both 0; repeat is the repeat count the activity sees, and the
     * result is whether dispatch consumed the event.
     */
    boolean key(int action, int code, int repeat) {
        return activity.dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat));
    }

    @Test
    public void startOnlineSetsUpTheWebViewAndLoadsTheStartPage() {
        start(true);
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        // The gesture rule starts switched on; the key tests below show that the first key-down
        // switches it off.
        assertTrue(settings.getMediaPlaybackRequiresUserGesture());
        assertFalse(settings.getAllowFileAccess() || settings.getAllowContentAccess());
        assertEquals(activity.getColor(R.color.background), web().getBackgroundColor());
        assertEquals(START, web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertFalse(offlineShows());
    }

    @Test
    public void startOfflineShowsThePanelWithRetryFocused() {
        start(false);
        assertTrue(offlineShows());
        // The WebView is INVISIBLE rather than GONE, and retry holds focus because TvLauncher
        // turns touch mode off, as on a remote.
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertTrue(activity.findViewById(R.id.retry).isFocused());
        // The URL is kept for later, and nothing has been loaded yet.
        assertEquals(START, activity.pendingUrl);
        assertNull(web().getLastLoadedUrl());
    }

    @Test
    public void retryLoadsThePendingUrlOnlyOnceOnline() {
        start(false);
        View retry = activity.findViewById(R.id.retry);
        // Still offline, so this click changes nothing and loads nothing.
        retry.performClick();
        assertTrue(offlineShows());
        assertNull(web().getLastLoadedUrl());
        TvLauncher.setUpDevice(true);
        // Now the network reports internet, so the same click hides the panel and loads the kept
        // URL.
        retry.performClick();
        assertFalse(offlineShows());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(START, web().getLastLoadedUrl());
    }

    @Test
    public void networkComingBackReloadsOnlyWhileOffline() {
        start(false);
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().contains(activity.networkCallback));
        TvLauncher.setUpDevice(true);
        // The load is posted to the main looper rather than run inside the callback, so nothing
        // loads until the idle call below.
        activity.networkCallback.onAvailable(connectivity().getActiveNetwork());
        assertNull(web().getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START, web().getLastLoadedUrl());
        // A second onAvailable while already online must neither load again nor reload.
        activity.networkCallback.onAvailable(connectivity().getActiveNetwork());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, web().getReloadInvocations());
        // Stopping must unregister the callback that was registered at start.
        controller.pause().stop();
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void mainFrameLoadErrorShowsThePanelAndRetryReloads() {
        start(true);
        WebViewClient client = web().getWebViewClient();
        // An error on a subresource such as an image is ignored; only a main-frame error brings up
        // the panel.
        client.onReceivedError(activity.webView, request(START + "logo.png", false), ERROR);
        assertFalse(offlineShows());
        client.onReceivedError(activity.webView, request(START, true), ERROR);
        assertTrue(offlineShows());
        // The main-frame error clears the pending URL, so retry reloads the current page, which
        // the single reload call confirms.
        assertNull(activity.pendingUrl);
        activity.findViewById(R.id.retry).performClick();
        assertFalse(offlineShows());
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void navigationOutsideTheAllowedSitesIsCancelledWithAToast() {
        start(true);
        WebViewClient client = web().getWebViewClient();
        // False lets the WebView go on: this host passes despite upper case and the explicit
        // default port 443.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://TVP-org.example:443/live", true)));
        // Subframe navigations are not checked, even to a host outside the list, and no toast
        // appears.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://ads.example/frame", false)));
        assertNull(ShadowToast.getLatestToast());
        // A main-frame navigation elsewhere is cancelled; the toast names the host without its
        // port, so ads.example:8443 is shown as ads.example.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://ads.example:8443/x", true)));
        assertEquals(activity.getString(R.string.outside, "ads.example"), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void mediaKeysBecomeDomKeyEvents() {
        start(true);
        // A media key-down is consumed and also lifts the gesture rule, so scripted playback works
        // from then on.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
        assertFalse(activity.webView.getSettings().getMediaPlaybackRequiresUserGesture());
        String script = web().getLastEvaluatedJavascript();
        // The key reaches the page as a keydown and then a keyup, both bubbling and cancelable,
        // with the DOM key name.
        assertTrue(script.contains("for (const type of ['keydown', 'keyup'])"));
        assertTrue(script.contains("key: 'MediaPlayPause', bubbles: true, cancelable: true"));
    }

    @Test
    public void keyUpsAndRepeatsAreConsumedAndOnlySeekKeysRepeat() {
        start(true);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        // Key-ups and repeated presses are consumed but send nothing, so the last script still
        // carries MediaTrackNext afterwards.
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 0));
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 1));
        assertTrue(web().getLastEvaluatedJavascript().contains("'MediaTrackNext'"));
        // Seek keys are the exception: a rewind with a repeat count of 3 is still sent.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND, 3));
        assertTrue(web().getLastEvaluatedJavascript().contains("'MediaRewind'"));
    }

    @Test
    public void mediaKeysWhileOfflineAndOtherKeysGoToNormalDispatch() {
        start(false);
        // Offline there is no page to receive it, so the key is left to normal dispatch and no
        // script runs.
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
        assertNull(web().getLastEvaluatedJavascript());
        // The first key-down lifts the gesture rule whatever the key.
        assertFalse(activity.webView.getSettings().getMediaPlaybackRequiresUserGesture());
        TvLauncher.setUpDevice(true);
        activity.findViewById(R.id.retry).performClick();
        // Online now, but a key outside the media set still produces no script.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0);
        assertNull(web().getLastEvaluatedJavascript());
    }

    String backScript() throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // in one token.
        try (Scanner s = new Scanner(activity.getAssets().open("back.js"), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /**
     * Returns the callback of the script evaluated for this press, so the test can play the page's
     * answer to it.
     */
    ValueCallback<String> pressBack() {
        activity.onBackPressed();
        return web().getLastEvaluatedJavascriptCallback();
    }

    @Test
    public void backRunsBackJsAndFollowsThePagesAnswer() throws Exception {
        start(true);
        web().setCanGoBack(true);
        // The page reports it handled back itself, so even after the 1500 ms timeout the WebView
        // does not go back.
        pressBack().onReceiveValue("\"handled\"");
        assertEquals(backScript(), web().getLastEvaluatedJavascript());
        idleFor(1500);
        assertEquals(0, web().getGoBackInvocations());
        // The answer "back" goes back at once, and the pending timeout then adds no second step
        // back.
        pressBack().onReceiveValue("\"back\"");
        assertEquals(1, web().getGoBackInvocations());
        idleFor(1500);
        assertEquals(1, web().getGoBackInvocations());
        // The answer "top" means the page has nowhere left to go, so the activity finishes.
        pressBack().onReceiveValue("\"top\"");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutAnAnswerGoesBackAfter1500msAndIgnoresStaleAnswers() {
        start(true);
        web().setCanGoBack(true);
        ValueCallback<String> first = pressBack();
        // A second press makes the first stale, so the first one's answer "top" is ignored.
        ValueCallback<String> second = pressBack();
        first.onReceiveValue("\"top\"");
        assertFalse(activity.isFinishing());
        // Both presses share one clock; at 1499 ms nothing has happened, at 1500 ms exactly one
        // step back, though two presses were pending.
        idleFor(1499);
        assertEquals(0, web().getGoBackInvocations());
        idleFor(1);
        assertEquals(1, web().getGoBackInvocations());
        web().setCanGoBack(false);
        // A null answer with no history finishes the activity.
        pressBack().onReceiveValue(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesFullScreenVideoFirst() {
        start(true);
        Hidden video = new Hidden();
        web().getWebChromeClient().onShowCustomView(new View(activity), video);
        // While full-screen video is up, back closes it through its callback instead of finishing.
        pressBack().onReceiveValue("\"back\"");
        assertTrue(video.hidden);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backInvokedCallbackFinishesWhileOffline() {
        // The manifest's enableOnBackInvokedCallback, which Robolectric does not read.
        ShadowApplication.setEnableOnBackInvokedCallback(true);
        start(false);
        // The top callback on the window's dispatcher is the one the activity registered for back.
        OnBackInvokedCallback callback = activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback();
        assertTrue(callback instanceof BackNavigationCallback);
        // Offline there is no page to ask, so invoking back finishes straight away.
        callback.onBackInvoked();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoCoversTheContentAndHidingRestoresTheWebView() {
        start(true);
        WebChromeClient chrome = web().getWebChromeClient();
        View video = new View(activity);
        chrome.onShowCustomView(video, new Hidden());
        // The custom view is added to the root layout and covers the WebView, which is made
        // INVISIBLE.
        assertSame(activity.rootLayout, video.getParent());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        Hidden second = new Hidden();
        // A second show while one is up is refused at once by telling its callback to hide.
        chrome.onShowCustomView(new View(activity), second);
        assertTrue(second.hidden);
        chrome.onHideCustomView();
        assertNull(video.getParent());
        // Hiding removes the view and drops the stored callback, so a later show is accepted
        // again.
        assertNull(activity.customViewCallback);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // The default poster is a 1 by 1 bitmap.
        Bitmap poster = chrome.getDefaultVideoPoster();
        assertEquals(1, poster.getWidth());
        assertEquals(1, poster.getHeight());
    }

    @Test
    public void audioBecomingNoisyOrHdmiUnplugPausesMedia() {
        start(true);
        // Plug state 1 means HDMI was plugged in, which pauses nothing; broadcasts arrive through
        // the main looper, hence the idle calls.
        activity.sendBroadcast(new Intent("android.media.action.HDMI_AUDIO_PLUG").putExtra("android.media.extra.AUDIO_PLUG_STATE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web().getLastEvaluatedJavascript());
        // State 0, an unplug, pauses all media.
        activity.sendBroadcast(new Intent("android.media.action.HDMI_AUDIO_PLUG").putExtra("android.media.extra.AUDIO_PLUG_STATE", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAUSE_MEDIA, web().getLastEvaluatedJavascript());
        // Each key press replaces the last evaluated script with a MediaPlay one, so the next
        // assertion sees a freshly run pause script and not the earlier one.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
        activity.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAUSE_MEDIA, web().getLastEvaluatedJavascript());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
        // With released set, the noisy broadcast is ignored and the last script is still the
        // MediaPlay one.
        activity.released = true;
        activity.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web().getLastEvaluatedJavascript().contains("'MediaPlay'"));
    }

    @Test
    public void stickyUnplugAtRegistrationIsIgnored() {
        TvLauncher.setUpDevice(true);
        // A sticky unplug broadcast is delivered again when the receiver registers; the activity
        // must not take it as a new unplug and pause.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.media.action.HDMI_AUDIO_PLUG").putExtra("android.media.extra.AUDIO_PLUG_STATE", 0));
        start(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web().getLastEvaluatedJavascript());
    }

    @Test
    public void rendererCrashDestroysTheWebViewAndRecreates() {
        start(true);
        WebView crashed = activity.webView;
        boolean handled = web().getWebViewClient().onRenderProcessGone(crashed, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        });
        // Returning true tells the WebView the crash is handled, so the app does not go down with
        // the renderer.
        assertTrue(handled);
        assertTrue(activity.released);
        // The crashed WebView is detached and destroyed before the activity is recreated on the
        // next looper turn.
        assertNull(crashed.getParent());
        assertTrue(shadowOf(crashed).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        activity = controller.get();
        // The new instance starts over from the start URL.
        assertEquals(START, web().getLastLoadedUrl());
    }

    @Test
    public void savedStateRestoresHistoryInsteadOfLoading() {
        start(true);
        // The saved history ends on the #live entry, and the new activity built from that bundle
        // restores it instead of loading the start URL.
        web().pushEntryToHistory(START + "#live");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        activity = Robolectric.buildActivity(MainActivity.class).create(state).get();
        assertEquals(START + "#live", web().getLastLoadedUrl());
    }

    @Test
    public void pauseResumeAndDestroyReachTheWebView() {
        start(true);
        controller.pause();
        // Pausing stops page media with the pause script and pauses the WebView.
        assertEquals(PAUSE_MEDIA, web().getLastEvaluatedJavascript());
        assertTrue(web().wasOnPauseCalled());
        controller.resume();
        assertTrue(web().wasOnResumeCalled());
        web().setCanGoBack(true);
        // This press gets no answer, so its 1500 ms timeout is still pending when the activity is
        // destroyed.
        pressBack();
        controller.pause().stop().destroy();
        idleFor(1500);
        // The timeout must not step back after destroy.
        assertEquals(0, web().getGoBackInvocations());
        assertNull(activity.webView.getParent());
        assertTrue(web().wasDestroyCalled());
    }
}
