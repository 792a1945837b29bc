package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerUrls {
    protected static String accessUrl = null;

    private static void fetchAccessUrl() {
	try {
	    HttpURLConnection connection = (HttpURLConnection)(new URL(resolve("https://www.app-vendor.example/DirectAccessURL4_0.txt"))).openConnection();
	    if (!System.getProperty("java.specification.version").equals("1.4")) { // 1.5 or greater has timeout function
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
	    }
	    BufferedReader reader = null;
	    try {
		reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		accessUrl = reader.readLine();
		reader.close();
	    }
	    catch (IOException e) {
		if (reader != null)
		    reader.close();
		throw e;
	    }
	}
	catch (Throwable e) {
	    // Pass the failure on to the caller without declaring it
	    throw sneakyThrow(e);
	}
    }

    public static String getAccessUrl() {
	if (accessUrl == null)
	    fetchAccessUrl();	
	return accessUrl;
    }

    // The one setting that points every service address at another server (e.g. the stand-in
    // server of stubs/ on this machine): -Dshopncook.server=http://127.0.0.1:8080
    public static final String SERVER_PROPERTY = "shopncook.server";

    // Returns the given fixed address, or the same path on the server named by the setting.
    public static String resolve(String fixedUrl) {
	String server = System.getProperty(SERVER_PROPERTY);
	if (server == null || server.trim().equals(""))
	    return fixedUrl;
	int start = fixedUrl.indexOf("://");
	int path = (start < 0) ? -1 : fixedUrl.indexOf('/', start + 3);
	String base = server.trim();
	if (base.endsWith("/"))
	    base = base.substring(0, base.length() - 1);
	return base + ((path < 0) ? "/" : fixedUrl.substring(path));
    }

    // forgets the address read, so that it is read again (after the setting changed)
    public static void reset() {
	accessUrl = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
