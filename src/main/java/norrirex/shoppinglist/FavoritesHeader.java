package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * This class provides a header panel for the columns of favorites
 * Panel consists of columns only and has a column size of parent's 
 * tree and row height of rows 
 * Panel does its best to stay syncronized with tree's columns and rows 
 */
public class FavoritesHeader extends GridBagPanel {
	//columns
	private Color headerBackground = new Color(230, 230, 230);
	private Color background = Color.white;
	//anchor
	private JLabel indentColumn;
	//labels
	private JLabel nameColumnLabel;
	private JLabel urlColumnLabel;
	private JTree tree;
	private int width;
	 
	public FavoritesHeader(JTree tree, int width) {
		this.tree = tree;
		this.width = width;
		int cnt = 0;
		//indent
		indentColumn = new SizedLabel("", getIndentWidth());
		indentColumn.setOpaque(false);
		addWithMargins(indentColumn, cnt++, 0, 1, 1, 0, 0, 0.0, 1.0, GridBagConstraints.BOTH);
		//name
		nameColumnLabel = new SizedLabel(Messages.getMessage("favoriteNameColumnTitle"), SwingConstants.CENTER, 200);
		nameColumnLabel.setBackground(headerBackground);
		nameColumnLabel.setOpaque(true);
		addWithMargins(nameColumnLabel, cnt++, 0, 1, 1, 0, 0, 0.0, 1.0, GridBagConstraints.HORIZONTAL);
		//url
		urlColumnLabel =
			new JLabel(Messages.getMessage("favoriteURLColumnTitle"), SwingConstants.CENTER);
		urlColumnLabel.setBackground(background);
		urlColumnLabel.setOpaque(true);
		// Only the URL column has weightx 1.0, so it takes all extra horizontal space; the name
		// label keeps its 200 size.
		addWithMargins(urlColumnLabel, cnt++, 0, 1, 1, 0, 0, 1.0, 1.0, GridBagConstraints.HORIZONTAL);
	}
	 
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Width comes from the field, not from layout; only the height follows the labels.
		return new Dimension(width, super.getPreferredSize().height);
	}
	
	/**
	 * Returns indent width of parent's tree
	 */
	private int getIndentWidth() {
		//Safe implementation (with depending on ui implementation!)
		//It is impossible to predict an anchor (indent) position for 
		//type of leaf, to keep all in synch the only possibility is to force it!
		return ((BasicTreeUI)tree.getUI()).getRightChildIndent() + 
				((BasicTreeUI)tree.getUI()).getLeftChildIndent() + 5;
	}
	
	/**
	 * Size of the columns must be syncronized with parent's columns size
	 * @param width
	 */
	public void setWidth(int width) {
		// Only stores the value and does not revalidate, so the new width appears on the next
		// layout pass.
		this.width = width;
	}

}
