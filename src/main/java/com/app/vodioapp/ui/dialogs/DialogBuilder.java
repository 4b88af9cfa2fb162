/*
 * Chaining setters forward title, message and positive button to a wrapped AlertDialog.Builder and
 * return this, so calls can be strung together before build.
 */
package com.app.vodioapp.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds an alert dialog; build() shows it and returns it.
 */
public final class DialogBuilder
{
	private AlertDialog.Builder builder;

	public DialogBuilder(Context context)
	{
		builder = new AlertDialog.Builder(context);
	}

	public final DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener)
	{
		builder.setPositiveButton(text, listener);
		return this;
	}

	public final DialogBuilder setMessage(String message)
	{
		builder.setMessage(message);
		return this;
	}

	public final DialogBuilder setTitle(int titleId)
	{
		builder.setTitle(titleId);
		return this;
	}

	public final Dialog build()
	{
		// Each call creates and shows a new dialog from the same builder settings.
		return builder.show();
	}
}
