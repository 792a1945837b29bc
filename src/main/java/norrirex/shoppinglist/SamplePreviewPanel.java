/*
 * Shows a fixed sample tree, made of a title, one category and three sample texts, with a footnote
 * label below it, so that font settings can be previewed. The tree draws through a
 * TreeNodeRenderer built on three labels held in fields. refreshPreview copies the owner's family,
 * style, size and color choices onto those labels and the footnote, then makes the tree redraw.
 * Before it builds any fonts, refreshPreview checks each size field and restores the field's last
 * accepted text when it is not an integer.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SamplePreviewPanel extends JPanel
{
    JTree tree;
    JLabel footnote;
    ColoredLabel2 textLabel;
    CategoryLabel subtitleLabel;
    PlainLabel titleLabel;
    final FontSettingsPanel owner;

    public SamplePreviewPanel( FontSettingsPanel owner )
    {
        super(); 
        this.owner = owner;
        
        setLayout( new BorderLayout() );
        
        // construct the sample template tree
        setBackground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.black)); 
        ListContext root = new ListContext ( 0, 
            ShoppingList.getDefaultLocale(), "", "" );
        root.setNotes ( Messages.getMessage ( "sampleTitle" ) );
        root.addCategory( 0, 
            Messages.getMessage ( "sampleSubtitle" ), false );
        root.updateCategory ( 0, 
            Messages.getMessage ( "sampleText1" ), "", false );
        root.updateCategory ( 0, 
            Messages.getMessage ( "sampleText2" ), "", false );
        root.updateCategory ( 0, 
            Messages.getMessage ( "sampleText3" ), "", false );
        tree = new JTree();
        // A row height of zero lets the renderer set each row's height, so rows grow or shrink
        // with the chosen font sizes.
        tree.setRowHeight(0);
        tree.setEditable(false);
        tree.setModel ( new DefaultTreeModel ( root ) );
        textLabel = new ColoredLabel2 (" ");
        subtitleLabel = new CategoryLabel(" ");
        titleLabel = new PlainLabel(" ");
        // The renderer is handed these same label objects, which refreshPreview later restyles.
        tree.setCellRenderer ( new TreeNodeRenderer( 
            textLabel, subtitleLabel, titleLabel, true ) );
        tree.setOpaque ( false );       
        footnote = new JLabel(Messages.getMessage ( "sampleFootnote" ));
        
        add(tree, BorderLayout.CENTER);
        add(footnote, BorderLayout.SOUTH);
        // The model must already be set for this path to resolve; expanding root and category 0
        // keeps the category's children visible.
        tree.expandPath ( new TreePath( new Object[] { root, 
            root.getCategory(0) } ) ); // expand inner nodes
    }

    @Override
    public Dimension getPreferredSize() 
    { 
        // Fixed size, whatever fonts are chosen.
        return new Dimension ( 200, 130 );
    } 

    /** Refresh preview panel based on the size fields, style and family boxes, and color buttons. */
    public void refreshPreview()
    {
        // catch errors, revert to last used value
        try { Integer.parseInt ( owner.titleSizeField.getText() );
        // For example, text "14" parses and becomes the new titleSizeOriginal; text "1a" throws,
        // and the field is reset to the stored "14". The size parses further down read the field
        // text as it stands after this step.
        owner.titleSizeOriginal = owner.titleSizeField.getText();
        }
        catch ( NumberFormatException ex ) { owner.titleSizeField.setText
            ( owner.titleSizeOriginal ); }
        // The same check and revert is repeated for the subtitle, text and footnote sizes.
        try { Integer.parseInt ( owner.subtitleSizeField.getText() );
        owner.subtitleSizeOriginal = owner.subtitleSizeField.getText();
        }
        catch ( NumberFormatException ex ) { owner.subtitleSizeField.setText
            ( owner.subtitleSizeOriginal ); }
        try { Integer.parseInt ( owner.textSizeField.getText() );
        owner.textSizeOriginal = owner.textSizeField.getText();
        }
        catch ( NumberFormatException ex ) { owner.textSizeField.setText
            ( owner.textSizeOriginal ); }
        try { Integer.parseInt ( owner.footnoteSizeField.getText() );
        owner.footnoteSizeOriginal = owner.footnoteSizeField.getText();
        }
        catch ( NumberFormatException ex ) { owner.footnoteSizeField.setText
            ( owner.footnoteSizeOriginal ); }

        // change title settings
        Font newFont = AppUtils.createFont( 
            (String)owner.titleFamilyBox.getSelectedItem(), 
            owner.indexToStyle( owner.titleStyleBox.getSelectedIndex() ), 
            Integer.parseInt( owner.titleSizeField.getText() ) );
        titleLabel.setFont ( newFont );
        // All four targets take their foreground from textColorButton, whose icon must be a
        // ColorIcon for these casts to succeed.
        titleLabel.setForeground ( ((ColorIcon)owner.textColorButton.getIcon()).getColor() );

        // change subtitle settings
        newFont = AppUtils.createFont( 
            (String)owner.subtitleFamilyBox.getSelectedItem(), 
            owner.indexToStyle( owner.subtitleStyleBox.getSelectedIndex() ), 
            Integer.parseInt( owner.subtitleSizeField.getText() ) );
        subtitleLabel.setFont ( newFont );
        subtitleLabel.setForeground ( ((ColorIcon)owner.textColorButton.getIcon()).getColor() );

        // change text settings
        newFont = AppUtils.createFont( 
            (String)owner.textFamilyBox.getSelectedItem(), 
            owner.indexToStyle( owner.textStyleBox.getSelectedIndex() ),           
            Integer.parseInt( owner.textSizeField.getText() ) );
        textLabel.setFont( newFont );
        // Only the text label also gets a custom background, taken from the background line color
        // button.
        textLabel.setCustomBackground ( ((ColorIcon)owner.backgroundLineColorButton.getIcon()).getColor() );
        textLabel.setForeground ( ((ColorIcon)owner.textColorButton.getIcon()).getColor() );
                
        // change footnote settings
        newFont = AppUtils.createFont( 
            (String)owner.footnoteFamilyBox.getSelectedItem(), 
            owner.indexToStyle( owner.footnoteStyleBox.getSelectedIndex() ),            
            Integer.parseInt( owner.footnoteSizeField.getText() ) );
        footnote.setFont( newFont );
        footnote.setForeground ( ((ColorIcon)owner.textColorButton.getIcon()).getColor() );

        // A new renderer plus treeDidChange makes the tree measure its rows again; with row height
        // 0, those heights come from the labels just restyled.
        tree.setCellRenderer( new TreeNodeRenderer( 
            textLabel, subtitleLabel, titleLabel, true ) );
        tree.treeDidChange();
    }
}
