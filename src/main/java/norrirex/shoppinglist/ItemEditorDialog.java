package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * A UI for editing a list of items with a save button, a cancel
 * button, and a scrolling region.
 * 
 * 
 *
 */
public class ItemEditorDialog extends JDialog

{

    protected JToolBar toolBar;

    protected JButton addButton;
    protected JButton removeButton;
    protected JButton cancelButton;
    protected JButton okButton; // equivalent to saveButton

    /**
     * Must also be a JComponent. layoutDialog casts it to one and shows it inside the scroller,
     * and any other type throws ClassCastException.
     */
    protected EditorCallbacks callbacks;
    
    protected String message;

    public ItemEditorDialog(EditorCallbacks callbacks, 
    		                        String title, 
    		                        String message) 
    {

        // With no owner frame, the dialog is modal, so the caller is blocked until the dialog is
        // closed.
        super((JFrame) null, title, true);
        this.callbacks = callbacks;
        this.message = message;
        
        // layoutDialog ends by showing the dialog. This must stay the last step, because the modal
        // show blocks here.
        layoutDialog();
        
    }

    /**
     * Lays out dialog, which has a scrolling region containing the
     * callbacks component in the center, a JToolBar at the 
     * top, and a message area below that.
     * 
     */
    public void layoutDialog()
    {
        // This part closes dialog on the menu shortcut key + W
        // or on Escape.
        KeyStroke closeKeyStroke = KeyStroke.getKeyStroke
        		(KeyEvent.VK_W, Toolkit.getDefaultToolkit()
        				.getMenuShortcutKeyMask());
        
        ((JComponent) this.getContentPane()).getInputMap
        ( JComponent.WHEN_IN_FOCUSED_WINDOW).put
        (closeKeyStroke, "close");
        
        // Escape is mapped to the same "close" action as the menu shortcut key + W.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke
        (KeyEvent.VK_ESCAPE, 0);
        ((JComponent) this.getContentPane()).getInputMap
        ( JComponent.WHEN_IN_FOCUSED_WINDOW).put
        (escapeKeyStroke, "close");
        
        ((JComponent) this.getContentPane()).getActionMap().put
        ("close", new CloseAction5(this));
        // The window's close box also disposes, so all three ways of closing behave the same.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // add margins to whatever component is presenting data 
        ((JComponent) callbacks).setBorder
        (BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // now create a scroller for handling large data sets
        JScrollPane scroller = new JScrollPane
        (((JComponent) callbacks));
        // The vertical bar is always shown, even when the data fits.
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.
        		VERTICAL_SCROLLBAR_ALWAYS);
        scroller.getViewport().setBackground(Color.WHITE);
        scroller.getViewport().setOpaque(true);

        // limit the initial visible height of the data
        scroller.getViewport().setExtentSize(new Dimension
        (((JComponent) callbacks).getWidth(), 400));
        this.getContentPane().add(scroller, BorderLayout.CENTER);

        // Create toolbar
        buildToolBar();

        // pack must come before centering, because the location uses the packed size.
        pack();
        
        // center the dialog on the main window
        Point windowCenter = ShoppingList.getWindowCenter();
        
        // Example: a window centre of (600, 400) and a size of 300 x 200 place the dialog at (450,
        // 300).
        setLocation(windowCenter.x - this.getSize().width / 2, 
        		           windowCenter.y - this.getSize().height / 2);

        this.show();
      
    }

    private void buildToolBar()
    {
        // and the toolbar.
        toolBar = new JToolBar();
        toolBar.setFloatable(false); // disallow undocking
        // of toolbar
        toolBar.setBackground(ShoppingList.getToolBarColor());

        // These buttons only pass the request on to the callbacks. Any change to the data happens
        // there.
        addButton = AppUtils.createIconButton
        (AppUtils.loadIcon("plus.png"), 
        		Messages.getMessage("addButton"));
        addButton.addActionListener(new AddListener(this));

        removeButton = AppUtils.createIconButton
        (AppUtils.loadIcon("delete.png"), 
        		Messages.getMessage("removeButton"));
        removeButton.addActionListener(new RemoveListener(this));

        // The cast to ImageIcon picks the createIconButton overload for a null icon, so OK and
        // Cancel show only text.
        okButton = AppUtils.createIconButton
        ((ImageIcon) null, Messages.getMessage
        		("OKButton"));
        // The dialog closes only if saving succeeds. On failure it stays open.
        okButton.addActionListener(new SaveListener2(this));

        cancelButton = AppUtils.createIconButton
        ((ImageIcon) null, Messages.getMessage
        		("cancelButton")); 
        cancelButton.addActionListener(new CloseListener(this));

        toolBar.add(addButton);
        toolBar.add(removeButton);
        toolBar.addSeparator();
                    
        toolBar.add(okButton);
        // This wider fixed gap separates Cancel from OK.
        toolBar.addSeparator(new Dimension(7, 7));
        toolBar.add(cancelButton);
        
        GridBagPanel toolBarPanel = new GridBagPanel();
        toolBarPanel.setOpaque(false);
        
        toolBarPanel.addWithMargins(toolBar,0,0,1,1,
        		0,0,1.0d,0,2);
        // The message is read-only and wraps at word boundaries below the toolbar.
        JTextArea messageArea = new JTextArea(this.message);
        
        messageArea.setWrapStyleWord(true);
        messageArea.setLineWrap(true);
        messageArea.setEditable(false);
        
        messageArea.setBorder(BorderFactory
        		          .createEmptyBorder(5, 5, 5, 5));
        
        toolBarPanel.addWithMargins(messageArea,0,1,1,
        		1,0,0,1.0d,0,2);
        this.getContentPane().add(toolBarPanel, BorderLayout.NORTH);
    
    }

}
