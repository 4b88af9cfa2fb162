// Stand-in for Urban Airship's UAirship: the push library's singleton; takeOff marks it flying
// (no service is started, nothing is sent).
package com.urbanairship;

import android.app.Application;

public class UAirship {
    private static final UAirship sharedAirship = new UAirship();

    private boolean flying;

    public static UAirship shared() {
        return sharedAirship;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        sharedAirship.flying = true;
    }

    public boolean isFlying() {
        return flying;
    }
}
