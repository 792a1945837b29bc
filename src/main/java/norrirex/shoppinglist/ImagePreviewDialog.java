package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This dialog allows to export an image to
 * the hard drive.
 */
public class ImagePreviewDialog extends JDialog
{
    /**
     * The last directory used for exportation,
     * so that the directory will still be displayed
     * the next time the user exports a file.
     */ 
    static String lastDirectory = Messages.homeFolder;
    
    RecipeImagePanel imagePanel;
    
    /**
     * The image shown in the dialog.
     */
    BufferedImage image = null;
    
    /**
     * Creates the dialog, shows it, and won't
     * return until the dialog is hidden. 
     */
    public ImagePreviewDialog( BufferedImage image )
    {
        // Modal dialog owned by a new frame, so the constructor blocks at show() until the dialog
        // is disposed.
        super( new JFrame(), "", true );
        
        this.image = image;
        
        //create toolbar
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable( false );
        toolBar.setBackground( ShoppingList.getBackgroundColor() );
        
        //add buttons
        JButton button = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "save.png" ), Messages.getMessage( "exportButton" ), Messages.getMessage( "imageExportTip" ) );
        // Exporting needs an image; when it is null the save button stays disabled.
        button.setEnabled( image != null );
        button.addActionListener( new SaveImageListener( this ) );
        toolBar.add( button );
        button = AppUtils.createIconButtonWithTooltip( AppUtils.loadIcon( "close.png" ), Messages.getMessage( "closeButton" ), Messages.getMessage( "closeTip" ) );
        button.addActionListener( new CloseListener( this ) );
        toolBar.add( button );
        
        getContentPane().add( toolBar, BorderLayout.NORTH );

        //setup keyboard shortcuts for closing
        KeyStroke closeKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );
        ( ( JComponent ) getContentPane() ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( closeKeyStroke, "close" );
        // Escape and the platform menu key plus W both map to the same close action.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        ( ( JComponent ) getContentPane() ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( escapeKeyStroke, "close" );
        ( ( JComponent ) getContentPane() ).getActionMap().put( "close", new CloseDialogAction( this ) );

        //create panel
        imagePanel = new FixedSizeImagePanel( image, 600, 600, 600, 600, false, false );
        getContentPane().add( new JScrollPane( imagePanel ), BorderLayout.CENTER );
        
        pack();
        
        Point point = ShoppingList.getCenterPoint();
        // Centres on ShoppingList's centre point using the packed size, so pack() must run first.
        setLocation( point.x - getSize().width / 2, point.y - getSize().height / 2 );
        
        // Modal: control returns from here only after the dialog is closed.
        show();
    }
    
    /** 
     * Disposes the dialog and flushes
     * the image resources.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        // The dialog may have been opened without an image.
        if( image != null )
        {
            image.flush();
        }
    }
    
}
