/*
 * A single shared Func2 that packs a stream list and a collection into a two-element Object array,
 * with the list at index 0 and the collection at index 1.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.Collection;
import java.util.List;

import rx.functions.Func2;

final class LocalListZipper
    implements Func2
{
    private static final LocalListZipper INSTANCE = new LocalListZipper();

    @Override
    public final Object call(Object obj, Object obj1)
    {
        return new Object[] {
            (List)obj, (Collection)obj1
        };
    }

    private LocalListZipper()
    {
    }

    public static Func2 getInstance()
    {
        return INSTANCE;
    }
}
