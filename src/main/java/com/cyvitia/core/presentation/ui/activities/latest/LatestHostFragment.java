/*
 * Hosts the latest-news list inside a profile fragment. The list is added once as the first child
 * fragment, and the action bar's up arrow follows the depth of the child back stack.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyvitia.core.R;
import com.cyvitia.core.activity.base.FragmentProfileBase;
import com.cyvitia.core.fragment.FragmentUtils;

public class LatestHostFragment extends FragmentProfileBase
{
    public LatestHostFragment()
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Up is shown only when more than one child entry is stacked, so the first list entry on
        // its own does not give an up arrow.
        FragmentUtils.updateHomeAsUp((AppCompatActivity)getActivity(), getChildFragmentManager().getBackStackEntryCount() > 1);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // A saved bundle or an existing tagged child means the list is already present, so
        // skipping here avoids adding a second copy when the fragment is recreated.
        if (bundle == null && getChildFragmentManager().findFragmentByTag("latest_list_fragment") == null)
        {
            Fragment fragment = new LatestNewsFragment();
            fragment.setArguments(LatestNewsFragment.createArguments());
            // The entry goes on the back stack, so it counts toward the depth check in onStart.
            getChildFragmentManager().beginTransaction().add(R.id.container_fragments, fragment, "latest_list_fragment").addToBackStack("Home").commit();
        }
    }
}
