/*
 * Bundle data that also exposes its items as an untyped list.
 */
package com.app.data;

import java.util.List;

public interface ItemListSource extends BundleData {
    List getItems();
}
