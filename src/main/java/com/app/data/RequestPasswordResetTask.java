package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class RequestPasswordResetTask extends AsyncLoaderBase {
	private UserService service;
	private String username;

	RequestPasswordResetTask(Callback callback, UserService service,
			String username) {
		super(callback);
		this.service = service;
		this.username = username;
	}

	@Override
	protected Object doInBackground(Object... params) throws Exception {
		// The stored username is passed as the email.
		return UserService.requestPasswordReset(username);
	}
}
