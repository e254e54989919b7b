package com.cyvitia.launch;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.more.FragmentMoreContainer;
import com.cyvitia.core.activity.main.more.MenuItem2;
import com.cyvitia.core.activity.main.more.MoreMenuFragment;
import com.cyvitia.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * For job tests that drive the main screen after {@link SignedInSession#signIn()}: the main screen started as
 * StartupActivity starts it, its More tab opened and a menu row tapped as a user does, and what reached the stand-in
 * server read back.
 */
public final class MainScreenSession {

    private MainScreenSession() {
    }

    /** Starts the main screen with the intent StartupActivity passes on (null = plain launch). */
    public static SportsMainActivity openMainScreen(Intent forwarded) {
        // A copy, so setClass does not change the caller's intent. A null intent becomes an empty
        // one.
        Intent intent = forwarded != null ? new Intent(forwarded) : new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), SportsMainActivity.class);
        SportsMainActivity activity = Robolectric.buildActivity(SportsMainActivity.class, intent).setup().get();
        settle(300);
        return activity;
    }

    /** Opens the More tab (tab 4) by selecting it, as a tap on the tab does, and returns its container. */
    public static FragmentMoreContainer openMoreTab(SportsMainActivity activity) {
        android.support.design.widget.TabLayout tabs = activity.findViewById(com.cyvitia.thfcfanapp.R.id.activity_tabs);
        // Tab 4 is the More tab.
        tabs.getTabAt(4).select();
        // More than one row means the menu lists rows beyond the profile header at position 0.
        SignedInSession.await(() -> moreMenu(activity) != null && moreMenu(activity).getListAdapter() != null
                && moreMenu(activity).getListAdapter().getCount() > 1);
        return moreContainer(activity);
    }

    /**
     * Opens the More tab with the menu variant in place of its menu: the shown menu popped and the variant added as
     * the container adds its menu (same arguments, container, tag and back stack entry).
     */
    public static FragmentMoreContainer openMoreTab(SportsMainActivity activity, MoreMenuFragment menu) {
        FragmentMoreContainer container = openMoreTab(activity);
        menu.setArguments(MoreMenuFragment.createArguments(com.cyvitia.core.application.AppPrefs.getString(
                com.cyvitia.core.AppConfig.PrefKeys.USER_ID_KEY)));
        // Pops the menu the container added, so the variant replaces it rather than stacking on
        // top. This runs synchronously, before the add below.
        container.getChildFragmentManager().popBackStackImmediate();
        // Keeps the tag "fragment_menu" so moreMenu finds the variant, and the back stack name
        // "Home". commit is asynchronous, so the wait below checks that moreMenu returns this
        // menu.
        container.getChildFragmentManager().beginTransaction().add(com.cyvitia.thfcfanapp.R.id.container_fragments, menu,
                "fragment_menu").addToBackStack("Home").commit();
        SignedInSession.await(() -> moreMenu(activity) == menu && menu.getListAdapter() != null
                && menu.getListAdapter().getCount() > 1);
        return container;
    }

    public static FragmentMoreContainer moreContainer(SportsMainActivity activity) {
        // Null if the More tab was never opened.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMoreContainer) {
                return (FragmentMoreContainer) f;
            }
        }
        return null;
    }

    public static MoreMenuFragment moreMenu(SportsMainActivity activity) {
        FragmentMoreContainer container = moreContainer(activity);
        // Null until the container has a view, before its child manager is looked at.
        return container == null || container.getView() == null ? null
                : (MoreMenuFragment) container.getChildFragmentManager().findFragmentByTag("fragment_menu");
    }

    /** Taps the More menu row with the given menu id; false if no row has it. */
    public static boolean tapMenuRow(SportsMainActivity activity, int menuId) {
        MoreMenuFragment menu = moreMenu(activity);
        ListView list = menu.getListView();
        // Rows whose data is not a MenuItem2, such as the header, are skipped by the instanceof
        // check. The menu must already be shown.
        for (int i = 0; i < menu.getListAdapter().getCount(); i++) {
            Object data = ((com.cyvitia.core.ads.CellAdapters.CellItem) menu.getListAdapter().getItem(i)).data;
            if (data instanceof MenuItem2 && ((MenuItem2) data).menuId == menuId) {
                // No view is passed, and the position doubles as the row id.
                list.performItemClick(null, i, i);
                settle(300);
                return true;
            }
        }
        return false;
    }

    /**
     * Selects a tab as a tap does and returns the list of the fragment the tab stacks under the tag, once the list
     * shows rows.
     */
    public static RecyclerView openTabList(SportsMainActivity activity, int tab, String listTag) {
        android.support.design.widget.TabLayout tabs = activity.findViewById(com.cyvitia.thfcfanapp.R.id.activity_tabs);
        tabs.getTabAt(tab).select();
        // Child views rather than adapter items, so the wait lasts until rows are laid out.
        SignedInSession.await(() -> tabList(activity, listTag) != null && tabList(activity, listTag).getChildCount() > 0);
        return tabList(activity, listTag);
    }

    private static RecyclerView tabList(SportsMainActivity activity, String listTag) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            // Hosts without a view are skipped. The first host whose child manager has the tag
            // wins.
            Fragment list = host.getView() == null ? null : host.getChildFragmentManager().findFragmentByTag(listTag);
            if (list != null && list.getView() != null) {
                return list.getView().findViewById(com.cyvitia.thfcfanapp.R.id.recyclerView);
            }
        }
        return null;
    }

    /** Scrolls the list to the row and returns the row's view (null if it shows none). */
    public static View row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row. The settle lets layout run, and
        // findViewHolderForAdapterPosition returns null for unbound rows.
        list.scrollToPosition(position);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Scrolls the list to the first row that shows the text and returns the row's view (null if none does). */
    public static View rowWithText(RecyclerView list, String text) {
        // Scrolls through the rows in order. With no match, the list is left at its last row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** The first shown view under root that shows the text (a button, a label), or null. */
    public static View withText(View root, String text) {
        // Matches the whole text exactly. isShown also requires every ancestor to be visible and
        // attached.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reads a list the stand-in server keeps (e.g. appReports, invites) for checking what reached it. */
    @SuppressWarnings("unchecked")
    public static <T> T serverState(StubServer server, String name) throws Exception {
        // Reads the server's private "store" field, then the named field on it. A renamed field
        // throws NoSuchFieldException.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(server);
        Field field = st.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Returns the server's own object, not a copy, so a caller holding it sees later
        // additions. A wrong T fails only where the caller uses it.
        return (T) field.get(st);
    }

    /** The entry of a map the stand-in server keeps (e.g. posts, news) whose field has the value. */
    public static JsonObject serverEntry(StubServer server, String name, String field, String value) throws Exception {
        for (JsonObject entry : MainScreenSession.<Map<String, JsonObject>>serverState(server, name).values()) {
            // Every entry must have the field, or entry.get returns null and getAsString throws.
            if (value.equals(entry.get(field).getAsString())) {
                return entry;
            }
        }
        // Fails instead of returning null, so a missing entry names what was looked for.
        throw new AssertionError("no " + name + " entry with " + field + " " + value);
    }

    /** The texts of the comments the stand-in server keeps under the owner (ownerField postId or newsId). */
    public static List<String> serverCommentTexts(StubServer server, String ownerField, String ownerId) throws Exception {
        List<String> texts = new ArrayList<>();
        for (JsonObject comment : MainScreenSession.<Map<String, JsonObject>>serverState(server, "comments").values()) {
            // Comments without the owner field are skipped.
            if (comment.has(ownerField) && ownerId.equals(comment.get(ownerField).getAsString())) {
                texts.add(comment.get("text").getAsString());
            }
        }
        return texts;
    }

    /** Runs the main looper for about the given time while background threads work. */
    public static void settle(long millis) {
        // Advances in 25 ms steps rounded up: 300 gives 12 steps, 30 gives 2, and 0 gives none.
        for (long waited = 0; waited < millis; waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
