/*
 * Background task that runs UserService.signIn with the username and password given at
 * construction; its Boolean result or exception is the task's outcome.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class SignInTask extends AsyncLoaderBase {
	private UserService service;
	private String username;
	private String password;

	SignInTask(Callback callback, UserService service,
			String username, String password) {
		super(callback);
		this.service = service;
		this.username = username;
		this.password = password;
	}

	@Override
	protected Object doInBackground(Object... params) throws Exception {
		return UserService.signIn(username, password);
	}
}
