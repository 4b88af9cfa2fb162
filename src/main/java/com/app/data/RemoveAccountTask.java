/*
 * Calls owner.removeAccount(type) from doInBackground, so the task's result is whatever the
 * session returns for that account type.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class RemoveAccountTask extends AsyncLoaderBase {

	private RemoteSession owner;
	private AccountType type;

	RemoveAccountTask(Callback callback, RemoteSession parent, AccountType type) {
		super(callback);
		owner = parent;
		this.type = type;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return owner.removeAccount(type);
	}
}
