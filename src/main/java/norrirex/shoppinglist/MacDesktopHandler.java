package norrirex.shoppinglist;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;

import javax.swing.SwingUtilities;

public class MacDesktopHandler  {

	MainTabbedPane appController;
	RecipeImporter2 aboutDialog;
    /**
     * QuitTask writes this on the Swing thread. It is read only after invokeAndWait has returned.
     */
    boolean quitConfirmed = false;

   
    public MacDesktopHandler(MainTabbedPane controller) {

        appController = controller;
        
        Desktop desktop = Desktop.getDesktop();
        aboutDialog = new RecipeImporter2(null);
       
        desktop.setAboutHandler((AboutEvent e) -> {
        	
        	controller.showMainWindow();
        	
        });

        // Set the preferences handler for the default desktop.
        desktop.setPreferencesHandler((PreferencesEvent e) -> {
	            
           controller.openEditDialog(0);
           
        });

	     // The controller decides whether quitting goes ahead
	     // or is cancelled.
         desktop.setQuitHandler((QuitEvent e, QuitResponse response) -> {
	        	
	        	/*
	        	 * The shutdown check runs on the EDT; if the handler is
	        	 * called from another thread, it is handed over to the
	        	 * EDT and waited for.
	        	 */
        	 
        	 quitConfirmed = false;
	        	 
			 // invokeAndWait cannot be called from the event dispatch thread itself, so on that
			 // thread shutdown is called directly.
			 if (EventQueue.isDispatchThread()) {
				    
				 quitConfirmed = controller.shutdown();
				    
			 }
			 else {
				// Run the quit Task on the swing thread.
				 
		        try
		        {
		        	// This runs the QuitTask on the Swing thread
		        	// and returns only after the 
		        	// QuitTask completes.
		             SwingUtilities.invokeAndWait(
		                 new QuitTask(this, controller));
		              
		        }
		        catch (Exception ex)
		        {
		             ex.printStackTrace();
		        }
		      		    
			 }
			 
		   // Each quit request must end in exactly one of performQuit or cancelQuit.
		   if (quitConfirmed) {
			   
		 	 
	 		// Perform the default action
	 		response.performQuit();
		 	 	 
            System.exit(0);
            
		   }
		   else {
			   
			   response.cancelQuit();
			   
		   }
               
		});
	   
    }
    
}
