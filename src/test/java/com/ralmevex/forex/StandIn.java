package com.ralmevex.forex;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

/** Runs the stand-in server of stubs/server as a process beside the app, and reads its console. */
public class StandIn
{
	public static final List<String> console = Collections.synchronizedList(new ArrayList<String>());
	static Process process;

	/** Starts it; each setting ("name=value") overrides one of its settings file. */
	public static void start(String... settings) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java"));
		for (String setting : settings)
		{
			command.add("-D" + setting);
		}
		command.add("stubs/server/ForexServer.java");
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = reader.readLine();
		if (first == null || !first.startsWith("Forex stand-in listening"))
		{
			throw new IllegalStateException("The stand-in did not start: " + first);
		}
		new Thread(() ->
		{
			try
			{
				for (String line; (line = reader.readLine()) != null; )
				{
					System.out.println("stand-in: " + line);
					console.add(line);
				}
			}
			catch (Exception ignored)
			{
			}
		}).start();
	}

	public static void stop() throws Exception
	{
		process.destroy();
		process.waitFor();
		console.clear();
	}

	/** The rest of the last console line that starts with this text, or null. */
	public static String printed(String start)
	{
		synchronized (console)
		{
			for (int i = console.size() - 1; i >= 0; i--)
			{
				if (console.get(i).startsWith(start))
				{
					return console.get(i).substring(start.length());
				}
			}
		}
		return null;
	}

	/** The "msg" of the stand-in's reply to a call of this method, made with the app's key. */
	public static JSONArray call(String method) throws Exception
	{
		Properties settings = new Properties();
		settings.load(new FileInputStream("stubs/server/settings.properties"));
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.service_url) + method);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("key=" + settings.getProperty("key")).getBytes("UTF-8"));
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("msg");
	}
}
