/*
 * Background task that loads a search channel's thumbnail bitmap from the image cache, stores its
 * average colour on the SearchChannel for the colour fallbacks, and returns the bitmap. The URL
 * arrives as the first element of a String array.
 */
package com.app.data;

import android.graphics.Bitmap;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.vodioapp.ui.util.ImageUtil;

final class ThumbnailTask extends  AsyncLoaderBase {
	private SearchChannel item;

	ThumbnailTask(SearchChannel item, Callback callback) {
		super(callback);
		this.item = item;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String uri = ((String[]) params)[0];
		Bitmap bitmap = UserSession.getInstance().imageCache.loadBitmap(uri, 0, 0, this);
		int averageColor = ImageUtil.getAverageColor(bitmap);
		item.averageColor = averageColor;
		return bitmap;
	}
	
}
