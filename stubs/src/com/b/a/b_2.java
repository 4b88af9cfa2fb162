// Stand-in for the obfuscated config class of the crash-reporting library the app bundles: holds
// the custom version name the app reports under.
package com.b.a;

public class b_2 {
    private String versionName;

    public void a(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }
}
