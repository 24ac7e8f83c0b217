package com.ralmevex.forex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests do on the app's screens. */
public class Ui
{
	/**
	 * Runs the main looper until the condition holds: replies of the app's calls arrive on it. Its
	 * clock moves on as the time waited does, for the messages that wait on it.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Waits for the reply of the app's call to arrive. */
	public static void waitForReply(AsyncTask<?, ?, ?> call) throws Exception
	{
		waitUntil(() -> call.getStatus() == AsyncTask.Status.FINISHED);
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
