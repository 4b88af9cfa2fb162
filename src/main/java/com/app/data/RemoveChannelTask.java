package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class RemoveChannelTask extends AsyncLoaderBase {

	private SessionService session;

	RemoveChannelTask(Callback callback, SessionService parent) {
		super(callback);
		session = parent;
	}

	@Override
	protected final Object runInBackground(Object[] args) {
		ChannelInfo info = ((ChannelInfo[])args)[0];		
		return session.markWatched(info);
	}  	
}
