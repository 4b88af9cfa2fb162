/*
 * Tracks connectivity in the connected field and calls onConnectionChanged only when the state
 * differs from the last known one, with a no-connection message when the network is lost.
 */
package com.app.vodioapp.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import com.app.net.Connectivity;
import com.app.vodio.R;

/**
 * Base of the app's screens. Reports each change of the network state to onConnectionChanged:
 * while resumed through a CONNECTIVITY_ACTION receiver, and on resume when the state changed
 * while the screen was away.
 */
public abstract class BaseActivity extends Activity
{
	private boolean connected;

	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkConnection();
		}
	};

	protected abstract int getRequestCode();

	protected abstract int getViewId();

	public void onConnectionChanged(boolean hasConnection, String message)
	{
		if (!hasConnection)
		{
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Seeds the known state so the first resume reports a real change, not the starting state.
		connected = Connectivity.isConnected(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Registered here and unregistered in onPause, so broadcasts arrive only while resumed;
		// the direct check after it catches changes made while the screen was away.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		checkConnection();
	}

	@Override
	protected void onPause()
	{
		unregisterReceiver(connectivityReceiver);

		super.onPause();
	}

	final void checkConnection()
	{
		boolean hasConnection = Connectivity.isConnected(this);

		if (hasConnection != connected)
		{
			connected = hasConnection;

			// The message is null on reconnection; the default handler shows a toast only on loss.
			onConnectionChanged(hasConnection, hasConnection ? null : getString(R.string.no_connection));
		}
	}
}
