/*
 * Connects the billing service to the splash: it stores the bound service on the activity and
 * starts the purchase check only when an interface was obtained.
 */
package com.app.vodioapp.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the billing service: once bound, the splash restores the purchases.
 */
final class BillingConnection implements ServiceConnection
{
	private SplashActivity activity;

	BillingConnection(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.billingService = IInAppBillingService.Stub.asInterface(service);

		if (activity.billingService != null)
		{
			activity.checkPurchases(null);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Cleared so later checks of billingService, as in DelayedStart, treat the service as
		// gone.
		activity.billingService = null;
	}
}
