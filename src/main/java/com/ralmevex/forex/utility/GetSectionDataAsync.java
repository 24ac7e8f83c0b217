/*
 * Runs one form-encoded POST to the service. The constructor builds the address from the
 * service_url string plus the method name and encodes all seven fields. onPreExecute shows the
 * spinner dialog on the UI thread, and doInBackground sends the body and reads the whole reply.
 * onPostExecute closes the dialog and calls the listener with the reply and the request code. A
 * failed call reaches the listener as null, and an empty reply body as an empty string.
 */
package com.ralmevex.forex.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ralmevex.forex.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts one call of the web service (its method, user, key and five parameters) and hands the
 * reply body, or null when the call fails, to the listener with the caller's request code. The
 * progress dialog shows while the call runs.
 */
public class GetSectionDataAsync extends AsyncTask<Void, Void, String>
{
	public interface OnAsyncRequestComplete
	{
		void asyncRespone(String result, int requestCode);
	}

	String url, body;
	int requestCode;
	OnAsyncRequestComplete listener;
	ProgressDialog pdialog;

	public GetSectionDataAsync(Context context, String method, String user, String key, String p1, String p2, String p3, String p4, String p5, int requestCode, OnAsyncRequestComplete listener)
	{
		this.url = context.getString(R.string.service_url) + method;
		// Each value goes through encode, so a null value makes URLEncoder throw; encode rethrows
		// that as IllegalStateException, and the task is never built.
		this.body = "user=" + encode(user) + "&key=" + encode(key) + "&p1=" + encode(p1) + "&p2=" + encode(p2)
				+ "&p3=" + encode(p3) + "&p4=" + encode(p4) + "&p5=" + encode(p5);
		this.requestCode = requestCode;
		this.listener = listener;
		this.pdialog = MyCustomProgressDialog.ctor(context);
	}

	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onPreExecute()
	{
		pdialog.show();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			// The \A delimiter matches only at the start of the input, so one next() returns the
			// whole stream. An empty stream has no token, which is why the empty string is used.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String reply = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return reply;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (pdialog.isShowing())
		{
			pdialog.dismiss();
		}
		listener.asyncRespone(result, requestCode);
	}
}
