/*
 * Exercises the login screen without a server. The eye glyph toggles the password between shown
 * and hidden. Empty fields raise their dialogs and leave getsectiondata null. Each of three
 * screens opens the four social pages and a dial intent. JUnit makes a new instance for each test,
 * so every test gets a fresh activity from the field initialiser.
 */
package com.ralmevex.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest
{
	LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

	@Test
	public void eyeGlyphShowsAndHidesPassword()
	{
		TextView eye = (TextView) login.findViewById(R.id.txt_show_hide_pwd);
		login.et_password.setText("secret");
		// The first click shows the password and switches the glyph to the open eye; the second
		// click hides it again and shows the closed eye.
		eye.performClick();
		assertEquals(HideReturnsTransformationMethod.getInstance(), login.et_password.getTransformationMethod());
		assertEquals(login.getString(R.string.fa_eye), eye.getText().toString());
		eye.performClick();
		assertEquals(PasswordTransformationMethod.getInstance(), login.et_password.getTransformationMethod());
		assertEquals(login.getString(R.string.fa_eye_close), eye.getText().toString());
	}

	@Test
	public void emptyFieldShowsItsDialogAndNothingIsSent()
	{
		login.bt_login.performClick();
		assertEquals("Please enter valid user name", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();
		login.et_uname.setText("demo@example.com");
		login.bt_login.performClick();
		assertEquals("Please enter valid password", Ui.dialogText(R.id.dialog_message));
		// Null shows that no service task was built for either failed attempt.
		assertNull(login.getsectiondata);
	}

	@Test
	public void socialLinksAndCallUsOnEachScreen()
	{
		Activity[] screens = {login, Robolectric.buildActivity(RegisterActivity.class).setup().get(),
				Robolectric.buildActivity(MainActivity.class).setup().get()};
		// Indexed like screens: each screen's call-us view dials its own number.
		String[] numbers = {"tel:18005550100", "tel:18000000000", "tel:1800 555 0100"};
		int[] icons = {R.id.facebook, R.id.twitter, R.id.linkedin, R.id.youtube};
		String[] addresses = {"https://www.facebook.com/", "https://twitter.com/", "https://www.linkedin.com/", "https://www.youtube.com/"};
		for (int s = 0; s < screens.length; s++)
		{
			for (int i = 0; i < icons.length; i++)
			{
				screens[s].findViewById(icons[i]).performClick();
				// getNextStartedActivity also takes the intent off the queue, so each click is
				// checked only against the intent it started.
				Intent intent = shadowOf(screens[s]).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(addresses[i], intent.getDataString());
			}
			screens[s].findViewById(R.id.tv_contact).performClick();
			Intent dial = shadowOf(screens[s]).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(numbers[s], dial.getDataString());
		}
	}
}
