/*
 * Modal image editor: the constructor builds a scrollable image panel with a toolbar above it,
 * wires each button and shortcut to a small listener that calls back into this dialog, then blocks
 * in show until one of those listeners disposes it. Each change of image, whether from a file, the
 * clipboard, a drop, a rotation, a crop or a removal, passes through setImage, which flushes the
 * replaced image, updates the panel and refreshes the buttons. The confirmed flag is written only
 * by the OK and cancel listeners; the caller reads isConfirmed and getImage after the constructor
 * returns.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * <p>This dialog displays a toolbar such as:</p>
 * <p>[ Open Image... ] [ Paste Image... ] [ Clear Image ] [ Rotate Right ] [ Rotate Left ] [ Crop ] [ OK ] [ Cancel ]</p>
 * <p>This dialog will not return until it is hidden.</p>
 */
public class ImageEditorDialog extends JDialog implements ImageImporter
{
    /**
     * The last directory used for opening a file,
     * so that the directory will still be displayed
     * the next time the user opens a file.
     */ 
    static String lastDirectory = Messages.homeFolder;
    
    /**
     * Whether the user left the dialog
     * by confirming the edit.
     */
    boolean confirmed = false;
    
    /**
     * Holds the image panel; it also receives the transfer handler, so drops anywhere over the
     * visible area are accepted.
     */
    JScrollPane scrollPane;
    
    JToolBar toolBar;
    /**
     * Assigned in buildToolBar; updateButtons reads the delete, rotate and crop buttons, so it
     * must not run before the toolbar exists.
     */
    JButton okButton, cancelButton, deleteButton, selectButton, pasteButton, rotateLeftButton, rotateRightButton, cropButton;
    
    /**
     * Created in initComponents with the initial image; its selection decides whether cropping is
     * enabled, and its change notifications reach updateButtons.
     */
    RecipeImagePanel imagePanel;
    
    /**
     * The image shown in the dialog.
     */
    BufferedImage image = null;
    
    /**
     * Creates the dialog, shows it, and won't
     * return until the dialog is hidden. 
     */
    public ImageEditorDialog( BufferedImage image )
    {
        // A fresh frame that is never shown serves as owner; the true flag makes the dialog modal,
        // so show blocks.
        super( new JFrame(), "", true );
        
        this.image = image;
        
        // Components are built and packed before the change listener is added and updateButtons
        // runs, because both read the panel and the buttons.
        initComponents();
        
        pack();
        
        imagePanel.addListener( new EditorChangeListener( this ) );
        updateButtons();
        
        //add import support through drag'n drop and paste.
        ImageTransferHandler handler = new ImageTransferHandler( this );
        imagePanel.setTransferHandler( handler );
        scrollPane.setTransferHandler( handler );
        
        // Blocks here until the dialog is disposed or hidden, so callers get control back only
        // after the user has finished.
        show();
    }
    
