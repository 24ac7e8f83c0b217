/*
 * Each static method opens one social network's home page by handing a VIEW intent for its address
 * to the given context; all four share the private open helper.
 */
package com.ralmevex.forex.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the social networks' pages. */
public class Social_Links
{
	public static void getFacebook(Context context)
	{
		open(context, "https://www.facebook.com/");
	}

	public static void getTwitter(Context context)
	{
		open(context, "https://twitter.com/");
	}

	public static void getLinkedIn(Context context)
	{
		open(context, "https://www.linkedin.com/");
	}

	public static void getYoutube(Context context)
	{
		open(context, "https://www.youtube.com/");
	}

	private static void open(Context context, String address)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
	}
}
