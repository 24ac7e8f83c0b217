package com.ralmevex.forex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ralmevex.forex.MainActivity;
import com.ralmevex.forex.R;
import com.ralmevex.forex.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest
{
	/** The calculator page of a main screen. */
	static Calculator open(MainActivity main)
	{
		((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return (Calculator) pager.getAdapter().instantiateItem(pager, 2);
	}

	@Test
	public void missingInputShowsItsDialogAndNothingIsSent()
	{
		Calculator calculator = open(Robolectric.buildActivity(MainActivity.class).setup().get());
		calculator.calculate.performClick();
		assertEquals("Please select cover type", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();
		calculator.sp_cover_type.setSelection(1);
		calculator.calculate.performClick();
		assertEquals("Please select currency", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();
		calculator.sp_currency.setSelection(1);
		calculator.calculate.performClick();
		assertEquals("Please enter valid forward date", Ui.dialogText(R.id.dialog_message));
		assertNull(calculator.getsectiondata);
	}
}
