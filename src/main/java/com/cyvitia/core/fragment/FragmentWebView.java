/*
 * The arguments carry either a page address or an HTML text, and load() picks between them,
 * preferring the address. The view is a SwipeRefreshLayout around a WebView: pulling down calls
 * load() again, and the client's onPageFinished stops the spinner. Web view history and state are
 * saved into the instance state and restored on re-creation, so the page is fetched again only
 * when nothing could be restored.
 */
package com.cyvitia.core.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvitia.core.R;

/**
 * Shows a web page (a {@link Uri}) or an HTML text in a web view; pulling down reloads it.
 */
public class FragmentWebView extends BaseFragment {

    public static Bundle createArguments(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("arg_uri", uri);
        return args;
    }

    public static Bundle createArguments(String html) {
        Bundle args = new Bundle();
        args.putString("arg_html", html);
        return args;
    }

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        // The layout's root must be the SwipeRefreshLayout, or this cast fails.
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) root;
        webView = (WebView) root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner that a pull-down started once the page finishes.
                swipeRefresh.setRefreshing(false);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });

        // restoreState returns null when it could not restore, so a fresh load happens both on
        // first creation and after a failed restore.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            load();
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null before the view has been created, so there is no state to save then.
        if (webView != null) {
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    final void load() {
        Bundle args = getArguments();
        // Without arguments nothing is loaded and the view stays blank.
        if (args == null) {
            return;
        }
        Uri uri = args.getParcelable("arg_uri");
        // An address wins over HTML when both are stored.
        if (uri != null) {
            webView.loadUrl(uri.toString());
        } else {
            // A missing HTML text loads an empty page; the null base URL means the HTML has no
            // base address for its links.
            webView.loadDataWithBaseURL(null, args.getString("arg_html", ""), "text/html", "utf-8", null);
        }
    }
}
