/*
 * Starts the login screen with the StandIn server running. It checks that a home screen widget
 * created beforehand is laid out again, that the login fields and links are visible, and that the
 * button reads Login. It then draws the window into a bitmap, writes it as a PNG under
 * target/screenshots and prints the file's path.
 */
package com.ralmevex.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.ralmevex.forex.widget.CollectionWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the login screen, with the stand-in server beside it; writes a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest
{
	@Test
	public void opensOnLoginScreenAndUpdatesWidgets() throws Exception
	{
		StandIn.start();
		try
		{
			AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
			int widget = shadowOf(widgets).createWidget(CollectionWidget.class, R.layout.collection_widget);
			View widgetView = shadowOf(widgets).getViewFor(widget);
			// The widget is set to rebuild its views on every update, so a different view after
			// the login screen starts shows that an update ran.
			shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);

			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Runs the queued main thread work, where the widget update lands, before the view is
			// compared.
			shadowOf(login.getMainLooper()).idle();
			assertNotSame(widgetView, shadowOf(widgets).getViewFor(widget));
			for (int id : new int[] {R.id.log_uname, R.id.log_user_password, R.id.chk_rember, R.id.register, R.id.forgotpass})
			{
				assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
			}
			assertEquals("Login", ((Button) login.findViewById(R.id.forex_login)).getText().toString());

			View screen = login.getWindow().getDecorView();
			// Uses the decor view's laid-out size; the native graphics mode set on the class is
			// what makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File file = new File("target/screenshots/login.png").getAbsoluteFile();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Login screen screenshot: " + file);
		}
		finally
		{
			StandIn.stop();
		}
	}
}
