/*
 * Holds process-wide static state fed by the lifecycle callbacks that init registers. It keeps the
 * latest created or resumed activity, held weakly, and a count of started activities used for
 * background checks. The main-thread handler exists from class load. Until init runs, getContext
 * returns null.
 */
package core.common.utils.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The application context, the activity in front and the main-thread handler, for code that has
 * no Context of its own. DTApplication calls init first thing.
 */
public class AppContext {

    private static Application application;
    /**
     * Weak, so a finished activity can still be garbage-collected.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Raised on start and lowered on stop. When moving from A to B, B starts before A stops, so
     * the count goes 1 → 2 → 1 and never reaches 0 in between.
     */
    private static int startedActivities;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
        startedActivities = 0;
        currentActivity = new WeakReference<>(null);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held; destroying an older
                // activity leaves the reference as it is.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Application getContext() {
        return application;
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * True while no activity of the app is started.
     */
    public static boolean isInBackground() {
        // Uses <= rather than ==, so any negative count also counts as background.
        return startedActivities <= 0;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The runnable always runs on the main thread, whatever thread calls this.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns; from
        // other threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
