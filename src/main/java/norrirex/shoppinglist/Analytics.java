/*
 * Reports usage events by building URL-encoded query strings and passing each one to a
 * TrackingTask started on its own thread. Class loading strips the version prefix and loads or
 * creates the client id, so later calls see final values. Each track method puts the shared prefix
 * from buildBaseParams in front of its event fields, then goes through sendHit, which checks the
 * opt-out preference.
 */
package norrirex.shoppinglist;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * A simple Google Analytics client for Java-based applications
 *
 */
public class Analytics
{

	public static String trackingUrl = ServerUrls.resolve("http://www.google-analytics.com/collect");

	protected static String baseParams = null;

	public static String appName = "Shop'NCook " + AppEdition.getMenuEditionName();

	public static String appVersion = "Version 4.0." + ShoppingList.tempValue;

	public static String appId = "com.example.app." + AppEdition.getMenuEditionName().toLowerCase();

	public static String clientId;

	static
	{
		// Drops the 8-character "Version " so the reported version is "4.0." followed by
		// tempValue.
		if (appVersion.startsWith("Version "))
			appVersion = appVersion.substring(8);

		clientId = ShoppingList.getPreference("UUID");
		// Stored under the "UUID" preference so repeated runs report the same client; only a
		// missing value leads to a new random id being saved.
		if (clientId == null)
		{
			clientId = UUID.randomUUID().toString();
			ShoppingList.setPreference("UUID", clientId);
			ShoppingList.savePreferences();
		}

	}

	public static String buildBaseParams()
	{
		// Computed once; later changes to the static name, version, id or client fields are not
		// reflected.
		if (baseParams == null)
		{
			baseParams = "v=1&tid="+URLEncoder.encode("UA-00000000-0")+"&cid="+URLEncoder.encode(clientId)+
			"&an="+URLEncoder.encode(appName)+
			"&av="+URLEncoder.encode(appVersion)+
			"&aid="+URLEncoder.encode(appId)+
			"&";
		}
		return baseParams;
	}

	public static void trackEvent(String category, String action)
	{
		String queryParams = buildBaseParams() + "t=event&ec=" + 
			URLEncoder.encode(category) + "&ea=" + URLEncoder.encode(action);
		sendHit(queryParams);
	}

	public static void trackEventWithLabel(String category, 
		String action, String label)
	{
		String queryParams = buildBaseParams() + "t=event&ec=" + 
			URLEncoder.encode(category) + "&ea=" + URLEncoder.encode(action) +
			"&el=" + URLEncoder.encode(label);
		sendHit(queryParams);
	}

	public static void trackAction(String label)
	{
		String queryParams = buildBaseParams() + "t=event&ec=action&ea=" + 
			URLEncoder.encode(label);
		sendHit(queryParams);
	}

	public static void sendHit(String queryParams)
	{
		// Only the exact value "false" lets a hit through.
		if (!ShoppingList.getPreference("optOutAnalyticsTracking").equals("false"))
			return;
		Thread t = new Thread(new TrackingTask(queryParams));
		t.start();
	}
};
