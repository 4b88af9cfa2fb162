/*
 * Application subclass whose onCreate sets up process-wide static state. It builds the object
 * returned by getCastManager and registers a MediaRouter callback that asks for active discovery
 * of Cast routes. In the app's main process only, it also starts Airship push. Callers add and
 * remove AppCallback instances through registerCallback and unregisterCallback, which return the
 * Set result, so adding a duplicate or removing an absent callback gives false.
 */
package com.app.vodioapp.ui.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.app.notification.NotificationListener;
import com.app.notification.NotificationsManager;
import com.app.vodio.R;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.c.a.a.i;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VodioApplication extends Application
{
    /**
     * Static and shared by the whole process; these stay null until onCreate assigns them.
     */
    private static i  castManager;
    private static MediaRouter  mediaRouter;
    private static MediaRouteSelector  routeSelector;
    private static MediaRouter.Callback castCallback;
    private static com.google.c.a.a.a.d castConsumer;

    static List  registeredCallbacks = new ArrayList();
    static Set<AppCallback> callbackSet = new HashSet<AppCallback>();


    /**
     * Returns null if called before onCreate has run.
     */
    public static i getCastManager() {
        return castManager;
    }

    /**
     * Backed by a HashSet, so membership follows AppCallback's equals and hashCode.
     */
    public static boolean  registerCallback(AppCallback callback) {
        return callbackSet.add(callback);
    }
    public static List getRegisteredCallbacks() {
        return   registeredCallbacks;
    }
    public static boolean  unregisterCallback(AppCallback callback) {
        return callbackSet.remove(callback);
    }

    @Override
    public void onCreate()
    {
        String packageName = this.getPackageName();
        try
        {
            castManager = i.a(getBaseContext(), "YOUR_CAST_APP_ID",null);
            castManager.n();

            mediaRouter = MediaRouter.getInstance(getApplicationContext());
            // The selector limits discovery and callbacks to routes that can run the receiver app
            // with this id.
            routeSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID")).build();
            castCallback = new CastCallback();
            // CALLBACK_FLAG_REQUEST_DISCOVERY makes the router actively scan for matching routes
            // while this callback stays registered.
            mediaRouter.addCallback(routeSelector,castCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

            castConsumer = new CastConsumer();
            castManager.a(castConsumer);
            castManager.m();

            packageName = getPackageName();
            // onCreate runs once in every process of the app. The loop finds the entry for the
            // current pid and sets start only when that process is named exactly after the
            // package, so a process named like package:suffix skips push setup.
            final ActivityManager am=(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> runnings=am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> i = runnings.iterator();
            ActivityManager.RunningAppProcessInfo next; boolean start = false;
            while(i.hasNext())
            {
                next = i.next();
                if(next.pid == android.os.Process.myPid() && packageName.equals(next.processName))
                {
                    start = true;
                    break;
                }
            }
            // Skipping takeOff when Airship already reports flying keeps it from being started
            // twice.
            if (start && !UAirship.shared().isFlying()) {
                AirshipConfigOptions options = new AirshipConfigOptions();
                
                options.gcmSender = getApplicationContext().getString(R.string.gcm_sender_id);
                options.productionAppKey = getApplicationContext().getString(R.string.urban_app_key);
                options.productionAppSecret = getApplicationContext().getString(R.string.urban_app_scret);
                options.inProduction = true;
                options.iapEnabled = true; // enable in-app purchases

                // takeOff must come before the PushManager calls below, which work on the started
                // Airship instance.
                UAirship.takeOff(this, options);
                NotificationsManager.setListener((NotificationListener) com.app.data.AppSession.getInstance(getApplicationContext()));
                PushManager.enablePush();
                PushManager.shared().setIntentReceiver(NotificationsManager.class);
            }
        }
        catch(Exception ex)
        {
        }

    }
}
