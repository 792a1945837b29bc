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
	    HttpURLConnection connection = (HttpURLConnection)(new URL("https://www.app-vendor.example/DirectAccessURL4_0.txt")).openConnection();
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

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
