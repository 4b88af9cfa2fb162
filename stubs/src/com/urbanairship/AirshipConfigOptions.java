// Stand-in for Urban Airship's AirshipConfigOptions: the settings the app takes off with.
package com.urbanairship;

public class AirshipConfigOptions {
    public String gcmSender;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;
    public boolean iapEnabled;
}
