package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class AddChannelTask extends AsyncLoaderBase {

	private SessionService session;

	AddChannelTask(Callback callback, SessionService parent) {
		super(callback);
		session = parent;
	}

	@Override
	protected final Object runInBackground(Object[] args) {
		ChannelInfo info = ((ChannelInfo[])args)[0];		
		return session.findMedia(info);
	}  	
}
