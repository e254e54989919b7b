/*
 * Runnable that calls refreshItem on a CommentsListFragment for a fixed position when run. It lets
 * that call be handed to anything that accepts a Runnable.
 */
package com.cyvitia.core.activity.main.comment;

final class ListRefreshTask implements Runnable
{
    private final CommentsListFragment fragment;
    private final int position;

    private ListRefreshTask (final CommentsListFragment fragment, final int position)
    {
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * Returned as a plain Runnable. The fragment and position are captured once and reused on
     * every run.
     */
    public static Runnable create(final CommentsListFragment fragment, final int position)
    {
        return new ListRefreshTask(fragment, position);
    }

    @Override
    public void run() {
        fragment.refreshItem(position);
    }
}
