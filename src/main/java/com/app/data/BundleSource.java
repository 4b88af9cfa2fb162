/*
 * Bundle details extended with access to its list of contents.
 */
package com.app.data;

import java.util.List;

public interface BundleSource extends BundleInfo {
    List getContents();
}
