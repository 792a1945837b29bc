package norrirex.shoppinglist;

/**
 * Runs the controller's shutdown check on the Swing thread
 * and stores its result in the handler.
 */
class QuitTask implements Runnable {
	
	final MacDesktopHandler handler;
	final MainTabbedPane controller;
	
    QuitTask(MacDesktopHandler handler, 
    		MainTabbedPane controller){
    	
		this.handler = handler;
		this.controller = controller;
		
	}
	
    @Override
    public void run() {

      // The result goes into the handler's field, which the quit handler reads after invokeAndWait
      // returns.
      handler.quitConfirmed = controller.shutdown();
      
    }
}
