// Stand-in for Urban Airship's UAirship: the push library's singleton; takeOff keeps the
// options and marks it flying (no service is started, nothing is sent).
package com.urbanairship;

import android.app.Application;

public class UAirship {
    private static final UAirship sharedAirship = new UAirship();

    private AirshipConfigOptions options;
    private boolean flying;

    public static UAirship shared() {
        return sharedAirship;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        sharedAirship.options = options;
        sharedAirship.flying = true;
    }

    public boolean isFlying() {
        return flying;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }
}
