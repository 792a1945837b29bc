/*
 * ChapterEditorDialog is a modal dialog for moving items between a list and a RecipePicker. Move
 * buttons and drag and drop both carry the items. The list shows a RecipeListModel fed by the
 * dialog, and the picker reports its selection changes back through DragListener callbacks, which
 * turn the move buttons on and off. Pressing OK asks the picker to save its changes and closes the
 * dialog, warning when items are still left in the list.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ChapterEditorDialog
	extends JDialog
    implements DragListener, DataSource
{
	ChapterEditorDialog(JFrame owner, Vector existingItems, Vector allRecipes) {
		super(owner, Messages.get("chapterEditorTitle"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The incoming vector is cloned, so the dialog's own list can change without touching the
		// caller's vector.
		chapterRecipes = (Vector) existingItems.clone();
		this.allRecipes = allRecipes;
		buildLayout();
		setSize(600,400);
		Point location = ShoppingList.getScreenCenter();
		setLocation(location.x - getSize().width / 2,
					location.y - getSize().height / 2);
		// The dialog is modal, so this call returns only after the dialog has been closed.
		show();
	}

	private void buildLayout() {
		getContentPane().setBackground(Color.WHITE);
		
		GridBagPanel gp = new GridBagPanel();
		gp.setOpaque(true);
		gp.setBackground(Color.WHITE);

		// The shared transferHandler is already set here because field initializers run before the
		// constructor body.
		picker = new RecipePicker(allRecipes, false, false , false);
		picker.setListener(this);
		picker.setDragHandler(transferHandler);
		
		list = new RecipeList(true, true);
		list.setTransferHandler(transferHandler);
		model = new RecipeListModel(this);
		list.setModel(model);
		JScrollPane sp = new JScrollPane(list);
		sp.setTransferHandler(transferHandler);
		// The list sits on the left, the move buttons in a middle column below a vertical filler,
		// the picker on the right, and the OK button beneath all three.
		gp.addComponent(sp, 0, 0, 1, 2, 5, 5, 1.0d,
                               1.0d, GridBagConstraints.BOTH);

		moveRightButton = new IconButton(Messages.get("moveRightButton"),
			false);
		moveRightButton.setEnabled(false);
		moveRightButton.addActionListener(new MoveRightAction(this));
		list.addListSelectionListener(new SelectionListener(this));
		moveLeftButton = new IconButton(Messages.get("moveLeftButton"),
			false);
		moveLeftButton.setEnabled(false);
		moveLeftButton.addActionListener(new MoveLeftAction(this));

		GridBagPanel p2 = new GridBagPanel();
		p2.setOpaque(false);
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		p2.addComponent(filler, 0, 0, 1, 1, 5, 5,
						   0.0d, 1.0d, GridBagConstraints.VERTICAL);
		p2.addComponent(moveRightButton, 0, 1, 1, 1, 5, 5,
						   0.0d, 0.0d, GridBagConstraints.NONE);
		p2.addComponent(moveLeftButton, 0, 2, 1, 1, 5, 5,
						   0.0d, 0.0d, GridBagConstraints.NONE);
		
		filler = new JPanel();
		filler.setOpaque(false);
		gp.addComponent(filler, 1, 0, 1, 1, 5, 5,
						   0.0d, 1.0d, GridBagConstraints.VERTICAL);
		gp.addComponent(p2, 1, 1, 1, 1, 5, 5,
						   0.0d, 1.0d, GridBagConstraints.VERTICAL);
		
		gp.addComponent(picker, 2, 0, 1, 2, 5, 5, 1.0d, 1.0d, GridBagConstraints.BOTH);
		okButton = new JButton(Messages.get("OKButton"));
		okButton.setOpaque(false);
		okButton.addActionListener(new OkAction(this));
		gp.addComponent(okButton, 0, 5, 3, 1, 5, 5, 0.0d, 0.0d, GridBagConstraints.NONE);
		getContentPane().add(gp);
    }
	
	@Override
	public void targetChanged() {
		// With nothing selected in the list, the move-right button keeps its current state.
		if (!list.isSelectionEmpty()) {
			moveRightButton.setEnabled(picker.isTargetSelected());
		}
	}

	@Override
	public void pickerSelectionChanged() {
		moveLeftButton.setEnabled(picker.hasSelection());
	}

	@Override
	public void contentsChanged() {
		model.refresh();
		// The selection is cleared because the old indices may no longer match the refreshed
		// model.
		list.clearSelection();
	}

	@Override
	public void itemOpened() {
		//Nothing.
	}

	@Override
	public void itemClosed() {
		//Nothing.
	}

	@Override
	public void editingStarted() {
		//Nothing.
	}

	@Override
	public void editingFinished() {
		//Nothing.
	}

	public void moveRight() {
		picker.addItems(list.getSelectedValues());
	}

	public void moveLeft() {
		picker.removeSelectedItems();
	}

	public void okPressed() {
		picker.saveChanges();
		dispose();
		// Any item still left in the model after saving triggers the warning; the HTML width makes
		// the long message wrap.
		if (model.getSize() > 0) {
			JOptionPane.showMessageDialog(getContentPane(),
				new JLabel("<HTML><DIV style=\"width:400px\">" +
						   Messages.get("notAllRecipesInChapterMss")));
		}
	}

	@Override
    public boolean importData(JComponent jcomponent, Object[] aobj) {
		// Accepts any drop without acting on it.
		return true;
	}

	@Override
    public Object[] getTransferData(JComponent jcomponent) {
		int idx[] = list.getSelectedIndices();
		// For example, selected indices {0, 2} give a two-item array, wrapped as the single
		// element of the returned array.
		Item list[] = new Item[idx.length];
		for (int n = 0; n < idx.length; ++n) {
			list[n] = (Item)model.getElementAt(idx[n]);
		}
		return new Object[] { list };
	}
	
	@Override
    public void exportDone() {
		//Nothing.
	}

	@Override
    public DataFlavor[] getExportFlavors(JComponent jcomponent) {
		return new DataFlavor[] { ShoppingList.RECIPE_FLAVOR };
	}

	@Override
    public DataFlavor[] getImportFlavors(JComponent jcomponent) {
		// Drops are accepted only while the global mode matches the picker's mode; an empty flavor
		// array refuses them.
		if (ModeTracker.getMode() == picker.getMode()) {
			return new DataFlavor[] { ShoppingList.RECIPE_FLAVOR };
		}
		else {
			return new DataFlavor[0];
		}
	}

	@Override
    public DataFlavor[] getFlavorsAt(JComponent jcomponent, int i) {
		return new DataFlavor[0];
	}

	@Override
    public Object[] getDataAt(JComponent jcomponent, int i) {
		return new Object[0];
	}

	RecipeListModel model;
	Vector chapterRecipes;
	Vector allRecipes;
	RecipeList list;  
	RecipePicker picker;
	JButton moveRightButton;
	JButton moveLeftButton;
	JButton okButton;
	/**
	 * Passes this dialog to the handler as its data source.
	 */
	protected DragHandler transferHandler = new DragHandler(this);
}
