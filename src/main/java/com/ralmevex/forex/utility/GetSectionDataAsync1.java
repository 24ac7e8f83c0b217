package com.ralmevex.forex.utility;

import android.content.Context;

/**
 * The same call as GetSectionDataAsync without its progress dialog: the fragments show
 * MainActivity.preloader themselves.
 */
public class GetSectionDataAsync1 extends GetSectionDataAsync
{
	public GetSectionDataAsync1(Context context, String method, String user, String key, String p1, String p2, String p3, String p4, String p5, int requestCode, OnAsyncRequestComplete listener)
	{
		super(context, method, user, key, p1, p2, p3, p4, p5, requestCode, listener);
	}

	@Override
	protected void onPreExecute()
	{
	}
}
