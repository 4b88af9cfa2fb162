/*
 * Calls owner.zeroBadge(amount) in the background and hands its return value, or the exception it
 * throws, to the callback on the main thread.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class BadgeTask extends AsyncLoaderBase {

	private RemoteSession owner;
	private int amount;

	BadgeTask(Callback callback, RemoteSession parent, int amount) {
		super(callback);
		owner = parent;
		this.amount = amount;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return owner.zeroBadge(amount);
	}
}
