/*
 * Modal dialog for assigning recipes to chapters: the left list shows the recipes from a copy of
 * the given list that no chapter contains yet, and the right side is a ChapterEditorPanel built on
 * the chapters vector. The move buttons hand the selected left-list recipes to the panel or delete
 * the panel's selected recipes, and every data change reported by the panel reloads the left list.
 * Button states follow the selections in both panes, and closing warns when some recipes are still
 * in no chapter.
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

// works on a copy of the recipe list
public class ChapterEditor extends JDialog
                            implements DataListener, DataTransferHandler
{
    ChapterListModel listModel;
    /**
     * Shallow clone of the recipes passed in; the list model copies it again on each reload.
     */
    Vector recipes;
    /**
     * The caller's chapters vector itself, not a copy; it is handed to the editor panel, and the
     * list model locks it while reading it.
     */
    Vector chapterRecipes;
    BaseItemList list;
    ChapterEditorPanel editor;

    JButton moveRightButton;
    JButton moveLeftButton;
    JButton okButton;

    /**
     * Wraps this dialog as its DataTransferHandler and is installed on the editor panel, the list
     * and the list's scroll pane.
     */
    protected TransferDelegateHandler transferHandler =
        new TransferDelegateHandler(this, 0);

    ChapterEditor(JFrame parent, Vector recipes, Vector chapters)
    {
        super(parent, Messages.getMessage("chapterEditorTitle"), true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.recipes = (Vector)recipes.clone();
        this.chapterRecipes = chapters;
        buildUi();
        setSize(600, 400);
        Point sc = ShoppingList.getWindowCenter();
        // Centres the 600 by 400 window on ShoppingList.getWindowCenter: a centre of (800, 500)
        // puts the top-left corner at (500, 300).
        setLocation(sc.x - getSize().width / 2,
            sc.y - getSize().height / 2);
        // The dialog is modal, so show blocks here until it is closed; everything above must be
        // set up before this call.
        show();
    }
    private void buildUi()
    {
        getContentPane().setBackground(Color.WHITE);

        int y = 0;

        GridBagPanel mainpanel = new GridBagPanel();
        mainpanel.setOpaque(true);
        mainpanel.setBackground(Color.WHITE);

        // edit panel
        editor = new ChapterEditorPanel(chapterRecipes, false, false, false);
        // This dialog receives the panel's edit events, which drive the move-left button and the
        // reload of the left list.
        editor.addEditStateListener(this);
        editor.addFilter(transferHandler);

        list = new BaseItemList(true, true);
        list.setTransferHandler(transferHandler);
        // The model removes every recipe already in a chapter, so the list shows only unassigned
        // recipes.
        listModel = new ChapterListModel(this);
        list.setModel(listModel);
        JScrollPane scrollpane = new JScrollPane(list);
        scrollpane.setTransferHandler(transferHandler);

        mainpanel.addWithMargins(scrollpane, 0, y, 1, 2, 5, 5, 1, 1,
            GridBagConstraints.BOTH);

        // "move right" button
        moveRightButton = new IconButton(Messages.getMessage(
                "moveRightButton"), false);
        // Both move buttons start disabled until a selection makes them usable.
        moveRightButton.setEnabled(false);
        moveRightButton.addActionListener(new MoveRightAction(this));
        // The selection listener enables move right only when the panel also has a chapter
        // selected.
        list.addListSelectionListener(new SelectionListener(this));

        // "move left" button
        moveLeftButton = new IconButton(Messages.getMessage(
                "moveLeftButton"), false);
        moveLeftButton.setEnabled(false);
        moveLeftButton.addActionListener(new MoveLeftAction(this));

        // basket panel
        GridBagPanel basketPanel = new GridBagPanel();
        basketPanel.setOpaque(false);
        JPanel strut1 = new JPanel();
        strut1.setOpaque(false);
        basketPanel.addWithMargins(strut1, 0, 0, 1, 1, 5, 5, 0, 1,
            GridBagConstraints.VERTICAL);
        basketPanel.addWithMargins(moveRightButton, 0, 1, 1, 1, 5, 5, 0, 0,
            GridBagConstraints.NONE);
        basketPanel.addWithMargins(moveLeftButton, 0, 2, 1, 1, 5, 5, 0, 0,
            GridBagConstraints.NONE);
        JPanel strut2 = new JPanel();
        strut2.setOpaque(false);
        mainpanel.addWithMargins(strut2, 1, 0, 1, 1, 5, 5, 0, 1,
            GridBagConstraints.VERTICAL);
        mainpanel.addWithMargins(basketPanel, 1, 1, 1, 1, 5, 5, 0, 1,
            GridBagConstraints.VERTICAL);
        mainpanel.addWithMargins(editor, 2, 0, 1, 2, 5, 5, 1, 1,
            GridBagConstraints.BOTH);

        // close button
        okButton = new JButton(Messages.getMessage("OKButton"));
        okButton.setOpaque(false);
        okButton.addActionListener(new CloseAction(this));
        mainpanel.addWithMargins(okButton, 0, 5, 3, 1, 5, 5, 0, 0,
            GridBagConstraints.NONE);

        // show dialog
        getContentPane().add(mainpanel);
    }

    // DataListener
    @Override
    public void onSelectionChanged()
    {
        // With an empty list selection the button is left as it is; SelectionListener disables it
        // in that case.
        if (!list.isSelectionEmpty())
        {
            moveRightButton.setEnabled(editor.hasChapterSelection());
        }
    }
    @Override
    public void onRecipeSelectionChanged()
    {
        moveLeftButton.setEnabled(editor.hasRecipeSelection());
    }
    @Override
    public void onDataChanged()
    {
        // After the panel changes chapters the left list is rebuilt, so recipes just assigned drop
        // out and removed ones return, and the old selection is dropped.
        listModel.reload();
        list.clearSelection();
    }
    @Override
    public void onEditStarted()
    {
    }
    @Override
    public void onEditFinished()
    {
    }
    @Override
    public void onTableChanged()
    {
    }
    @Override
    public void onRefresh()
    {
    }

    // move item(s) selected in the left pane to the right pane
    public void moveRight()
    {
        editor.addRecipes(list.getSelectedValues());
    }
    // move item selected in the right pane to the left pane
    public void moveLeft()
    {
        editor.deleteSelectedRecipes();
    }
    public void close()
    {
        // Ends any edit in progress in the panel before the dialog goes away.
        editor.stopEditing();
        dispose(); // close
        // A non-empty model means at least one recipe is in no chapter; the 400 pixel HTML width
        // makes the message text wrap.
        if (listModel.getSize() > 0)
        {
            JOptionPane.showMessageDialog(getContentPane(),
                new JLabel("<HTML><DIV style=" +
                    "\"width:400px\">" +
                    Messages.getMessage("notAllRecipesInChapterMss")));
        }
    }

    // DataTransferHandler interface
    @Override
    public boolean importItems(JComponent provider, Object[] items)
    {
        return true;
    }

    @Override
    public Object[] exportItems(JComponent provider)
    {
        // Exports the selected left-list recipes as one Recipe array inside a single-element
        // Object array: selected indices {0, 2} give {Recipe[2]}.
        int[] indices = list.getSelectedIndices();
        Recipe[] recipes = new Recipe[indices.length];
        for (int i = 0; i < indices.length; i++)
        {
            recipes[i] = (Recipe)listModel.getElementAt(indices[i]);
        }
        return new Object[] { recipes };
    }

    @Override
    public void release()
    {
    }
    @Override
    public DataFlavor[] getImportFlavors(JComponent provider)
    {
        return new DataFlavor[] { ShoppingList.recipeListFlavor };
    }
    @Override
    public DataFlavor[] getExportFlavors(JComponent provider)
    {
        // Recipes are offered only when the clipboard is owned by the editor panel's transfer
        // handler; otherwise no flavor is offered.
        if (ClipboardManager.getOwner() == editor.transferHandler)
        {
            return new DataFlavor[] { ShoppingList.recipeListFlavor };
        }
        return new DataFlavor[0];
    }

    @Override
    public DataFlavor[] getFlavorsAt(JComponent provider, int pin)
    {
        return new DataFlavor[0];
    }
    @Override
    public Object[] exportItemsAt(JComponent provider, int pin)
    {
        return new Object[0];
    }
}
