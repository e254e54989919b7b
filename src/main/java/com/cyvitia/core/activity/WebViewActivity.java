/*
 * Shows either a web page or an HTML string in a WebView, chosen by the Parcelable stored under
 * the arg_data extra of the launch intent. Two inner clients drive the loading UI.
 * LocalWebViewClient turns the swipe-refresh spinner and progress bar on when a page starts, and
 * off when it finishes or fails. ChromeClient advances the bar, drops the spinner early and fills
 * the toolbar title and subtitle. Pull-to-refresh reloads the page, back walks the WebView history
 * before closing, and the toolbar's navigation icon closes the activity.
 */
package com.cyvitia.core.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.binding.ActivityWebviewBinding;
import com.cyvitia.core.util.ViewUtils;

/**
 * An {@link android.app.Activity} that displays an URL or HTML text.
 */
public class WebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Interface that can be used as parameters for the activity.
     * Eg. <code>Intent.putExtra("arg_data", object as ParametersBase)</code> and
     * Access with <code>Intent.getParcelableExtra("arg_data")</code>
     */
    public abstract static class ParametersBase implements Parcelable {
    }

    /**
     * Uri parameters.
     */
    public static final class UriParameter extends ParametersBase {
        /**
         * Carried through a Parcel with the Uri class loader. The write in writeToParcel and the
         * read in the Parcel constructor must keep the same order.
         */
        public final Uri uri;

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, 0);
        }

        UriParameter(Parcel parcel) {
            uri = parcel.readParcelable(Uri.class.getClassLoader());
        }

        /**
         * Lets the system rebuild a UriParameter from the intent extra; newArray returns arrays of
         * the concrete type.
         */
        public static final Creator<UriParameter> CREATOR = new Creator() {

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new UriParameter(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new UriParameter[size];
            }
        };
    }

    /**
     * HTML parameter.
     */
    public static final class HTMLParameter extends ParametersBase {
        /**
         * May be null; writeString and readString carry null through the Parcel unchanged.
         */
        public final String html;

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(html);
        }

        HTMLParameter(Parcel parcel) {
            html = parcel.readString();
        }

        public static final Creator<HTMLParameter> CREATOR = new Creator() {

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new HTMLParameter(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new HTMLParameter[size];
            }
        };
    }

    /**
     * Set in onCreate and read by every later lifecycle callback and both inner clients, which all
     * rely on onCreate having run first.
     */
    ActivityWebviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Data binding inflates the layout and exposes swipeRefresh, toolbar, webView and
        // progressBar as fields.
        binding = DataBindingUtil.setContentView(this, AppResources.LayoutRes.activity_webview);

        binding.swipeRefresh.setOnRefreshListener(this);
        ViewUtils.setToolbarNavigationIcon(binding.toolbar, AppResources.DrawableRes.ic_clear_material);
        binding.toolbar.setNavigationOnClickListener(CloseClickListener.create(this));
        final WebView webView = binding.webView;
        if (webView != null) {
            webView.requestFocus(View.FOCUS_DOWN);
            final WebSettings webSettings = webView.getSettings();
            // JavaScript, DOM storage, file access and the app cache are enabled, with the cache
            // in the application's cache directory; utf-8 applies to content that declares no
            // encoding.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setDomStorageEnabled(true);
            String appCachePath = webView.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Both clients are set before any load below, so the first page already drives the
            // spinner, bar and toolbar.
            webView.setWebViewClient(new LocalWebViewClient());
            webView.setWebChromeClient(new ChromeClient());
        }
        final Intent intent = getIntent();
        if (intent != null) {
            // A Parcelable of any other type, or none at all, leaves the WebView blank.
            Parcelable parcelable = intent.getParcelableExtra("arg_data");
            if (parcelable != null) {
                final WebView webview = binding.webView;
                if (parcelable instanceof UriParameter) {
                    Uri uri = ((UriParameter) parcelable).uri;
                    // Loads an url
                    webview.loadUrl(uri.toString());
                }
                else if (parcelable instanceof HTMLParameter) {
                    String html = ((HTMLParameter) parcelable).html;
                    webview.loadData(html, "text/html; charset=utf-8", "utf-8");

                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs one screen view per start, keyed by the runtime class, so a subclass reports under
        // its own name.
        AnalyticsReporter.logScreenViewed(getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView onResume and onPause are paired with the activity's own resume and pause.
        binding.webView.onResume();
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause runs.
        binding.webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destruction the activity is handed to the LeakCanary RefWatcher from
        // Application.getBus, which reports it if it stays reachable.
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(this);
        refWatcher.watch(this);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first, and closes the activity only when there
        // is no earlier page.
        if (binding != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
        }
        else {
            finish();
        }
    }

    /* package */ final void setLoading(boolean loading) {
        final SwipeRefreshLayout refresher = binding.swipeRefresh;
        // setRefreshing is called only on a real change, so repeated calls from the clients do
        // nothing.
        if (loading != refresher.isRefreshing()) {
            refresher.setRefreshing(loading);
        }
    }

    /* package */ final void setProgressVisible(boolean visible) {
        ViewUtils.setVisibleWithDockAnimation(binding.progressBar, visible);
    }

    @Override
    public final void onRefresh() {
        // Reloading triggers onPageStarted again, which shows the spinner and resets the bar to
        // 10.
        binding.webView.reload();
    }

    private class LocalWebViewClient extends WebViewClient {

        private LocalWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            WebViewActivity.this.setLoading(true);
            // Each page start resets the bar to 10, because onProgressChanged only ever raises it;
            // without the reset a new page would start at the old value.
            WebViewActivity.this.binding.progressBar.setProgress(10);
            WebViewActivity.this.setProgressVisible(true);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            WebViewActivity.this.setLoading(false);
            WebViewActivity.this.setProgressVisible(false);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error responses and load errors clear the spinner and bar the same way a
            // finished page does, so neither stays on.
            WebViewActivity.this.setLoading(false);
            WebViewActivity.this.setProgressVisible(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewActivity.this.setLoading(false);
            WebViewActivity.this.setProgressVisible(false);
        }
    }

    private final class ChromeClient extends WebChromeClient {

        private ChromeClient() {
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            ActivityWebviewBinding activityBinding = WebViewActivity.this.binding;
            // The bar never moves backward. Example: after a reset to 10, reports of 5, 25 and 40
            // leave it at 10, then 25, then 40. At 40, which is past 30, the spinner goes off
            // while the bar stays visible until onPageFinished hides it.
            if (activityBinding.progressBar.getProgress() < newProgress) {
                activityBinding.progressBar.setProgress(newProgress);
            }
            WebViewActivity activity = WebViewActivity.this;
            if (newProgress > 30) {
                activity.setLoading(false);
            }
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            ActivityWebviewBinding activityBinding = WebViewActivity.this.binding;
            activityBinding.toolbar.setTitle(title);

            String url = view.getOriginalUrl();
            // The subtitle shows only the authority, meaning the host and any port, of the
            // original URL; a null or empty URL leaves the previous subtitle in place.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String authority = uri.getAuthority();
                WebViewActivity.this.binding.toolbar.setSubtitle(authority);
            }
        }
    }
}
