/*
 * Table cell renderer and editor built on two ItemView objects: one draws cells and the other
 * edits them. Editing starts only for events without modifier keys, and mouse events also need
 * enough clicks. The value handed back to the table is the same object given to the editor when
 * editing began.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RecipeCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
{
	Vector listeners;
	ItemView renderer;
	ItemView editor;
	Object editedValue;
	Object renderedValue;
	ChangeEvent changeEvent;
	int clickCount;
		
	public RecipeCellEditor(ItemView renderer, ItemView editor, int clickCount)
	{
		super();
		listeners = new Vector();
		this.renderer = renderer;
		this.editor = editor;
		this.clickCount = clickCount;
		changeEvent = new ChangeEvent(this);
	}
	
	/**
	 * Forwards to setAmount on both views. The editor may be null, for a view-only cell, but the
	 * renderer must not be.
	 */
	public void setIndex(int index)
	{
		if(editor != null)
			editor.setAmount(index);
		renderer.setAmount(index);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object values, boolean isSelected, boolean hasFocus, int rowNumber, int columnNumber)
	{
	    // A null value prints a stack trace and returns a placeholder label instead of reaching
	    // the renderer.
	    if(values == null) try {throw new Exception("TableCellEditorRenderer.getTableCellRendererComponent, called with null!!");}
			catch(Exception e) { e.printStackTrace(); return new JLabel("NULL");}
		renderer.setItem(values, isSelected);
		
		return renderer.getView();
	}
  
	public Component getTableCellEditorComponent(JTable table, Object values, boolean isSelected, int rowNumber, int columnNumber)
	{
		editor.setItem(values, isSelected);
		
		// getCellEditorValue returns this original object, not the editor's getItem(), so the
		// table receives the same instance it passed in.
		editedValue = values;
		renderedValue = editor.getItem();

		return editor.getView();
	}
	
	public Object getCellEditorValue()
	{
		return editedValue;
	}

	/**
	 * Rules in order: no editor means never editable; a null event, as from a programmatic edit,
	 * is always editable; Alt, Ctrl, Meta or Shift blocks editing; a non-mouse input event such as
	 * a key press allows it; a mouse event needs at least clickCount clicks, so with 2 a single
	 * click is refused. Any other event type gives false.
	 */
	public boolean isCellEditable(EventObject eventObject)
	{
		if(editor != null)
		{
			if((eventObject == null))
			{
				return true;
			}
			else
			if(eventObject instanceof InputEvent)
			{
				InputEvent inputEvent = (InputEvent) eventObject;
				
				if(inputEvent.isAltDown() || inputEvent.isControlDown() || inputEvent.isMetaDown() || inputEvent.isShiftDown())
				{
					return false;
				}
				else
				{
					if(!(eventObject instanceof MouseEvent))
					{
						return true;
					}
					else
					{
						MouseEvent mevent = (MouseEvent) eventObject;
						
						if(mevent.getClickCount() >= clickCount)
							return true;
					}
				}
			}
		}

		return false;
	}
	
	public boolean stopCellEditing()
	{
		// Reads isEditable before firing, and the editing-stopped event is sent whatever that
		// value is.
		boolean b = editor.isEditable();
	
		fireEditingStopped();
		
		return b;
	}
	
	public void setEditorIndex(int i)
	{
		// Goes to the editor's setIndex, unlike setIndex above, which calls setAmount on both
		// views.
		editor.setIndex(i);
	}
	
	public ItemView getEditor()
	{
		return editor;
	}
}
