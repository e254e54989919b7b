/*
 * Fragment hosting a swipeable pager with the login form first and three onboarding pages after
 * it, plus a page indicator and an optional back button. createArguments decides whether the
 * button shows. A tap on it goes through BackClickListener to onBackClicked, which asks the host
 * for a BackListener. onDestroy drops the view references and puts the fragment under a leak
 * watch.
 */
package com.cyvitia.core.activity.startup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.binding.FragmentLoginContainerBinding;
import com.cyvitia.core.fragment.FragmentOnboarding;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.util.AppUtils;

public final class StartupPagerFragment extends Fragment {
    private static final String ARG_SHOW_BACK = "show_back";
    private FragmentLoginContainerBinding binding;
    private TabFragmentAdapter pagerAdapter;

    /**
     * Implemented by the host that should react to the back button; it is looked up on each tap,
     * not stored.
     */
    public interface BackListener {
        void onBackClick();
    }

    public static Bundle createArguments(boolean showBack) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK, showBack);
        return args;
    }

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentLoginContainerBinding.inflate(inflater, container);
        this.pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        // Page order is fixed: login at index 0, then the three onboarding pages, each given its
        // own drawable, title and description resources.
        this.pagerAdapter.addFragment(FragmentLogin.class, null, null);
        this.pagerAdapter.addFragment(FragmentOnboarding.class, FragmentOnboarding.createArguments(AppResources.DrawableRes.ic_about, AppResources.StringIds.about_title, AppResources.StringIds.about_description), null);
        this.pagerAdapter.addFragment(FragmentOnboarding.class, FragmentOnboarding.createArguments(AppResources.DrawableRes.ic_about_1, AppResources.StringIds.about_title_1, AppResources.StringIds.about_description_1), null);
        this.pagerAdapter.addFragment(FragmentOnboarding.class, FragmentOnboarding.createArguments(AppResources.DrawableRes.ic_about_2, AppResources.StringIds.about_title_2, AppResources.StringIds.about_description_2), null);
        this.binding.viewPager.setAdapter(this.pagerAdapter);
        this.binding.pageIndicator.setViewPager(this.binding.viewPager);
        // Requires arguments, normally from createArguments; when the flag is false the button
        // keeps the layout's default visibility and gets no listener.
        boolean showBack = getArguments().getBoolean(ARG_SHOW_BACK, false);
        if (showBack) {
            this.binding.backButton.setVisibility(View.VISIBLE);
            this.binding.backButton.setOnClickListener(BackClickListener.create(this));
        }
        return this.binding.getRoot();
    }

    @Override // android.support.v4.app.Fragment
    public final void onDestroy() {
        // Clearing these first means the watched fragment no longer holds its binding or adapter.
        this.pagerAdapter = null;
        this.binding = null;
        super.onDestroy();
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getContext());
        // LeakCanary's RefWatcher reports the fragment if it is still reachable after a garbage
        // collection.
        refWatcher.watch(this);
    }

    static void onBackClicked(StartupPagerFragment fragment) {
        // The parent fragment and the activity are the candidates; when findInstance returns null
        // the tap does nothing.
        BackListener listener = AppUtils.findInstance(BackListener.class, fragment.getParentFragment(), fragment.getActivity());
        if (listener != null) {
            listener.onBackClick();
        }
    }
}