    private void buildToolBar()
    {
        //create toolbar
        toolBar = new JToolBar();
        toolBar.setFloatable( false );
        toolBar.setBackground( ShoppingList.getBackgroundColor() );
        
        //add buttons
        selectButton = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "plus.png" ), Messages.getMessage( "selectButtonText" ), Messages.getMessage( "selectImageTip" ) );
        selectButton.addActionListener( new OpenImageListener( this ) );
        toolBar.add( selectButton );
        pasteButton = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "paste.png" ), Messages.getMessage( "pasteButtonText" ), Messages.getMessage( "pasteImageTip" ) );
        pasteButton.addActionListener( new PasteListener( this ) );
        toolBar.add( pasteButton );
        deleteButton = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "delete.png" ), Messages.getMessage( "removeButton" ), Messages.getMessage( "removeImageTip" ) );
        deleteButton.addActionListener( new RemoveImageListener( this ) );
        toolBar.add( deleteButton );
        rotateRightButton = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "rotateRight.png" ), Messages.getMessage( "rotateRightButtonText" ), Messages.getMessage( "rotateRightImageTip" ) );
        rotateRightButton.addActionListener( new RotateRightListener( this ) );
        toolBar.add( rotateRightButton );
        rotateLeftButton = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "rotateLeft.png" ), Messages.getMessage( "rotateLeftButtonText" ), Messages.getMessage( "rotateLeftImageTip" ) );
        rotateLeftButton.addActionListener( new RotateLeftListener( this ) );
        toolBar.add( rotateLeftButton );
        cropButton = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "cut.png" ), Messages.getMessage( "cropButtonText" ), Messages.getMessage( "cropImageTip" ) );
        cropButton.addActionListener( new CropListener( this ) );
        toolBar.add( cropButton );
        // OK and Cancel carry no icon; OK marks the edit confirmed, while Cancel, like the close
        // shortcuts, marks it unconfirmed.
        okButton = AppUtils.createIconButtonWithTooltip( ( ImageIcon ) null, Messages.getMessage( "OKButton" ), Messages.getMessage( "quitSaveTip" ) );
        okButton.addActionListener( new ConfirmEditListener( this ) );
        toolBar.add( okButton );
        toolBar.addSeparator( new Dimension( 7, 7 ) );
        cancelButton = AppUtils.createIconButtonWithTooltip( ( ImageIcon ) null, Messages.getMessage( "cancelButton" ), Messages.getMessage( "quitCancelTip" ) );
        cancelButton.addActionListener( new CancelEditListener( this ) );
        toolBar.add( cancelButton );
        
        //shortcut for paste
        KeyStroke pasteStroke = KeyStroke.getKeyStroke( KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );
        ( ( JComponent ) getContentPane() ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( pasteStroke, "paste" );
        ( ( JComponent ) getContentPane() ).getActionMap().put( "paste", new PasteAction( this ) );

        // Menu-shortcut W and Escape share the close key, which runs the same logic as the Cancel
        // button; like the paste binding, they sit on the content pane in WHEN_IN_FOCUSED_WINDOW
        // mode, so they fire whichever child has focus.
        KeyStroke closeKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );
        ( ( JComponent ) getContentPane() ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( closeKeyStroke, "close" );
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        ( ( JComponent ) getContentPane() ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( escapeKeyStroke, "close" );
        ( ( JComponent ) getContentPane() ).getActionMap().put( "close", new CancelEditAction( this ) );
        
        // The toolbar goes north; initComponents has already placed the scroll pane in the center.
        getContentPane().add( toolBar, BorderLayout.NORTH );
    }
    
    /**
     * @see ImageImporter#importImage(Image)
     */
    @Override
    public boolean importImage( Image image )
    {
        // The tracker blocks until the image has loaded, so the width and height read below are
        // real sizes rather than -1; an interruption is ignored and the wait ends there.
        MediaTracker t = new MediaTracker( getContentPane() );
        t.addImage( image, 0 );
        try
        {
            t.waitForAll();
        }
        catch( InterruptedException ex ){}
        // The parameter shadows the field: setImage installs a blank RGB image of the source's
        // size and flushes the previous one, then the source is drawn into this.image, which drops
        // any alpha; the method returns true in every case.
        setImage( new BufferedImage( image.getWidth( null ), image.getHeight( null ), BufferedImage.TYPE_INT_RGB ) );
        Graphics2D graphics = this.image.createGraphics();
        graphics.drawImage( image, 0, 0, null );
        graphics.dispose();
        image.flush();
        return true;
    }
    
    /**
     * @see ImageImporter#importStream(ByteArrayInputStream)
     */
    @Override
    public boolean importStream( ByteArrayInputStream s )
    {
        // The stream is decoded as a PICT picture only on Mac OS; elsewhere, or when the
        // conversion throws, the method returns false and the image is unchanged.
        if( Messages.isMacOs() )
        {
            try {
            setImage( QuicktimeUtil.pictToBufferedImage( s ));
            return true;
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Pastes an image from the clipboard.
     */
    public void pasteFromClipboard()
    {
        try
        {
            // get the clipboard and its contents
            Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The image flavor is tried before the Mac-only PICT flavor, and content that neither
            // can read produces a beep; the contents are fetched again for the actual read.
            Transferable contents = clipBoard.getContents( this );
            // read the contents as an Image, if that's what it is
            if( contents.isDataFlavorSupported( DataFlavor.imageFlavor ) )
            {
                importImage( ( Image ) clipBoard.getContents( this ).getTransferData( DataFlavor.imageFlavor ) );
            }
            else if( Messages.isMacOs() && contents.isDataFlavorSupported( ShoppingList.pictFlavor ))
            {
                importStream( ( ByteArrayInputStream ) clipBoard.getContents( this ).getTransferData( ShoppingList.pictFlavor ));
            }
            else
            {
                // nothing suitable
                Toolkit.getDefaultToolkit().beep();
            }
        }
        catch( UnsupportedFlavorException ex )
        {
        	ex.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
        }
        catch( IOException ex )
        {
            ex.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
        }
        catch( Exception ex )
        {
        	// Any other failure is printed and answered with the same beep.
        	ex.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
        }
    }
    
    private void initComponents()
    {
    	// The panel is created with the current image, which may be null, before the toolbar is
    	// built onto the same content pane.
    	imagePanel = new FixedSizeImagePanel( image, 600, 600, 600, 600, true, true );
        scrollPane = new JScrollPane( imagePanel );
        getContentPane().add( scrollPane, BorderLayout.CENTER );
        buildToolBar();
    }
    
    /**
     * Whether the user confirmed the edit.<br>
     * Call this method after the dialog
     * is hidden.
     */
    public boolean isConfirmed()
    {
        // Stays false unless the OK listener ran; Cancel and the close shortcuts set it false, and
        // closing the window any other way leaves it false.
        return confirmed;
    }
    
    /**
     * Gets the image which is currently
     * being edited in this dialog.
     */
    public BufferedImage getImage()
    {
        return image;
    }
    
    public void setImage( BufferedImage image )
    {
        // Flushing only when a different image replaces the current one avoids flushing an image
        // that stays installed; null is accepted and clears the panel.
        if( this.image != null && this.image != image)
        {
            this.image.flush();
        }
        this.image = image;
        imagePanel.setImage(image);
        updateButtons();
    }
    
    /** 
     * Disposes the dialog and flushes
     * the image resources.
     */
    @Override
    public void dispose()
    {
        // The window is released first, then the current image's cached resources; the reference
        // itself is kept for getImage.
        super.dispose();
        if( image != null )
        {
            image.flush();
        }
    }
    
    /**
     * Enables or disables the buttons
     * of the toolbar depending on whether
     * an image is present.
     */
    public void updateButtons()
    {
        // Delete and both rotations need an image, while crop depends only on the panel's
        // selection; open, paste, OK and Cancel are never changed here.
        deleteButton.setEnabled( image != null );
        rotateRightButton.setEnabled( image != null );
        rotateLeftButton.setEnabled( image != null );
        cropButton.setEnabled( imagePanel.hasSelection() );
    }
    
}
