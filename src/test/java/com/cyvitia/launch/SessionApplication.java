package com.cyvitia.launch;

import com.cyvitia.core.application.EnvironmentRx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own Application, started as in a fresh process for each test: the app keeps its environment (EnvironmentRx),
 * Parse and the default EventBus in statics, which would carry over from an earlier test's Application (Parse refuses a
 * second initialize). They are cleared before the app starts and again when Robolectric terminates it.
 */
public class SessionApplication extends com.cyvitia.core.application.Application {
    @Override
    public void onCreate() {
        clearProcessState();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        clearProcessState();
    }

    static void clearProcessState() {
        try {
            EnvironmentRx.getCurrent().timeout(10, TimeUnit.SECONDS).toBlocking().first();
        } catch (RuntimeException ignored) {
            // not started, or failed: cleared below either way
        }
        try {
            for (String name : new String[] {"initObservable", "currentObservable", "renewObservable", "switchObservable", "clearObservable", "instance"}) {
                Field field = EnvironmentRx.class.getDeclaredField(name);
                field.setAccessible(true);
                ((AtomicReference<?>) field.get(null)).set(null);
            }
            // Screens of an earlier test that were never stopped stay registered on the default EventBus.
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
            Method core = Class.forName("com.parse.ParseCorePlugins").getDeclaredMethod("getInstance");
            core.setAccessible(true);
            Object plugins = core.invoke(null);
            Method coreReset = plugins.getClass().getDeclaredMethod("reset");
            coreReset.setAccessible(true);
            coreReset.invoke(plugins);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
