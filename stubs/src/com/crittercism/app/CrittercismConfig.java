// Stand-in for the config class of the crash-reporting library the app bundles: holds the custom
// version name the app reports under (unused here).
package com.crittercism.app;

public class CrittercismConfig {
    public void setCustomVersionName(String versionName) {
    }
}
