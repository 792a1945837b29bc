package norrirex.shoppinglist;

/**
 * Reloads the recipe index of the panel when notified
 * 
 **/
 
class RefreshListener2 implements Callback{
	final DirectAccessPanel panel;
	
	RefreshListener2(DirectAccessPanel panel){
		this.panel = panel;
	}

	/**
	 * Every callback reloads in full; repeated notifications are not skipped.
	 */
	public void execute(){
		panel.loadRecipeIndex();
	}
}// RefreshListener2
