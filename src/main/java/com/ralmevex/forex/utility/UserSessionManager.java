/*
 * Stores a login's name and email in the private UserSession preferences and reads them back.
 * getUserDetails returns a new map keyed name and email, with null for any value never stored.
 */
package com.ralmevex.forex.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** Keeps the name and email of the last login session. */
public class UserSessionManager
{
	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	SharedPreferences pref;

	public UserSessionManager(Context context)
	{
		pref = context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
	}

	public void createUserLoginSession(String name, String email)
	{
		// apply updates the in-memory preferences at once and writes to disk later, so a read that
		// follows right away already sees the new values.
		pref.edit().putString(KEY_NAME, name).putString(KEY_EMAIL, email).apply();
	}

	public HashMap<String, String> getUserDetails()
	{
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		return user;
	}
}
