/*
 * Chrome client that handles full-screen video for the activity's WebView. On show it keeps the
 * custom view and its callback in activity.customView and activity.customViewCallback. It lays the
 * view over rootLayout at full size and hides the WebView behind it. On hide it removes that view,
 * clears both fields and gives visibility and focus back to the WebView. A missing rootLayout or
 * webView ends in CollectionUtils.throwUninitialized.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public final class VideoChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public VideoChromeClient(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onShowCustomView(final View view, final CustomViewCallback callback) {
        view.getClass();
        callback.getClass();
        MainActivity activity = this.activity;
        // Only one custom view is allowed at a time. A second request is refused at once by
        // telling its callback the view is already hidden.
        if (activity.customView != null) {
            callback.onCustomViewHidden();
        } else {
            activity.customView = view;
            activity.customViewCallback = callback;
            ViewGroup viewGroup = activity.rootLayout;
            if (viewGroup != null) {
                // MATCH_PARENT in both directions, so the video covers the whole root
                // layout.
                viewGroup.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                View view2 = activity.webView;
                if (view2 != null) {
                    // INVISIBLE: the WebView keeps its layout but stops drawing and taking
                    // focus, so remote-control keys reach the video.
                    view2.setVisibility(View.INVISIBLE);
                    view.requestFocus();
                } else {
                    CollectionUtils.throwUninitialized("web");
                    throw null;
                }
            } else {
                CollectionUtils.throwUninitialized("frame");
                throw null;
            }
        }
    }

    @Override
    public final void onHideCustomView() {
        MainActivity activity = this.activity;
        View view = activity.customView;
        // Called even when no custom view is showing. In that case only the fields are cleared and
        // the WebView restored.
        if (view != null) {
            ViewGroup viewGroup = activity.rootLayout;
            if (viewGroup != null) {
                viewGroup.removeView(view);
            } else {
                CollectionUtils.throwUninitialized("frame");
                throw null;
            }
        }
        activity.customView = null;
        activity.customViewCallback = null;
        View view2 = activity.webView;
        if (view2 != null) {
            // This undoes the INVISIBLE set in onShowCustomView, and focus goes back
            // to the page.
            view2.setVisibility(View.VISIBLE);
            view2.requestFocus();
        } else {
            CollectionUtils.throwUninitialized("web");
            throw null;
        }
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // Returns a 1×1 bitmap in place of the platform's default poster image for videos that
        // have no poster.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
