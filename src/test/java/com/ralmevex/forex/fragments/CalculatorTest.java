package com.ralmevex.forex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralmevex.forex.MainActivity;
import com.ralmevex.forex.R;
import com.ralmevex.forex.StandIn;
import com.ralmevex.forex.Ui;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest
{
	/** The calculator page of a main screen. */
	static Calculator open(MainActivity main)
	{
		((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
		// Runs the messages that the tab selection queued on the main looper before the pager is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Position 2 matches the tab selected above; the cast means that any other page there
		// fails with ClassCastException.
		return (Calculator) pager.getAdapter().instantiateItem(pager, 2);
	}

	@Test
	public void missingInputShowsItsDialogAndNothingIsSent()
	{
		Calculator calculator = open(Robolectric.buildActivity(MainActivity.class).setup().get());
		calculator.calculate.performClick();
		// Each click stops at the first missing input, in the order cover type, currency, forward
		// date; pressOk closes each dialog before the next input is set.
		assertEquals("Please select cover type", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();
		calculator.sp_cover_type.setSelection(1);
		calculator.calculate.performClick();
		assertEquals("Please select currency", Ui.dialogText(R.id.dialog_message));
		Ui.pressOk();
		calculator.sp_currency.setSelection(1);
		calculator.calculate.performClick();
		assertEquals("Please enter valid forward date", Ui.dialogText(R.id.dialog_message));
		// getsectiondata is still null, so no call was started while an input was missing.
		assertNull(calculator.getsectiondata);
	}

	@Test
	public void forwardRateAndPremiumFollowTheFormulaOnTheTablesNumbers() throws Exception
	{
		StandIn.start();
		try
		{
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Runs the main looper until LiveMarkets.R2Cell0 has been set, before the calculator
			// is used.
			Ui.waitUntil(() -> LiveMarkets.R2Cell0 != null);
			Calculator calculator = open(main);
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			Date spot = format.parse(calculator.et_spot_date.getText().toString());
			Calendar forward = Calendar.getInstance();
			forward.setTime(spot);
			// The forward date is the first day of the second month after spot: a spot date of
			// 20-05 gives 01-07.
			forward.add(Calendar.MONTH, 2);
			forward.set(Calendar.DAY_OF_MONTH, 1);
			String month = new SimpleDateFormat("MMM").format(forward.getTime());
			// Dividing by a day's milliseconds and rounding stops a day with a clock shift, 23 or
			// 25 hours long, from losing or adding one; 20-05 to 01-07 gives 42.
			long days = Math.round((forward.getTimeInMillis() - spot.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
			// currency, cover type, the table, its spot row and column, and the contract value's column
			Object[][] cases = {{1, 1, "GetUsdInrExactMonthData", -2, 0, 3}, {1, 2, "GetUsdInrExactMonthData", -1, 0, 0},
					{2, 1, "GetExactMonthINRCrossesData", 1, 0, 0}, {2, 2, "GetExactMonthINRCrossesData", 0, 0, 0}};
			for (Object[] c : cases)
			{
				calculator.sp_currency.setSelection((Integer) c[0]);
				calculator.sp_cover_type.setSelection((Integer) c[1]);
				// Clicking the field opens datePickerDialog; setting day 1 and pressing its
				// positive button enters the forward date as a user would.
				calculator.et_frwd_date.performClick();
				calculator.datePickerDialog.updateDate(forward.get(Calendar.YEAR), forward.get(Calendar.MONTH), 1);
				calculator.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				calculator.calculate.performClick();
				Ui.waitForReply(calculator.getsectiondata);

				// Fetches the same tables with the app's key, so the expected numbers are the ones
				// the app received.
				JSONArray table = StandIn.call((String) c[2]), usdInr = StandIn.call("GetUsdInrData");
				int row = 0;
				// The first row head ending in the month name is taken, so the crosses table's two
				// Spot rows never match; if none matches, getString throws once RowHead runs past
				// the last row.
				while (!table.getJSONObject(1).getString("RowHead" + row).endsWith(month))
				{
					row++;
				}
				String head = table.getJSONObject(1).getString("RowHead" + row);
				// Row heads are dd-MMM with no year, so the forward date's year is appended before
				// parsing.
				Date contract = new SimpleDateFormat("dd-MMM-yyyy").parse(head + "-" + (forward.get(Calendar.YEAR)));
				long contractDays = Math.round((contract.getTime() - spot.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
				int spotRow = (Integer) c[3];
				// A negative spot row reads GetUsdInrData instead: -2 takes object 2's
				// R2CellValue1 and -1 takes object 1's R1CellValue1; otherwise the spot is the
				// table cell at that row and column.
				double spotRate = Double.parseDouble(spotRow < 0 ? usdInr.getJSONObject(-spotRow).getString("R" + -spotRow + "CellValue1")
						: table.getJSONArray(2).getJSONObject(spotRow).getString("CellValue" + c[4]));
				double value = Double.parseDouble(table.getJSONArray(2).getJSONObject(row).getString("CellValue" + c[5]));
				// Both branches prorate by days over contractDays; USD cases divide the cell by
				// 100 and use it as the premium, while cross cases subtract the spot from the
				// outright rate first.
				double premium = spotRow < 0 ? value / contractDays * days / 100 : (value - spotRate) / contractDays * days;
				assertEquals(spotRate, Double.parseDouble(calculator.et_spot_rate.getText().toString()), 1e-4);
				assertEquals(spotRate + premium, Double.parseDouble(calculator.et_frwd_rate.getText().toString()), 1e-3);
				// Worked example: spot 83, premium 0.30 and 42 days give 0.30 / 83 * 100 * 365 /
				// 42 ≈ 3.14.
				assertEquals(premium / spotRate * 100 * 365 / days, Double.parseDouble(calculator.et_annualized.getText().toString()), 0.01);
			}
		}
		finally
		{
			StandIn.stop();
		}
	}

	/** Twelve row heads on this day of each month, from the first month (0 for January) on. */
	static String[] months(String day, int first, String... before)
	{
		// The extra heads come first, so months("05", 3, "Spot Bid", "Spot Ask") puts 05-Apr at
		// index 2.
		List<String> rows = new ArrayList<String>(Arrays.asList(before));
		for (int i = 0; i < 12; i++)
		{
			// The index wraps mod 12, so months("18", 11) runs from 18-Dec to 18-Nov; Locale.US
			// keeps the names English.
			rows.add(day + "-" + new DateFormatSymbols(Locale.US).getShortMonths()[(first + i) % 12]);
		}
		return rows.toArray(new String[0]);
	}

	@Test
	public void contractRowOfTheForwardDate()
	{
		Calculator calculator = open(Robolectric.buildActivity(MainActivity.class).setup().get());
		calculator.et_frwd_date.performClick(); // the date picker opens on this year, Y
		// Both years come from today so the cases hold in any year; each Y and Z in the cases is
		// replaced by them.
		String y = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), z = String.valueOf(Integer.parseInt(y) + 1);
		String[] fromJanuary = months("18", 0), fromApril = months("05", 3);
		// currency, spot date, forward date, rows, contract date and row
		Object[][] cases = {
				{"USD", "18-12-Y", "10-02-Z", fromJanuary, "18-Feb-Z", 1}, // a day before the contract day
				{"USD", "18-12-Y", "25-02-Z", fromJanuary, "18-Mar-Z", 2}, // a day after it: the next row
				{"USD", "18-12-Y", "10-12-Z", fromJanuary, "18-Dec-Z", 11}, // December
				{"USD", "18-12-Y", "28-12-Y", fromJanuary, "18-Jan-Z", 0}, // the spot month, December
				{"USD", "05-03-Y", "20-03-Y", fromApril, "05-Apr-Y", 0}, // the spot month
				{"EUR", "05-03-Y", "20-03-Y", months("05", 3, "Spot Bid", "Spot Ask"), "05-Apr-Y", 2},
				{"USD", "05-03-Y", "03-03-Z", fromApril, "05-Mar-Z", 11}, // the next year
				{"USD", "04-01-Z", "01-02-Z", months("04", 1), "04-Feb-Z", 0}, // a spot date in the next year
				{"USD", "18-03-Y", "20-11-Y", months("18", 11), "18-Nov-Y", 11}}; // past the last row's day
		Locale locale = Locale.getDefault();
		try
		{
			// the row heads' month names are English whatever the phone's language
			for (Locale language : new Locale[] {Locale.US, Locale.FRENCH})
			{
				// Setting the default locale also changes what date formats built without a locale
				// use for month names.
				Locale.setDefault(language);
				for (Object[] c : cases)
				{
					calculator.str_currency = (String) c[0];
					calculator.spot_date = ((String) c[1]).replace("Y", y).replace("Z", z);
					calculator.str_frwd_date = ((String) c[2]).replace("Y", y).replace("Z", z);
					calculator.rows = (String[]) c[3];
					// Each case sets the four inputs itself and calls only setContractDate, with
					// no server or dialog involved; the forward date is the assertion message, so
					// a failure names its case.
					calculator.setContractDate(calculator.rows);
					assertEquals(calculator.str_frwd_date, ((String) c[4]).replace("Y", y).replace("Z", z), calculator.contract_date);
					assertEquals(calculator.str_frwd_date, c[5], calculator.cont_date_pos);
					if (c == cases[0])
					{
						// 18-Dec-Y to 18-Feb-Z is 31 + 31 = 62 days, so the count runs from the
						// spot date to the contract date.
						assertEquals(62, calculator.numberOfContractDays);
					}
				}
			}
		}
		finally
		{
			// Restores the locale so later tests in the same JVM see the one they started with.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aReplyThatFailsToParseClearsTheResults()
	{
		Calculator calculator = open(Robolectric.buildActivity(MainActivity.class).setup().get());
		calculator.et_spot_rate.setText("83.00");
		calculator.et_frwd_rate.setText("83.30");
		calculator.et_annualized.setText("6.60");
		MainActivity.preloader.setVisibility(View.VISIBLE);
		// Here msg holds the JSON string "[]" instead of the arrays of a table.
		calculator.asyncRespone("{\"stat\":\"Ok\",\"msg\":\"[]\"}", 1);
		// Joining the three fields gives one assertion that all of them were emptied.
		assertEquals("", calculator.et_spot_rate.getText().toString() + calculator.et_frwd_rate.getText() + calculator.et_annualized.getText());
		assertEquals(View.GONE, MainActivity.preloader.getVisibility());
	}
}
