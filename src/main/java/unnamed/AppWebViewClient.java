/*
 * WebView client that enforces the origin allow-list on top-level navigation. It sends main-frame
 * load errors to the offline screen. When the renderer dies it rebuilds the activity. Navigation
 * checks compare AllowedOrigins.normalizeOrigin of the target against the fixed allowedOrigins set
 * and the portal URL's origin. Blocked loads are cancelled and the user is told the host with a
 * toast.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;
import ai.zenlato.tv.R;

import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Set;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AppWebViewClient(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView,
            final WebResourceRequest request) {
        webView.getClass();
        request.getClass();
        // Subframe and resource navigations always return false and are never checked.
        if (request.isForMainFrame()) {
            String urlString = request.getUrl().toString();
            Set allowed = AllowedOrigins.allowedOrigins;
            MainActivity activity = this.activity;
            String portalUrl = (String) activity.portalUrlLazy.getValue();
            String origin = AllowedOrigins.normalizeOrigin(urlString);
            // Block main-frame navigation to origins outside the allowed set and the configured one.
            if (origin == null || !allowed.contains(origin) && (portalUrl == null ||
                    !CollectionUtils.safeEquals(AllowedOrigins.normalizeOrigin(portalUrl), origin))) {
                String host;
                if (origin != null) {
                    // Takes the part of the origin after "://" and passes it to
                    // TextUtilsKt.beforeColon. When the URL has no origin, the raw URL is passed
                    // instead.
                    int pos = TextUtilsKt.indexOfSeparator(origin);
                    host = TextUtilsKt.beforeColon(pos != -1 ? origin.substring(pos + 3, origin.length()) : origin);
                } else {
                    host = TextUtilsKt.beforeColon(urlString);
                }
                // Returning true cancels the load, so the
                // WebView stays on its current page.
                Toast.makeText(activity, activity.getString(R.string.outside, host), Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onReceivedError(final WebView webView, final WebResourceRequest request,
            final WebResourceError error) {
        webView.getClass();
        request.getClass();
        error.getClass();
        // Only a failure of the page itself switches to the offline screen. Failed images, scripts
        // or subframes are ignored.
        if (request.isForMainFrame()) {
            this.activity.showOffline(null);
        }
    }

    @Override
    public final boolean onRenderProcessGone(final WebView webView,
            final RenderProcessGoneDetail detail) {
        webView.getClass();
        detail.getClass();
        MainActivity activity = this.activity;
        // Setting released first stops AudioNoisyReceiver from running scripts on the WebView that
        // is about to be destroyed.
        activity.released = true;
        ViewGroup viewGroup = activity.rootLayout;
        if (viewGroup != null) {
            WebView webView2 = activity.webView;
            if (webView2 != null) {
                viewGroup.removeView(webView2);
                webView2.destroy();
                // recreate builds a new activity and WebView. Returning true tells the system
                // the crash was handled, so the app process is not killed.
                activity.recreate();
                return true;
            }
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
        CollectionUtils.throwUninitialized("frame");
        throw null;
    }
}
