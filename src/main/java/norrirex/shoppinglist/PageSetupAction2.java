/*
 * Action with a localized label bound to the platform shortcut modifier plus Shift plus P; when
 * fired, it opens the document exporter's page format setup, without using the panel.
 */
package norrirex.shoppinglist;

import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class PageSetupAction2 extends ActionBase{
	final CookbookPanel panel;
	public PageSetupAction2(CookbookPanel panel){
		super(Messages.getMessage("pageSetupItem"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + Event.SHIFT_MASK));
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentExporter.setupPageFormat();
	}
	
}
