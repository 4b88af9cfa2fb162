/*
 * Removes one channel in the background through the owning MediaService's removeChannel, returning
 * its boolean result from the background step.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class RemoveChannelTask extends AsyncLoaderBase {

	private MediaService session;

	RemoveChannelTask(Callback callback, MediaService parent) {
		super(callback);
		session = parent;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// Only the first ChannelInfo of the array given to start is used.
		ChannelInfo info = ((ChannelInfo[])args)[0];		
		return session.removeChannel(info);
	}  	
}
