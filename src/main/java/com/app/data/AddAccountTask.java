/*
 * Calls owner.addAccount(token, type) in the background. Its return value, or the exception it
 * throws, reaches the callback on the main thread.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class AddAccountTask extends AsyncLoaderBase {

	private RemoteSession owner;
	private String token;
	private AccountType type;

	AddAccountTask(Callback callback, RemoteSession parent, String token, AccountType type) {
		super(callback);
		owner = parent;
		this.token = token;
		this.type = type;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return owner.addAccount(token, type);
	}
}
