/*
 * Adds one channel in the background by delegating to the owning MediaService's addChannel.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class AddChannelTask extends AsyncLoaderBase {

	private MediaService session;

	AddChannelTask(Callback callback, MediaService parent) {
		super(callback);
		session = parent;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// start must receive a ChannelInfo array, and only its first element is used.
		ChannelInfo info = ((ChannelInfo[])args)[0];		
		return session.addChannel(info);
	}  	
}
