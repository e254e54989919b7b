/*
 * Holds the task's parent through a weak reference that is cleared after completion or
 * cancellation, so subclasses may read parentRef only while the task runs and must handle null.
 */
package com.cyvitia.core.ads;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Parent, Params, Progress, Result> extends SafeAsyncTask<Params, Progress, Result> {

    public final WeakReference<Parent> parentRef;

    public WeakAsyncTask(Parent parent) {
        super();

        this.parentRef = new WeakReference<>(parent);
    }

    @Override
    protected final void onPostExecute(Result result) {

        super.onPostExecute(result);

        parentRef.clear();
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();

        parentRef.clear();
    }
}
