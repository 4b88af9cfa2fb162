// Stand-in for the obfuscated consumer type of the cast companion library the app bundles: what
// the app registers with the cast manager (com.google.c.a.a.i) to hear of cast events.
package com.google.c.a.a.a;

public interface d {
}
