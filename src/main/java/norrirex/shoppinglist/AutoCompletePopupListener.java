/*
 * Just before the popup opens with no real selection, this pushes the typed text through
 * setTypedText to rebuild the suggestions. It then closes and reopens the popup to show the new
 * model. The updating flag stops that reopen from rerunning this handler.
 */
package norrirex.shoppinglist;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

class AutoCompletePopupListener implements PopupMenuListener
{

	boolean updating;
	final AutoCompleteComboBox combo;

	AutoCompletePopupListener(AutoCompleteComboBox combo)
	{
		this.combo = combo;
		updating = false;
	}

	public void popupMenuCanceled(PopupMenuEvent event)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		if(!updating && (combo.getSelectedIndex() == -1 || "".equals(combo.getSelectedItem())))
		{
			String typedText = ((JTextComponent) combo.getEditor().getEditorComponent()).getText();
			combo.setTypedText(typedText);
			updating = true;
			combo.hidePopup();
			combo.showPopup();
			updating = false;
		}
	}
}
