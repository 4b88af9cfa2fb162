/*
 * Background task that runs UserService.requestPasswordReset for the email given at construction;
 * network and server errors propagate as exceptions.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class RequestPasswordResetTask extends AsyncLoaderBase {
	private UserService service;
	private String email;

	RequestPasswordResetTask(Callback callback, UserService service,
			String email) {
		super(callback);
		this.service = service;
		this.email = email;
	}

	@Override
	protected Object doInBackground(Object... params) throws Exception {
		return UserService.requestPasswordReset(email);
	}
}
