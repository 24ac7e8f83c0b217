/*
 * Runs the sign-in, remember me, forgot password and registration flows against one StandIn
 * server, started before the class's tests and stopped after them. Helpers fill a screen's fields,
 * click its button and wait for the reply; started looks at the next activity without taking it
 * off the queue. Codes the server sends by SMS or mail are read back from its printed output.
 * receiveSms delivers an SMS as a raw PDU broadcast, so the screen's own receiver fills the OTP
 * field.
 */
package com.ralmevex.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevex.forex.utility.MyCustomDialog2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Sign in, remember me, forgot password, registration and OTP from SMS against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest
{
	/**
	 * Started once for the whole class, so whatever the server keeps carries over from one test to
	 * the next.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		StandIn.start();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		StandIn.stop();
	}

	static LoginActivity login(String user, String password, boolean remember) throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.et_uname.setText(user);
		login.et_password.setText(password);
		login.chk_remember.setChecked(remember);
		login.bt_login.performClick();
		// Blocks until the login's service task has replied, so the assertions see its result.
		Ui.waitForReply(login.getsectiondata);
		return login;
	}

	static String started(android.app.Activity activity)
	{
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		// Peeking leaves the intent in place. The short class name drops the package, which gives
		// values such as .MainActivity.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	@Test
	public void signInOpensMainScreenAndProfileShowsTheUser() throws Exception
	{
		LoginActivity wrong = login("demo@example.com", "wrong", false);
		assertEquals("Invalid User details", Ui.dialogText(R.id.dialog_message));
		assertNull(started(wrong));
		assertFalse(wrong.isFinishing());

		LoginActivity login = login("demo@example.com", "demo123", false);
		assertEquals(".MainActivity", started(login));
		assertTrue(login.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_profile);
		// The intent from the menu is handed to the new activity; the profile text comes from the
		// fields that the successful login stored.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Name: Demo User\nEmail: demo@example.com\nUser id: 1001\nAgent id: AG001\nRole: Client",
				((TextView) profile.findViewById(R.id.profile_details)).getText().toString());
	}

	@Test
	public void rememberMeFillsTheFieldsAtTheNextStart() throws Exception
	{
		login("demo@example.com", "demo123", true);
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("demo@example.com", next.et_uname.getText().toString());
		assertEquals("demo123", next.et_password.getText().toString());
		// Signing in again with the box cleared has to wipe the remembered values as well.
		login("demo@example.com", "demo123", false);
		next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", next.et_uname.getText().toString());
		assertEquals("", next.et_password.getText().toString());
	}

	static void forgotPassword(LoginActivity login, String email)
	{
		// The email field is reached through MyCustomDialog2's static member, because the dialog
		// is fragment2, opened by the forgot password button.
		MyCustomDialog2.res_email.setText(email);
		login.fragment2.getDialog().findViewById(R.id.dialog_ok).performClick();
	}

	@Test
	public void forgotPasswordMailsARegisteredEmail() throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.btn_forpass.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		forgotPassword(login, "demo@example");
		assertEquals("Please enter valid email id", MyCustomDialog2.res_email.getError().toString());
		// An invalid email only sets the field's error, so no task is built.
		assertNull(login.getsectiondata);

		forgotPassword(login, "nobody@example.com");
		Ui.waitForReply(login.getsectiondata);
		assertEquals("EMAIL ID IS NOT REGISTERED", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();

		forgotPassword(login, "demo@example.com");
		Ui.waitForReply(login.getsectiondata);
		assertEquals("PASSWORD IS SENT TO YOUR EMAILID", Ui.dialogText(R.id.dialog_message));
		assertFalse(login.fragment2.isAdded());
		// The mailed password is read from the server's printed output after this prefix.
		assertEquals("demo123", StandIn.printed("Mail to demo@example.com: your password is "));
	}

	/** Registers as far as the mobile OTP dialog. */
	static RegisterActivity register(String name, String mobile, String email) throws Exception
	{
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.et_name.setText(name);
		register.et_mobile.setText(mobile);
		register.et_email.setText(email);
		register.et_password.setText("pass1");
		register.bt_register.performClick();
		// Either dialog ends the wait: fragment2 when the OTP dialog opens, or fragment when a
		// message such as an error is shown instead.
		Ui.waitUntil(() -> register.fragment2.isAdded() || register.fragment.isAdded());
		return register;
	}

	static void submitOtp(RegisterActivity register, String otp) throws Exception
	{
		MyCustomDialog2.et_otp.setText(otp);
		register.fragment2.getDialog().findViewById(R.id.dialog_ok).performClick();
		Ui.waitForReply(register.getsectiondata);
	}

	@Test
	public void registrationGoesThroughBothOtpsAndTheUserCanSignIn() throws Exception
	{
		RegisterActivity register = register("Ravi Kumar", "9000000001", "ravi@example.com");
		assertEquals("Mobile OTP", Ui.dialogText(R.id.dialog_title));
		submitOtp(register, "");
		assertEquals("Please enter OTP", MyCustomDialog2.et_otp.getError().toString());
		submitOtp(register, "000000");
		assertEquals("INVALID OTP", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();
		assertTrue(register.fragment2.isAdded());
		submitOtp(register, StandIn.printed("SMS to 9000000001: your OTP is "));
		// The email OTP is sent only after the mobile one is accepted, so the test waits for the
		// server to print it before waiting for the screen's reply.
		Ui.waitUntil(() -> StandIn.printed("Mail to ravi@example.com: your OTP is ") != null);
		Ui.waitForReply(register.getsectiondata);
		assertEquals("Email OTP", Ui.dialogText(R.id.dialog_title));
		submitOtp(register, StandIn.printed("Mail to ravi@example.com: your OTP is "));
		assertEquals("Your Registration will be authorized within 24 hours", Ui.dialogText(R.id.dialog_message));
		// Until the authorisation dialog is confirmed, sign-in does not open the main screen;
		// confirming it sends one more call, after which it does.
		assertNull(started(login("ravi@example.com", "pass1", false)));
		register.fragment.getDialog().findViewById(R.id.dialog_ok).performClick();
		Ui.waitForReply(register.getsectiondata);
		assertEquals(".LoginActivity", started(register));
		assertTrue(register.isFinishing());
		assertEquals(".MainActivity", started(login("ravi@example.com", "pass1", false)));

		// Reusing a registered email with a new mobile number must be refused with the server's
		// Exists reply.
		register("Ravi K", "9000000009", "ravi@example.com");
		assertEquals("Exists", Ui.dialogText(R.id.dialog_message));
	}

	@Test
	public void smsOfTheOtpSenderFillsTheOtpField() throws Exception
	{
		RegisterActivity register = register("Meena Shah", "9000000002", "meena@example.com");
		receiveSms(register, "AD-OTHERS", "Code 111111");
		assertEquals("", MyCustomDialog2.et_otp.getText().toString());
		String otp = StandIn.printed("SMS to 9000000002: your OTP is ");
		// Only a message from the expected sender fills the field, and it fills it with the code
		// alone, without the words around it.
		receiveSms(register, "AD-EXMPLT", "Your OTP is " + otp + ".");
		assertEquals(otp, MyCustomDialog2.et_otp.getText().toString());
	}

	/** Delivers an SMS as the phone does: an SMS_RECEIVED broadcast with its PDU. */
	static void receiveSms(RegisterActivity register, String from, String text)
	{
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// A 9-character sender takes 63 bits, which rounds up to 16 four-bit units: (63 + 3) / 4 =
		// 16.
		pdu.write((from.length() * 7 + 3) / 4); // sender: its length in semi-octets, alphanumeric
		pdu.write(0xD0);
		pdu.write(septets(from), 0, septets(from).length);
		pdu.write(new byte[] {0, 0, 0x62, 0x21, 0x71, 0x41, 0x05, 0, 0}, 0, 9); // protocol, GSM 7-bit, time stamp
		pdu.write(text.length());
		pdu.write(septets(text), 0, septets(text).length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
		// Sent through the screen so its registered receiver gets it; idling the main looper
		// delivers it before the helper returns.
		register.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text packed in the GSM 7-bit alphabet, which matches ASCII for letters, digits and "-. ". */
	static byte[] septets(String text)
	{
		// Rounds up to whole bytes: 10 characters take 70 bits, so (70 + 7) / 8 = 9 bytes.
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++)
		{
			int bit = i * 7;
			// Character i starts at bit 7i. Its low bits go into the byte that holds that bit, and
			// anything shifted past bit 7 is cut off when the result is stored back into the byte.
			packed[bit / 8] |= text.charAt(i) << (bit % 8);
			// A 7-bit character starting at offset o ends at o + 6, so it spills into the next
			// byte only when o is 2 or more. For i = 1, bit 7 puts one bit in byte 0 and the other
			// six in byte 1.
			if (bit % 8 > 1)
			{
				packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
			}
		}
		return packed;
	}
}
