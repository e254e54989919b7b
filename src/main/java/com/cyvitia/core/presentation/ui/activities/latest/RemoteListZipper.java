/*
 * A single shared Func2 that packs a stream list and a collection into a two-element Object array,
 * with the list at index 0 and the collection at index 1, for RemoteDataSuccessAction to unpack.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.Collection;
import java.util.List;

import rx.functions.Func2;

final class RemoteListZipper
    implements Func2
{
    private static final RemoteListZipper INSTANCE = new RemoteListZipper();

    @Override
    public final Object call(Object obj, Object obj1)
    {
        return new Object[] {
            (List)obj, (Collection)obj1
        };
    }

    private RemoteListZipper()
    {
    }

    public static Func2 getInstance()
    {
        return INSTANCE;
    }
}
