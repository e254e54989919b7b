/*
 * Builds the biography tab in code: a ScrollView wrapping one biography cell, filled from the
 * stored user whose server id is in the arguments; a featured biography takes the place of the
 * regular one when present.
 */
package com.cyvitia.core.activity.main.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.storage.dbmodel.DBUser;

/**
 * Profile tab with the user's biography, read from the stored user.
 */
public class FragmentBiography extends BaseFragment {

    /**
     * Carries only the user's server id; the fragment looks the user up again in onCreateView.
     */
    public static Bundle newInstance(final String userId) {
        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper lets a long biography scroll, since the cell is inflated without one.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        View cell = inflater.inflate(AppResources.LayoutRes.cell_biography, scrollView, false);
        scrollView.addView(cell);

        // Without arguments, or with a user not stored locally, the cell is returned with its
        // texts unset.
        DBUser user = getArguments() != null ?
                DBUser.findByCyvitiaUserId(getArguments().getString("arg_user_id")) : null;
        if (user != null) {
            TextView caption = (TextView) cell.findViewById(AppResources.IdRes.textViewCaption);
            TextView description = (TextView) cell.findViewById(AppResources.IdRes.textViewDescription);
            caption.setText(user.userName);
            // An empty or null featured biography falls back to the regular one.
            description.setText(!TextUtils.isEmpty(user.featuredBiog) ? user.featuredBiog : user.biog);
        }
        return scrollView;
    }
}
