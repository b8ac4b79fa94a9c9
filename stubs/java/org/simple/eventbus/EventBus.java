// Stand-in for AndroidEventBus (org.simple.eventbus, not served by any registry): register / unregister /
// post by tag to the registered objects' @Subscriber methods, delivered on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final EventBus instance = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Calls every @Subscriber(tag) method whose parameter takes the event. */
    public void post(final Object event, final String tag) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (final Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (final Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s == null || !s.tag().equals(tag) || m.getParameterTypes().length != 1
                            || !m.getParameterTypes()[0].isInstance(event)) {
                        continue;
                    }
                    m.setAccessible(true);
                    Runnable call = () -> {
                        try {
                            m.invoke(target, event);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                        }
                    };
                    // Every call runs on the main thread, at once when post itself runs there.
                    // AndroidEventBus also lets a @Subscriber choose its thread mode and has a
                    // post(Object) without a tag; this stub has neither.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        main.post(call);
                    }
                }
            }
        }
    }
}
