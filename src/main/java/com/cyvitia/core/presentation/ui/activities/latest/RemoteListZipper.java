package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.Collection;
import java.util.List;

import rx.b.f;

/**
 * Stateless zipper, kept as a singleton, that pairs a stream list with a collection of section
 * items.
 */
final class RemoteListZipper
    implements f
{
    private static final RemoteListZipper INSTANCE = new RemoteListZipper();

    @Override
    public final Object a(Object obj, Object obj1)
    {
        // Consumers read index 0 as the list and index 1 as the section items.
        return new Object[] {
            (List)obj, (Collection)obj1
        };
    }

    private RemoteListZipper()
    {
    }

    public static f getInstance()
    {
        return INSTANCE;
    }
}
