package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JOptionPane;

// shows a component in a dialog over the cookbook panel (run later on the event thread)
class ComponentDialogTask implements Runnable {
	final CookbookPanel panel;
	final String title;
	final Component component;
	
	ComponentDialogTask(CookbookPanel panel, String title, Component component){
		this.panel = panel;
		this.title = title;
		this.component = component;
	}
	
	public void run() {
		JOptionPane.showMessageDialog(panel, component, title, JOptionPane.PLAIN_MESSAGE);
	}
}
