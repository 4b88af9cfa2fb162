package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class IsUsernameTakenTask extends AsyncLoaderBase {
	private UserService service;

	IsUsernameTakenTask(Callback callback, UserService service) {
		super(callback);
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object... params) throws Exception {
		// params must be a String[] with the username first, which is what isUsernameTakenAsync passes.
		String name = ((String[]) params)[0];
		return UserService.isUsernameTaken(name);
	}

}
