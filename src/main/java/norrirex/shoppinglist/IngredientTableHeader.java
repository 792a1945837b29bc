/*
 * Builds a one-row header of column titles that lines up with the columns of an ingredient tree.
 * Labels are added left to right using a running column counter, with alternating grey and white
 * backgrounds, and most have a fixed width. The panel's preferred width comes from the width field
 * rather than from its contents.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTreeUI;

public class IngredientTableHeader extends GridBagPanel {
    /**
     * Light grey, used on every other column title so that neighbouring columns can be told apart.
     */
    private Color headerBackground = new Color(230,230,230);
    private Color plainBackground = Color.white;
    private JLabel treeColumnLabel;
    private JLabel nameLabel;
    private JLabel quantityLabel;
    private JLabel unitLabel;
    private JLabel commentLabel;
    private JLabel weightLabel;
    private JTree tree;
    private int width;
    public IngredientTableHeader(JTree tree, int width) {
        super();
        this.tree = tree;
        this.width = width;
        int col = 0;

        // first column in table corresponds only to the tree artifacts; use an empty label
        treeColumnLabel = new SizedLabel("", computeIndent());
        treeColumnLabel.setOpaque(false);
        addWithMargins(treeColumnLabel, col++, 0, 1, 1, 0, 0, 0, 1, 1);
        nameLabel = new SizedLabel(Messages.getMessage("ingredientNameColumnTitle"),
            SwingConstants.CENTER, 200);
        nameLabel.setBackground(headerBackground);
        nameLabel.setOpaque(true);
        addWithMargins(nameLabel, col++, 0, 1, 1, 0, 0, 0, 1, 1);
        quantityLabel = new SizedLabel(Messages.getMessage("ingredientQuantityColumnTitle"),
                SwingConstants.CENTER, 60);
        quantityLabel.setBackground(plainBackground);
        quantityLabel.setOpaque(true);
        addWithMargins(quantityLabel, col++, 0, 1, 1, 0, 0, 0, 1, 1);
        unitLabel = new SizedLabel(Messages.getMessage("ingredientUnitColumnTitle"),
                SwingConstants.CENTER, 90);
        unitLabel.setBackground(headerBackground);
        unitLabel.setOpaque(true);
        addWithMargins(unitLabel, col++, 0, 1, 1, 0, 0, 0, 1, 1);        
        // The comment column is the only plain JLabel without a fixed width, and its add call
        // passes 1 in the position where every other call passes 0.
        commentLabel = new JLabel(Messages.getMessage("ingredientCommentColumnTitle"),
                SwingConstants.CENTER);
        commentLabel.setBackground(plainBackground);
        commentLabel.setOpaque(true);
        addWithMargins(commentLabel, col++, 0, 1, 1, 0, 0, 1, 1, 1);        
        weightLabel = new SizedLabel(Messages.getMessage("ingredientWeightColumnTitle"),
            SwingConstants.CENTER, 121);
        weightLabel.setBackground(headerBackground);
        weightLabel.setOpaque(true);
        addWithMargins(weightLabel, col++, 0, 1, 1, 0, 0, 0, 1, 1);
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(width, super.getPreferredSize().height);
    }
    
    /**
     * The tree's UI must be a BasicTreeUI, otherwise the cast throws ClassCastException.
     */
    private int computeIndent() {
        return ((BasicTreeUI)tree.getUI()).getRightChildIndent() + 
            ((BasicTreeUI)tree.getUI()).getLeftChildIndent() + 5;
    }
    
    /**
     * Only stores the value. getPreferredSize reports it at the next layout pass, and nothing here
     * starts one.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
