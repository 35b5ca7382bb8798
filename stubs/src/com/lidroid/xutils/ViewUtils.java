/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils), written for this app: fills the fields
 * annotated with @ViewInject with the views found by id and sets the methods annotated with
 * @OnClick as click listeners, by reflection over the target's class and its superclasses.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Injects the activity's own fields and handlers, looking views up in its content view. */
    public static void inject(Activity activity) {
        injectObject(activity, new Finder(activity, null));
    }

    /** Injects the handler's fields and methods (fragment, view holder ...) from the given view. */
    public static void inject(Object handler, View view) {
        injectObject(handler, new Finder(null, view));
    }

    /** Looks views up either in an activity or under a root view. */
    private static final class Finder {
        private final Activity activity;
        private final View root;

        Finder(Activity activity, View root) {
            this.activity = activity;
            this.root = root;
        }

        View find(int id) {
            if (activity != null) {
                return activity.findViewById(id);
            }
            return root == null ? null : root.findViewById(id);
        }
    }

    private static void injectObject(Object handler, Finder finder) {
        if (handler == null) {
            return;
        }
        // The app's base classes (up to the first framework class) are injected too, base class
        // first, so a subclass's handler for the same id wins.
        java.util.ArrayList<Class<?>> chain = new java.util.ArrayList<Class<?>>();
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls);
             cls = cls.getSuperclass()) {
            chain.add(0, cls);
        }
        for (Class<?> cls : chain) {
            injectFields(handler, cls, finder);
            injectClickHandlers(handler, cls, finder);
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static void injectFields(Object handler, Class<?> cls, Finder finder) {
        for (Field field : cls.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            View view = finder.find(inject.value());
            if (view == null) {
                continue;
            }
            if (!field.getType().isInstance(view)) {
                Log.e(TAG, "view " + view.getClass().getName() + " does not fit field "
                        + cls.getName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot set " + cls.getName() + "." + field.getName(), e);
            }
        }
    }

    private static void injectClickHandlers(final Object handler, Class<?> cls, Finder finder) {
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            final boolean takesView = method.getParameterTypes().length == 1;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (takesView) {
                            method.invoke(handler, v);
                        } else {
                            method.invoke(handler);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = finder.find(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
