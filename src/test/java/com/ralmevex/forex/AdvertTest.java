/*
 * Checks the advert dialog the main screen can show at start, with the StandIn server running. An
 * active advert appears once, loads its image and opens its link; one that is switched off or
 * expired does not appear. adverts waits for the screen's service call and then picks out the
 * showing dialogs that hold a display_image view.
 */
package com.ralmevex.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The advert of the main screen, from the stand-in server's settings. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest
{
	/** Opens the main screen and returns the advert dialogs it shows. */
	static List<Dialog> adverts(MainActivity main) throws Exception
	{
		Ui.waitForReply(main.getsectiondata);
		List<Dialog> adverts = new ArrayList<Dialog>();
		// ShadowDialog keeps every dialog ever shown, so isShowing drops the ones already closed,
		// and the image view tells adverts apart from other dialogs.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog.findViewById(R.id.display_image) != null)
			{
				adverts.add(dialog);
			}
		}
		return adverts;
	}

	@Test
	public void activeAdvertShowsOnceWithItsImageAndLink() throws Exception
	{
		StandIn.start();
		try
		{
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			List<Dialog> adverts = adverts(main);
			assertEquals(1, adverts.size());
			ImageView image = (ImageView) adverts.get(0).findViewById(R.id.display_image);
			// The image can arrive after the dialog, so the test waits for a drawable before it
			// checks the 300-pixel width.
			Ui.waitUntil(() -> image.getDrawable() != null);
			assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
			image.performClick();
			Intent link = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("https://www.example.com/offers", link.getDataString());
			adverts.get(0).findViewById(R.id.image_iv_close).performClick();
			assertFalse(adverts.get(0).isShowing());
		}
		finally
		{
			StandIn.stop();
		}
	}

	@Test
	public void inactiveOrExpiredAdvertIsNotShown() throws Exception
	{
		// Each setting gets its own server start, so the setting from one case never carries into
		// the other.
		for (String setting : new String[] {"advert.active=0", "advert.expiry=01-01-2020"})
		{
			StandIn.start(setting);
			try
			{
				assertEquals(setting, 0, adverts(Robolectric.buildActivity(MainActivity.class).setup().get()).size());
			}
			finally
			{
				StandIn.stop();
			}
		}
	}
}
