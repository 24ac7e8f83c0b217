/*
 * Tests the register screen's checks in the order name, mobile, email, password: each wrong row
 * raises that field's dialog and makes no service call. It also checks that an error text in a
 * mobile OTP reply is shown as a message while the OTP dialog stays unadded.
 */
package com.ralmevex.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest
{
	@Test
	public void eachWrongFieldShowsItsDialogAndNothingIsSent()
	{
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// name, mobile, email, password; each row makes one of them wrong in turn
		String[][] inputs = {
				{"Asha 2", "9000000001", "asha@example.com", "pw"},
				{"Asha Rao", "900000001", "asha@example.com", "pw"},
				{"Asha Rao", "9000000001", "asha@example", "pw"},
				{"Asha Rao", "9000000001", "asha@example.com", ""}};
		String[] messages = {"Please enter valid name", "Please enter valid phone number",
				"Please enter valid email id", "Please enter valid password"};
		for (int i = 0; i < inputs.length; i++)
		{
			register.et_name.setText(inputs[i][0]);
			register.et_mobile.setText(inputs[i][1]);
			register.et_email.setText(inputs[i][2]);
			register.et_password.setText(inputs[i][3]);
			register.bt_register.performClick();
			assertEquals(messages[i], Ui.dialogText(R.id.dialog_message));
			Ui.pressOk();
		}
		// Checked once, after all four rows, so a call started by any row fails the test.
		assertNull(register.getsectiondata);
	}

	@Test
	public void anErrorReplyToTheMobileOtpRequestIsShownInsteadOfTheOtpDialog()
	{
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.str_phno = "9000000001";
		// The reply is passed straight to the listener with request code 2, the mobile OTP
		// request, so no server is needed.
		register.asyncRespone("{\"stat\":\"Ok\",\"msg\":[[{\"returnval\":\"INVALID MOBILE NO\"}]]}", 2);
		assertEquals("INVALID MOBILE NO", Ui.dialogText(R.id.dialog_message));
		assertFalse(register.fragment2.isAdded());
	}
}
