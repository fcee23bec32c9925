/*
 * Forwards application-wide activity lifecycle callbacks to any activity that implements the
 * nested LifecycleCallbacks interface, turning each callback into one of seven integer state
 * codes. Activities that do not implement the interface are skipped. The monitor keeps no
 * per-activity state, so it reports events only as they happen and never replays earlier ones to a
 * late listener.
 */
package cn.com.belterix.sunreading.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks{

    private static final boolean DEBUG    = false;

    /**
     * Values run from 1 to 7. Receivers should compare against these constants and not rely on
     * their numeric order, because where the save callback falls relative to stop depends on the
     * platform version.
     */
    public static final int STATE_CRETED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_RESUMED = 3;
    public static final int STATE_ONPAUSED = 4;
    public static final int STATE_ONSAVED = 5;
    public static final int STATE_STOPED = 6;
    public static final int STATE_DESTROYED = 7;

    /**
     * An activity implements this to receive its own state changes. onStateChanged gets one of the
     * STATE_ constants on the main thread, where lifecycle callbacks are delivered.
     */
    public interface LifecycleCallbacks{
        void onStateChanged(int state);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_CRETED);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_STARTED);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_RESUMED);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_ONPAUSED);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_STOPED);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // This fires only when the platform actually saves instance state, so a given pause and
        // stop cycle may not produce this code at all, for example when the activity is finishing.
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_ONSAVED);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            ((LifecycleCallbacks)activity).onStateChanged(STATE_DESTROYED);
        }
    }
}
