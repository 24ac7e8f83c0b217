/*
 * Lays out the profile screen and fills its one text view with five labelled lines (name, email,
 * user id, agent id and role) read from LoginActivity's static fields when the screen is created.
 */
package com.ralmevex.forex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the signed-in user's details, as LoginActivity keeps them. */
public class ProfileActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		((TextView) findViewById(R.id.profile_details)).setText("Name: " + LoginActivity.str_FullName
				+ "\nEmail: " + LoginActivity.str_EmailId
				+ "\nUser id: " + LoginActivity.str_Userid
				+ "\nAgent id: " + LoginActivity.str_AgentID
				+ "\nRole: " + LoginActivity.str_Roledetail);
	}
}
