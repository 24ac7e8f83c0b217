/*
 * A DialogFragment that shows a title, one text field and a button. setDialog stores the layout,
 * code, title and button text, and onCreateDialog builds the views from them. The two fields are
 * kept in static members so that callers can read and fill them. The button passes the code and
 * the field's text to mListener, along with two empty strings, and leaves the dialog open.
 */
package com.ralmevex.forex.utility;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevex.forex.R;

/**
 * An input dialog: its button hands the code and the text of its field (res_email or et_otp,
 * whichever its layout holds) to mListener. The caller dismisses it.
 */
public class MyCustomDialog2 extends DialogFragment
{
	public interface onSubmitListener
	{
		void setOnSubmitListener2(int code, String text, String s2, String s3);
	}

	public static EditText res_email, et_otp, et_code, et_newpass;
	public onSubmitListener mListener;
	int layout, code;
	String title, buttonText;

	public void setDialog(int layout, Context context, int code, String title, String buttonText, String s1, String s2, String s3, String s4)
	{
		this.layout = layout;
		this.code = code;
		this.title = title;
		this.buttonText = buttonText;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		res_email = (EditText) dialog.findViewById(R.id.res_email);
		et_otp = (EditText) dialog.findViewById(R.id.et_otp);
		// res_email is used when the layout has it and et_otp otherwise, so a layout needs one of
		// these two ids or the click throws.
		final EditText field = res_email != null ? res_email : et_otp;
		Button button = (Button) dialog.findViewById(R.id.dialog_ok);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.setOnSubmitListener2(code, field.getText().toString(), "", "");
			}
		});
		return dialog;
	}
}
