/*
 * Handles the dialog's positive button: dismisses the dialog, then nulls SplashActivity's dialog
 * field so the activity no longer holds the closed dialog.
 */
package com.app.vodioapp.ui.activities;

import android.content.DialogInterface;

/**
 * OK of the communication-error dialog: closes it.
 */
final class OkButtonListener implements DialogInterface.OnClickListener
{
	private SplashActivity activity;

	OkButtonListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Cleared after dismissing so SplashActivity sees that no dialog is open.
		activity.dialog = null;
	}
}
