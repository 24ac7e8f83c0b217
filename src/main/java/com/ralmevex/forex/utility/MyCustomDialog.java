/*
 * A DialogFragment that shows a title, a message and one button, using a layout given to
 * setDialog. setDialog has to run before the dialog is shown, because onCreateDialog reads the
 * stored fields. Pressing the button dismisses the dialog and then passes the stored code to
 * mListener, so one listener can tell several dialogs apart.
 */
package com.ralmevex.forex.utility;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralmevex.forex.R;

/** A message dialog; its Ok button dismisses it and hands its code to mListener. */
public class MyCustomDialog extends DialogFragment
{
	public interface onSubmitListener
	{
		void setOnSubmitListener(int code);
	}

	public onSubmitListener mListener;
	int layout, code;
	String title, message, okText;

	public void setDialog(int layout, Context context, int code, String title, String message, String okText, String cancelText)
	{
		this.layout = layout;
		this.code = code;
		this.title = title;
		this.message = message;
		this.okText = okText;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mListener is called without a null check, so it must be set before the button is
				// pressed.
				dismiss();
				mListener.setOnSubmitListener(code);
			}
		});
		return dialog;
	}
}
