/*
 * Keeps the action bar's navigation icon in step with the inbox's child back stack. InboxFragment
 * registers this listener on its child fragment manager. On each change it shows the close icon
 * when at most one entry remains, and the back arrow when more remain. It records which icon is
 * showing in the inbox's clearIconShown and backArrowShown fields, which InboxFragment reads to
 * decide what Home does.
 */
package com.cyvitia.core.activity.main.inbox;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.cyvitia.core.R;
import com.cyvitia.core.util.ViewUtils;

// Shows the close icon at the root of the back stack and the back arrow deeper in it
final class BackStackListener implements FragmentManager.OnBackStackChangedListener
{
    private final InboxFragment inbox;

    private BackStackListener(InboxFragment inbox)
    {
        this.inbox = inbox;
    }

    public static FragmentManager.OnBackStackChangedListener create(InboxFragment inbox)
    {
        return new BackStackListener(inbox);
    }

    @Override
    public void onBackStackChanged()
    {
        FragmentManager manager = this.inbox.getChildFragmentManager();
        Activity activity = inbox.getActivity();
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }
        // One entry is the tabs fragment added under "Home", so a count of 0 or 1 means the root;
        // the flag checks skip re-setting an icon that is already shown.
        if (manager.getBackStackEntryCount() <= 1)
        {
            if (!inbox.clearIconShown)
            {
                ViewUtils.setActionBarNavigationIcon(actionBar, R.drawable.ic_clear_material);
                inbox.clearIconShown = true;
                inbox.backArrowShown = false;
            }
        }
        else if (!inbox.backArrowShown)
        {
            ViewUtils.setActionBarNavigationIcon(actionBar, R.drawable.ic_ab_back_material);
            inbox.backArrowShown = true;
            inbox.clearIconShown = false;
        }
    }
}
