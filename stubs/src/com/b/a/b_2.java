// Stand-in for the obfuscated config class of the crash-reporting library the app bundles: holds
// the custom version name the app reports under (unused here).
package com.b.a;

public class b_2 {
    public void a(String versionName) {
    }
}
