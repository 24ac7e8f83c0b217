/*
 * Checks the main screen, built through an ActivityController: its five world clocks, its tab and
 * swipe navigation, and the dialogs from its menu and back button. The controller is kept so the
 * clock test can take the screen through pause, stop and destroy.
 */
package com.ralmevex.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralmevex.forex.fragments.Calculator;
import com.ralmevex.forex.fragments.LiveMarkets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity main = controller.get();

	@Test
	public void fiveClocksShowTheirZonesAndTick() throws Exception
	{
		int[] clocks = {R.id.hk_time, R.id.mumbai_time, R.id.dubai_time, R.id.london_time, R.id.newyork_time};
		String[] zones = {"Asia/Hong_Kong", "Asia/Kolkata", "Asia/Dubai", "Europe/London", "America/New_York"};
		String first = clock(R.id.hk_time);
		// A real sleep plus idled looper time moves both the wall clock and any posted tick past
		// one second, so the first clock's text has to change.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(first, clock(R.id.hk_time));
		for (int i = 0; i < clocks.length; i++)
		{
			long apart = Duration.between(LocalTime.parse(clock(clocks[i])), LocalTime.now(ZoneId.of(zones[i]))).getSeconds();
			// floorMod folds the gap into one day, so a clock near midnight is not counted as a
			// day off. Adding 5 and allowing up to 10 accepts 5 seconds either way: apart of -3
			// gives 2, apart of 86398 gives 3, and apart of 7 gives 12 and fails.
			assertTrue(zones[i] + " is " + apart + " s off", Math.floorMod(apart + 5, 86400) <= 10);
		}
		controller.pause().stop().destroy(); // the clocks stop with the screen
		((TextView) main.findViewById(R.id.hk_time)).setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", clock(R.id.hk_time));
	}

	private String clock(int id)
	{
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAndSwipesMoveBetweenThePages()
	{
		TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof LiveMarkets);
		assertEquals("CALCULATOR", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
		tabs.getTabAt(2).select();
		shadowOf(Looper.getMainLooper()).idle();
		// Index is a static field of MainActivity and follows the current page, whether the change
		// came from a tab or from the pager.
		assertEquals(2, MainActivity.Index);
		assertTrue(pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()) instanceof Calculator);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tabs.getSelectedTabPosition());
		assertEquals(1, MainActivity.Index);
		// Page 1 is the blank page from TabsPagerAdapter.
		assertEquals(Fragment.class, pager.getAdapter().instantiateItem(pager, 1).getClass());
	}

	@Test
	public void menuOpensProfileAndLogoutAndBackAskFirst()
	{
		shadowOf(main).clickMenuItem(R.id.action_profile);
		assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.action_logout);
		assertEquals("Are you sure want to Logout", Ui.dialogText(R.id.dialog_message));
		assertNull(shadowOf(main).peekNextStartedActivity());
		Ui.pressOk();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onBackPressed();
		assertEquals("Are you sure want to close this application", Ui.dialogText(R.id.dialog_message));
		assertFalse(main.isFinishing());
		Ui.pressOk();
		assertTrue(main.isFinishing());
	}
}
