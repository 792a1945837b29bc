/*
 * Runnable that sends one tracking request for the stored url to Tracker.URL through HttpTracker;
 * a malformed URL or an I/O failure is only printed to standard error with the url and is never
 * rethrown.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Short-lived task that sends a tracking request and forgets it.
 */
class TrackingTask implements Runnable
{
   final String url;

   TrackingTask(String url)
   {
      this.url = url;
   }
   
   public void run() 
   {
      try {
         if (false) 
         throw new MalformedURLException();
         (new HttpTracker()).send(Tracker.URL,url);
      } catch (MalformedURLException ox) {
         System.err.println("Tracking MalformedURLException "+url);
      } catch (IOException ox) {
         System.err.println("Tracking IOException "+url);
      }
   }
}
