/*
 * Editable combo box that, when auto-completion is on, turns the typed text into a list of
 * matching entries found by a TreeSearch over the list context. When auto-completion is on, the
 * combo registers itself as its own action listener through the base class. Outside listeners go
 * into a separate vector and are told only when a real entry is chosen. The popup listener and
 * setTypedText rebuild the model before the popup shows. The constructor and setTypedText replace
 * an empty model with one holding a single empty string.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class AutoCompleteComboBox extends SizedComboBox implements ActionListener
{

	private ListContext shoppingList;
	private boolean autoComplete = false;
	/**
	 * Outside ActionListeners added through the overridden addActionListener, kept apart from the
	 * base class's own listener list.
	 */
	private Vector listeners = new Vector();

	public AutoCompleteComboBox(ListContext list, String defaultValue, int width, boolean autoComplete)
	{
		super(new Vector(), width);
		this.shoppingList = list;
		this.autoComplete = autoComplete;
		setOpaque(false);
		setFocusable(true);
		setEditable(true);
		setToolTipText(Messages.getMessage("getNewItemChoiceCBBTip"));
		((JComponent) this.getEditor().getEditorComponent()).setToolTipText(Messages.getMessage("getNewItemChoiceCBBTip"));
		this.getEditor().getEditorComponent().setForeground(ShoppingListItem2.RED);
		setSelectedItem(defaultValue);
		setRenderer(new ComboBoxItemRenderer(this));
		if(autoComplete)
		{
			// Calling super bypasses the override below; otherwise this instance would land in the
			// private vector and never hear the base combo's actions.
			super.addActionListener(this);
			this.addPopupMenuListener(new AutoCompletePopupListener(this));
		}
		// The model was built from an empty Vector and can still be empty here, so it gets a lone
		// empty-string entry.
		if(this.getModel().getSize() == 0)
		{
			Vector offer = new Vector();
			offer.add("");
			setModel(new DefaultComboBoxModel(offer));
		}
	}

	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Overrides the base method so only the vector's listeners are notified, in the order they
	 * were added.
	 */
	public void fireActionPerformed(ActionEvent ev)
	{
		Enumeration e = listeners.elements();
		while(e.hasMoreElements())
			((ActionListener) e.nextElement()).actionPerformed(ev);
	}

	private void updateFromSelection()
	{
		Object selected = this.getSelectedItem();
		if(selected instanceof String)
		{
			updateSuggestions((String) selected);
		}
	}

	/**
	 * Text is lowercased and trimmed, leading ignored words are stripped, and only the part before
	 * the first comma is searched. For "big red onion, sliced" only "big red onion" is searched.
	 * On a miss, big, red and onion are each searched, since each has more than two letters, and
	 * the results are merged. removeAll before addAll keeps each match only once. If that also
	 * finds nothing, the term plus "*" is tried.
	 */
	private void updateSuggestions(String text)
	{
		TreeSearch search = new TreeSearch(shoppingList);
		String searchText = text.toLowerCase().trim();
		if(!searchText.equals(""))
		{
			// look for words wich should be ignored
			String[] ignoreWords = AppUtils.splitOn(UnitConverter.getString2(
				shoppingList.getLocale(), "ingredientParseIgnoredTerm"), '|');
			for(int k = 0; k < ignoreWords.length; k++)
				if(searchText.startsWith(ignoreWords[k]))
					searchText = searchText.substring(ignoreWords[k].length());
			String[] terms = AppUtils.splitOn(searchText, ',');
			// search for the first term only
			String term = terms[0];
			// search for the mos complete term
			if(!term.equals(""))
			{
				Vector findings = search.collectMatches(term, false);
				if(findings.size() == 0)
				{
					String[] words = AppUtils.splitOn(term, ' ');
					for(int k = 0; k < words.length; k++)
						if(words[k].length() > 2)
						{
							Vector found = search.collectMatches(words[k], false);
							findings.removeAll(found);
							findings.addAll(found);
						}
					if(findings.size() == 0)
						findings = (search.collectMatches(term + "*", false));
				}
				// A lone empty string keeps the model from being empty when nothing matched.
				if(findings.size() == 0)
					findings.add("");
				setModel(new DefaultComboBoxModel(findings));
			}
			// Puts the searched term back as the selection after the model was replaced.
			setSelectedItem(term);
		}
		else
		{
			// empty search, offer only an empty entry
			Vector entries = new Vector();
			entries.add("");
			setModel(new DefaultComboBoxModel(entries));
		}
	}

	/**
	 * Writes text into both editor and selection, then rebuilds suggestions from it when
	 * auto-completion is on.
	 */
	public void setTypedText(String text)
	{
		((JTextComponent) this.getEditor().getEditorComponent()).setText(text);
		setSelectedItem(text);
		if(autoComplete)
			updateFromSelection();
		if(this.getModel().getSize() == 0)
		{
			Vector offer = new Vector();
			offer.add("");
			setModel(new DefaultComboBoxModel(offer));
		}
	}

	/**
	 * No index or an empty selection means the user typed free text, so suggestions are rebuilt.
	 * Anything else is a picked entry and is forwarded.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(getSelectedIndex() == -1 || "".equals(getSelectedItem()))
		{
			Component editor = getEditor().getEditorComponent();
			updateSuggestions(((JTextComponent) editor).getText());
		}
		else
		{
			fireActionPerformed(e);
		}
	}
}
