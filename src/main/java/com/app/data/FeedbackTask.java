/*
 * Calls owner.postFeedback in the background with the five strings in the order type, email,
 * description, rate, extra. Its return value or thrown exception reaches the callback on the main
 * thread.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class FeedbackTask extends AsyncLoaderBase {

	private RemoteSession owner;
	private String type, email, description, rate, extra;

	FeedbackTask(Callback callback, RemoteSession parent, String type, String email,
			String description, String rate, String extra) {
		super(callback);
		owner = parent;
		this.type = type;
		this.email = email;
		this.description = description;
		this.rate = rate;
		this.extra = extra;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return owner.postFeedback(type, email, description, rate, extra);
	}
}
