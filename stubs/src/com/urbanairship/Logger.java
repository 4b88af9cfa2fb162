// Stand-in for Urban Airship's Logger: the app only sets the push library's log level.
package com.urbanairship;

public class Logger {
    public static int logLevel = 6;
}
