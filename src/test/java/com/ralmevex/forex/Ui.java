package com.ralmevex.forex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** What the tests do on the app's screens. */
public class Ui
{
	/** Runs the main looper until the condition holds: replies of the app's calls arrive on it. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The text of a view of the dialog shown last. */
	public static String dialogText(int id)
	{
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.isShowing() ? ((TextView) dialog.findViewById(id)).getText().toString() : "(no dialog)";
	}

	/** Presses the Ok button of the dialog shown last. */
	public static void pressOk()
	{
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
