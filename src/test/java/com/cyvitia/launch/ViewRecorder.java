package com.cyvitia.launch;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Test helper: a screen's view interface that records each call the presenter makes on it. */
public final class ViewRecorder {

    /** One call: the method name and its arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            // A method with no parameters reaches the handler with null args; an empty array keeps
            // args.length and toString usable.
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    public <T> T as(Class<T> viewType) {
        return viewType.cast(Proxy.newProxyInstance(viewType.getClassLoader(), new Class<?>[] {viewType},
                (proxy, method, args) -> {
                    // Object's own methods are answered here and not recorded: equals is identity,
                    // hashCode the identity hash, toString "view".
                    if (method.getDeclaringClass() == Object.class) {
                        return "equals".equals(method.getName()) ? proxy == args[0]
                                : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "view";
                    }
                    calls.add(new Call(method.getName(), args));
                    Class<?> r = method.getReturnType();
                    // A primitive result cannot be null, so boolean, int and long methods return
                    // their zero value.
                    if (r == boolean.class) return Boolean.FALSE;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                }));
    }

    /** The last call of that name, or null. */
    public Call last(String name) {
        // Iterating a synchronized list needs its lock held, or an add from another thread can
        // break the loop.
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).name.equals(name)) return calls.get(i);
            }
        }
        return null;
    }

    /** Waits (running the main looper) for a call of that name. */
    public Call await(String name, long millis) {
        AppRunner.waitFor(() -> last(name) != null, millis);
        return last(name);
    }
}
