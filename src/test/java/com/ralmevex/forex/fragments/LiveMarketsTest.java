package com.ralmevex.forex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrencoskun.tableview.TableView;
import com.ralmevex.forex.MainActivity;
import com.ralmevex.forex.R;
import com.ralmevex.forex.StandIn;
import com.ralmevex.forex.Ui;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveMarketsTest
{
	/**
	 * Set at the start of the test and read by table() and shows().
	 */
	LiveMarkets live;

	/** The text at this row and column of the one table shown; row 0 holds the column headers. */
	String table(int row, int column)
	{
		assertEquals(1, live.fragment_container.getChildCount());
		TableView table = (TableView) live.fragment_container.getChildAt(0);
		// The stub TableView puts an empty view before the column headers and adds one row per row
		// header, so table(0, c) is column header c - 1, table(r, 0) is row header r - 1, and
		// table(r, c) is cell c - 1 of row r - 1.
		return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	/** Checks that the table shown is this method's reply. */
	void shows(String method) throws Exception
	{
		// Waiting first makes the comparison see the reply to the page's own call; the extra call
		// made here is counted later in the test.
		Ui.waitForReply(live.getsectiondata);
		JSONArray reply = StandIn.call(method);
		assertEquals(reply.getJSONObject(0).getString("SubHead0"), table(0, 1));
		assertEquals(reply.getJSONObject(1).getString("RowHead1"), table(2, 0));
		assertEquals(reply.getJSONArray(2).getJSONObject(1).getString("CellValue5"), table(2, 6));
	}

	@Test
	public void blocksFillAndTheHeadersRadiosRefreshAndReloadSwitchTheTable() throws Exception
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
		// Position 0 of the pager holds the LiveMarkets page.
		live = (LiveMarkets) pager.getAdapter().instantiateItem(pager, 0);
		Ui.waitForReply(live.getsectiondata); // the server isn't up yet: no first table
		StandIn.start();
		try
		{
			// With the server now up, the refresh must fill the table that the first, failed call
			// left empty.
			MainActivity.refresh.performClick();
			shows("GetUsdInrMonthEndData");
			live.exact_mnth.performClick();
			live.mnth_end.performClick(); // two tables in flight
			// The month end table must still be the one shown after both calls.
			shows("GetUsdInrMonthEndData");
			// The OHLC and USD/INR blocks must show what the same methods return: object 4's Close
			// and object 2's R2CellValue5.
			JSONArray ohlc = StandIn.call("GetDataOHLC"), usdInr = StandIn.call("GetUsdInrData");
			assertEquals(ohlc.getJSONObject(4).getString("Close"), live.jpyinr_close.getText().toString());
			assertEquals(usdInr.getJSONObject(2).getString("R2CellValue5"), live.tv_tra.getText().toString());
			// The date line must not keep the "India Standard Time" text.
			assertFalse(live.tv_usd_vs_inr_date.getText().toString().contains("India Standard Time"));

			// Switching to crosses relabels the two radios and loads the INR crosses table.
			live.lay_exct_mnthcross.performClick();
			assertEquals("INR Crosses", live.mnth_end.getText().toString());
			assertEquals("USD Crosses", live.exact_mnth.getText().toString());
			shows("GetExactMonthINRCrossesData");
			live.exact_mnth.performClick();
			shows("GetExactMonthUSDCrossesData");
			live.lay_usd_forwd.performClick();
			assertEquals("Exact Month", live.exact_mnth.getText().toString());
			// After switching back, the exact month table is shown, since exact_mnth was the radio
			// pressed last.
			shows("GetUsdInrExactMonthData");
			live.mnth_end.performClick();
			shows("GetUsdInrMonthEndData");

			// Counts the calls made so far, so the check below sees only the ones that follow.
			int calls = Collections.frequency(StandIn.console, "Call GetUsdInrMonthEndData");
			MainActivity.refresh.performClick();
			shows("GetUsdInrMonthEndData");
			controller.pause().resume();
			// Pausing, resuming and then 40 seconds on the main looper's clock must bring exactly
			// one reload call beyond the refresh.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
			shows("GetUsdInrMonthEndData");
			// the refresh's and the reload's calls, and the two that shows() makes itself
			assertEquals(calls + 4, Collections.frequency(StandIn.console, "Call GetUsdInrMonthEndData"));
			assertTrue(MainActivity.refresh.isShown());

			StandIn.stop(); // a reload that gets no reply still gives the refresh button back
			MainActivity.refresh.performClick();
			Ui.waitForReply(live.getsectiondata);
			assertTrue(MainActivity.refresh.isShown());
			assertFalse(MainActivity.preloader.isShown());
		}
		finally
		{
			// Stops the server if an assertion failed before the stop above; otherwise it ends a
			// process that has already exited.
			StandIn.stop();
		}
	}
}
