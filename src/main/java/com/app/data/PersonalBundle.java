/*
 * Models the user's own bundle by wrapping a caller-supplied list of MediaStream entries, with a
 * fixed id of "0", a fixed name, color and type, and priority 0. getContents hands back the live
 * list, while copyItems returns a new list holding the same elements. Edits made through
 * removeItem therefore show in getContents but not in copies taken earlier.
 */
package com.app.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import com.app.common.Callback;

final class PersonalBundle implements BundleSource {
    /**
     * Shared with the caller because the constructor does not copy it, so outside changes to the
     * list appear here too.
     */
    List items;

    PersonalBundle(List list) {
        this.items = list;
    }

    @Override
    public final String getId() {
        return "0";
    }

    /**
     * Removes only the first entry whose id matches and then returns at once; no match leaves the
     * list unchanged. Each element is cast to MediaStream, so any other type throws
     * ClassCastException.
     */
    final void removeItem(ChannelInfo channelInfo) {
        String id = channelInfo.getId();
        ListIterator listIterator = this.items.listIterator();
        while (listIterator.hasNext()) {
            MediaStream mediaStream = (MediaStream) listIterator.next();
            if (mediaStream.getId().equals(id)) {
                this.items.remove(mediaStream);
                return;
            }
        }
    }

    @Override
    public final boolean loadThumbnail(Callback callback) {
        String thumbUrl = "http://cdn.example/__img__/AMIfv979ARhgal2xerFEYqbAF-Uhp-Hnm9-WsE1G6bPfg-uxagqRKFsYvWSkNmqg4wL-cSGgwVZ7M1QJxTa5gOYTg8dI9498t3JiCnFEt7_x9j1p_UfU__-CV0w8d2-nj9KGYZbkN_acNfayj7Q80hJAgU5JchUYnQ";
        // The URL is a constant, so the empty check never fires here and the load always goes to
        // the shared image cache.
        return (thumbUrl == null || thumbUrl.equals("")) ? false : UserSession.getInstance().imageCache.loadImage(thumbUrl, callback);
    }

    @Override
    public final String getName() {
        return "My Channel";
    }

    @Override
    public final int getColor() {
        return Color.parseColor("#2081ba");
    }

    @Override
    public final BundleType getBundleType() {
        return BundleType.BUNDLE_TYPE_YOUR_VODIO;
    }

    @Override
    public final List copyItems() {
        List list = this.items;
        ArrayList arrayList = new ArrayList();
        for (Object item : list) {
            arrayList.add(item);
        }
        return arrayList;
    }

    @Override
    public final List getContents() {
        return this.items;
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
