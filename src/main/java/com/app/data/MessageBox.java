package com.app.data;

/**
 * The message page address named by the login config ("furl"); the newest login's is kept.
 */
final class MessageBox {
	static String url = null;

	MessageBox(String address) {
		url = address;
	}
}
