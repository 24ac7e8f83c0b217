/*
 * Builds a progress dialog that shows only a spinner: ctor makes it indeterminate and not
 * cancellable, and onCreate puts in the progress_dialog layout.
 */
package com.ralmevex.forex.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.ralmevex.forex.R;

/** A progress dialog that shows only a spinner. */
public class MyCustomProgressDialog extends ProgressDialog
{
	public static ProgressDialog ctor(Context context)
	{
		MyCustomProgressDialog dialog = new MyCustomProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	public MyCustomProgressDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so this layout replaces the default progress view.
		setContentView(R.layout.progress_dialog);
	}
}
