package com.cyvitia.launch;

import android.os.Bundle;

import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Test helper: runs the loaders a list fragment names in its arguments (BaseLoaderListFragment.buildArguments keys),
 * created by AppUtils.createLoader as the fragment's onCreateLoader does, and started as its LoaderManager starts them.
 */
public final class ListLoads {

    private ListLoads() {
    }

    @SuppressWarnings("unchecked")
    private static BaseEntityLoader<?> create(Bundle fragmentArgs, String classKey, Bundle loaderArgs) {
        // The fragment arguments hold the loader class as a Serializable under the given key.
        return (BaseEntityLoader<?>) AppUtils.createLoader(
                (Class<? extends BaseEntityLoader<?>>) fragmentArgs.getSerializable(classKey),
                RuntimeEnvironment.getApplication(), loaderArgs);
    }

    /** The database loader, as loader 1 of the fragment. */
    public static BaseEntityLoader<?> local(Bundle fragmentArgs) {
        // The database loader args are passed as stored, null included.
        return create(fragmentArgs, ":class_loader_db", fragmentArgs.getBundle(":db_loader_args"));
    }

    /** The remote loader, as startRemoteLoad builds it: a copy of the remote arguments plus the direction (1 first load, 2 refresh, 3 more). */
    public static BaseEntityLoader<?> remote(Bundle fragmentArgs, int direction) {
        Bundle remoteArgs = fragmentArgs.getBundle(":remote_loader_args");
        // Cloned so the putInt below leaves the fragment's own bundle unchanged. The clone is
        // shallow. With no remote args, the bundle holds only the direction.
        remoteArgs = remoteArgs != null ? (Bundle) remoteArgs.clone() : new Bundle();
        remoteArgs.putInt("arg_request_direction", direction);
        return create(fragmentArgs, ":class_loader_remote", remoteArgs);
    }

    /** Starts the loader as the LoaderManager does and waits for its result (null if none came). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object start(BaseEntityLoader<?> loader) {
        // One-element arrays, because the lambda may only capture effectively final locals.
        final Object[] delivered = new Object[1];
        final boolean[] done = new boolean[1];
        android.support.v4.content.Loader.OnLoadCompleteListener listener = (l, data) -> {
            delivered[0] = data;
            done[0] = true;
        };
        ((BaseEntityLoader) loader).registerListener(0, listener);
        loader.startLoading();
        SignedInSession.await(() -> done[0]);
        // Unregistering lets the same loader be started again, since registerListener throws while
        // a listener is still registered.
        loader.stopLoading();
        ((BaseEntityLoader) loader).unregisterListener(listener);
        return delivered[0];
    }

    /** Runs the loader and fails with its recorded exception, if any. */
    public static Object load(BaseEntityLoader<?> loader) {
        Object result = start(loader);
        // A null result is not treated as failure; only a recorded loadException is.
        if (loader.loadException != null) {
            throw new AssertionError(loader.getClass().getSimpleName() + " failed", loader.loadException);
        }
        return result;
    }

    public static List<Integer> viewTypes(Object items) {
        List<Integer> types = new ArrayList<>();
        // items must be a Collection of CellItems.
        for (Object item : (Collection<?>) items) {
            types.add(((CellAdapters.CellItem<?>) item).viewType);
        }
        return types;
    }

    public static List<Object> data(Object items) {
        List<Object> data = new ArrayList<>();
        for (Object item : (Collection<?>) items) {
            data.add(((CellAdapters.CellItem<?>) item).data);
        }
        return data;
    }
}
