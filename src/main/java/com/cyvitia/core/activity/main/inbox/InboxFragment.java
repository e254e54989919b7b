/*
 * Hosts the inbox screen: a child fragment manager whose root back stack entry, named "Home",
 * holds the tabs for notifications, outbox and messages. Chat screens are pushed above it.
 * BackStackListener swaps the navigation icon and sets backArrowShown and clearIconShown, which
 * onOptionsItemSelected reads: at the root, Home is handed to a HomeUpListener, and deeper in the
 * stack it pops back to the tabs. Sticky ShowMessages events, received only between onStart and
 * onStop, switch to the messages tab and open a chat stream.
 */
package com.cyvitia.core.activity.main.inbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.cyvitia.core.R;
import com.cyvitia.core.activity.base.FragmentProfileBase;
import com.cyvitia.core.activity.main.messages.FragmentMessagesChatsList;
import com.cyvitia.core.activity.main.messages.FragmentMessagesRecipients;
import com.cyvitia.core.activity.main.messages.FragmentMessagesStream;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.fragment.BaseTabbedFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class InboxFragment extends FragmentProfileBase implements FragmentMessagesChatsList.OnChatListListener
{

    public interface HomeUpListener
    {
        void onHomeUp();
    }

    public static Bundle createArguments(String userId, int inboxTab)
    {
        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);
        args.putInt("arg_tab", inboxTab);
        return args;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final boolean handled = true;
        final int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The close icon means the stack is at its root, so Home leaves the inbox instead
                // of popping.
                if (clearIconShown)
                {
                    HomeUpListener listener = AppUtils.findInstance(HomeUpListener.class,
                            new Object[] { getParentFragment(), getActivity() });
                    if (listener != null)
                    {
                        listener.onHomeUp();
                    }
                }
                else
                {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    if ((fragmentManager != null) && (!fragmentManager.isDestroyed()) && (getActivity() != null))
                    {
                        try
                        {
                            // Flag 0 pops every entry above "Home" but keeps it. An
                            // IllegalStateException is swallowed, so the press then does nothing.
                            fragmentManager.popBackStack("Home", 0);
                        }
                        catch (IllegalStateException ignored)
                        {
                        }
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Home is reported as handled even when no listener was found or nothing was popped.
        return handled;
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        super.onActivityCreated(state);
        boolean showEmpty = true;
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), showEmpty);
    }

    @Override
    public void onViewCreated(View view, Bundle state)
    {
        super.onViewCreated(view, state);
        final FragmentManager childFragmentManager = getChildFragmentManager();
        // Added here and removed in onDestroyView, so the listener follows the view's lifetime.
        childFragmentManager.addOnBackStackChangedListener(backStackListener);

        // The tabs are added only on first creation; on restore the child manager brings them
        // back, and the tag check prevents a second copy.
        if ((state == null) && (!(childFragmentManager.findFragmentByTag(":fragment_inbox_tabs") != null)))
        {
            InboxTabsFragment tabs = new InboxTabsFragment();
            Bundle args = (getArguments() != null) ? getArguments() : new Bundle();
            if (!(args == null))
            {
                Bundle tabArgs = new Bundle();
                tabArgs.putString("arg_user_id", args.getString("arg_user_id", ""));
                // The argument is renamed from arg_tab to arg_tab_id for the tabs fragment, with
                // tab 0 as the default.
                tabArgs.putInt("arg_tab_id", args.getInt("arg_tab", 0));
                tabs.setArguments(tabArgs);
            }
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_fragments, tabs, ":fragment_inbox_tabs").addToBackStack("Home").commit();
        }
    }

    @Override
    public void onDestroyView()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventBusNotifications.ShowMessages showMessages)
    {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment f = fragmentManager.findFragmentByTag(":fragment_inbox_tabs");
        if (f instanceof BaseTabbedFragment)
        {
            BaseTabbedFragment tabbedFragment = (BaseTabbedFragment) f;
            // Index 2 is the messages tab, the third one added in configureAdapter; the count
            // check avoids selecting a missing page.
            int count = tabbedFragment.viewPager.getAdapter().getCount();
            if (count > 2)
            {
                tabbedFragment.viewPager.setCurrentItem(2);
            }
            showMessagesStream(showMessages.chatId);
        }
        // The sticky event is removed, so it is not delivered again when onStart registers this
        // fragment next time.
        EventBus.getDefault().removeStickyEvent(showMessages);
    }

    @Override
    public void onChatSelected(DBChat chat)
    {
        showMessagesStream(chat.cyvitiaChatId);
    }

    @Override
    public void onNewChatRequested()
    {
        Fragment f = new FragmentMessagesRecipients();
        f.setArguments(FragmentMessagesRecipients.canLoadRemote());
        showFragment(f, R.id.container_fragments, "fragment_message_recipients", null);
    }

    public static final class InboxTabsFragment extends BaseTabbedFragment
    {
        @Override
        protected void configureAdapter(TabFragmentAdapter adapter)
        {
            String userId = getArguments().getString("arg_user_id", "");
            adapter.addFragment(FragmentNotifications.class, FragmentNotifications.createArguments(userId),
                    getString(R.string.title_inbox_notifications));
            adapter.addFragment(FragmentOutbox.class, FragmentOutbox.createArguments(userId),
                    getString(R.string.title_inbox_outbox));
            adapter.addFragment(FragmentMessagesChatsList.class, FragmentMessagesChatsList.createArguments(),
                    getString(R.string.title_inbox_messages));
        }
    }

    /**
     * Both flags start false and are set only by BackStackListener.
     */
    boolean backArrowShown = false;
    boolean clearIconShown = false;
    private FragmentManager.OnBackStackChangedListener backStackListener = BackStackListener.create(this);

    private void showMessagesStream(String chatId)
    {
        Fragment f = new FragmentMessagesStream();
        f.setArguments(FragmentMessagesStream.newArguments(chatId, null));
        showFragment(f, R.id.container_fragments, "fragment_messages_stream", null);
    }
}
