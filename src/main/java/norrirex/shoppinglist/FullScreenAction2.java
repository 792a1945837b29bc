/*
 * Action with a localized label, fullscreen icon and tooltip; when fired, it asks the cookbook
 * panel to show the recipe in a new window.
 */
package norrirex.shoppinglist;

import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class FullScreenAction2 extends ActionBase{
	final CookbookPanel panel;
	public FullScreenAction2(CookbookPanel panel){
		// Shift is added to the platform shortcut modifier, so the binding is shortcut plus Shift
		// plus L.
		super(Messages.getMessage("fullScreenRecipeItem"), AppUtils.loadIcon("fullscreen.png"), Messages.getMessage("cookingViewTip"), KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + Event.SHIFT_MASK));
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.showRecipeInNewWindow();
	}

}
