/*
 * A single shared Func2 that packs a stream list and a StreamSource into a two-element Object
 * array, list first, which is the layout OlderDataSuccessAction reads.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.List;

import rx.functions.Func2;

final class OlderListZipper
    implements Func2
{
    private static final OlderListZipper INSTANCE = new OlderListZipper();

    @Override
    public final Object call(Object obj, Object obj1)
    {
        return new Object[] {
            (List)obj, (com.cyvitia.core.domain.interactor.StreamInteractor.StreamSource)obj1
        };
    }

    private OlderListZipper()
    {
    }

    public static Func2 getInstance()
    {
        return INSTANCE;
    }
}
