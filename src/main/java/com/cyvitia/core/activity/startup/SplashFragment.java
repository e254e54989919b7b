/*
 * Splash screen fragment whose view comes from a generated binding; the only content it sets at
 * runtime is the bottom text, taken from a string resource and rendered as HTML.
 */
package com.cyvitia.core.activity.startup;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.FragmentSplashBinding;
import com.cyvitia.core.fragment.BaseFragment;

public class SplashFragment extends BaseFragment {
    /**
     * Package-visible; null until onCreateView assigns it.
     */
    FragmentSplashBinding binding;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentSplashBinding.inflate(inflater, container);
        String bottom = getString(AppResources.StringIds.splash_text_bottom);
        // An empty resource leaves the layout's default text in place instead of replacing it with
        // empty HTML.
        if (!TextUtils.isEmpty(bottom)) {
            this.binding.textBottom.setText(Html.fromHtml(bottom));
        }
        return this.binding.getRoot();
    }
}
