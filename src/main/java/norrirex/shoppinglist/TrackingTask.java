/*
 * Runnable that makes one tracking request, passing its target string as data to the analytics
 * tracking URL through HttpClient. A bad URL or an I/O failure is only reported on standard error
 * together with the target, so run never passes a checked exception to whatever executes it.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.net.MalformedURLException;

class TrackingTask implements Runnable {

    final String trackingTarget;

    TrackingTask( String target ) {
        trackingTarget = target;
    }

    public void run() {
        try {
            new HttpClient().fetchWithData(Analytics.trackingUrl, trackingTarget);
        }
        catch( MalformedURLException ex ) {
            System.err.println( "Tracking MalformedURLException " + trackingTarget );
        }
        catch(IOException ex) {
			System.err.println( "Tracking IOException " + trackingTarget );
        }
    }
}
