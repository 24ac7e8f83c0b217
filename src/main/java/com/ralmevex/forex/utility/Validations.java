package com.ralmevex.forex.utility;

import android.util.Patterns;

/** The checks of the screens' input fields. */
public class Validations
{
	public static boolean emailValidate(String email)
	{
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean CommonValidation(String value)
	{
		return value != null && value.trim().length() > 0;
	}

	/** A name of letters and spaces. */
	public static boolean lnameValidate(String name)
	{
		return name != null && name.matches("[A-Za-z][A-Za-z ]*");
	}

	/** A 10-digit mobile number. */
	public static boolean PhoneValidation(String phone)
	{
		return phone != null && phone.matches("\\d{10}");
	}
}
