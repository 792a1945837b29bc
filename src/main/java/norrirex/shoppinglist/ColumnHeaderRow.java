/*
 * Builds the header row above the item rows by reusing the ItemRowPanel layout with every data
 * field replaced by a column title. The constructor builds a read-only row and shrinks its fonts.
 * It then swaps the leading spacer for a ColumnHeaderSpacer. applyColumnSettings must be called
 * with the column flags to set each title and decide which columns show. The flag index for each
 * column matches the one ItemRowPanel.showItem uses for record rows, so header and rows show the
 * same columns.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class ColumnHeaderRow extends ItemRowPanel {

	public ColumnHeaderRow(int width, int nameWidth, boolean coloredText) {
		// The header has no tree or repository and is not editable. The superclass therefore
		// builds the spacer branch, with no remove button and no unit label. coloredText still
		// decides whether the trailing button columns are added.
		super(null, null, false, width, nameWidth, coloredText);
		setBackground(Color.WHITE);
		
		// adjust font size to make the names a bit smaller
		Font currentFont = nameArea.getFont();
		// One point smaller than the name font, read after the superclass may have applied the
		// coloured text font; a 12 pt font becomes 11 pt.
		Font font2 = currentFont.deriveFont(currentFont.getSize2D() - 1);
		nameArea.setFont(font2);
		commentArea.setFont(font2);
		aisleArea.setFont(font2);
		sizeArea.setFont(font2);
		brandArea.setFont(font2);
		barcodeLabel.setFont(font2);
		supplierLabel.setFont(font2);
		quantityArea.setFont(font2);
		pricePerUnitLabel.setFont(font2);
		priceLabel.setFont(font2);
		
		// replace spacer with the header spacer panel
		remove(spacer);
		JPanel line = new ColumnHeaderSpacer(this);
		line.setOpaque(false);
		// Placed in grid column 0, row 0, the cell the removed spacer held, so the title columns
		// keep the same positions as in the item rows.
		addWithMarginsAnchored(line, 0, 0, 1, 1, 2, 0, 0, 0, 0, GridBagConstraints.NORTH);
	}

	/**
	 * The height is fixed at 14 for the preferred, minimum and maximum sizes, so a layout can
	 * neither stretch nor squash the header; the width comes from the constructor or setWidth.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, 14);
	}

	public Dimension getMinimumSize() {
		return new Dimension(width, 14);
	}

	public Dimension getMaximumSize() {
		return new Dimension(width, 14);
	}

	/**
	 * The flags array needs at least ten entries: 0 aisle, 1 name, 2 brand, 3 size, 4 barcode, 5
	 * supplier, 6 quantity, 7 comment, 8 price per unit, 9 price.
	 */
	public void applyColumnSettings(SupermarketSnapshot state) {
		boolean[] columnsVector = state.getFlags();
		
		nameArea.setVisible(columnsVector[1]);
		nameArea.setText(Messages.getMessage("articleNameColumnName"));
		nameArea.setEditable(false);
		nameArea.setBorder(null);
		
		commentArea.setVisible(columnsVector[7]);
		commentArea.setText(Messages.getMessage("ingredientCommentColumnTitle"));
		// The placeholder takes the comment's cell when the comment column is hidden.
		commentPlaceholder.setVisible(!commentArea.isVisible());
		commentArea.setEditable(false);
		commentArea.setBorder(null);
		
		aisleArea.setVisible(columnsVector[0]);
		aisleArea.setText(Messages.getMessage("aisleColumnName"));
		
		sizeArea.setVisible(columnsVector[3]);
		sizeArea.setText(Messages.getMessage("articleSizeColumnName"));
		
		brandArea.setVisible(columnsVector[2]);
		brandArea.setText(Messages.getMessage("articleBrandColumnName"));
		
		barcodeLabel.setVisible(columnsVector[4]);
		barcodeLabel.setText(Messages.getMessage("articleBarcodeColumnName"));
		
		supplierLabel.setVisible(columnsVector[5]);
		supplierLabel.setText(Messages.getMessage("articleSupplierIdColumnName"));
		
		// quantity column title
		quantityArea.setVisible(columnsVector[6]);
		quantityArea.setText(Messages.getMessage("ingredientQuantityUnitColumnTitle"));
		quantityArea.setEditable(false);
		quantityArea.setBorder(null);
		
		pricePerUnitLabel.setVisible(columnsVector[8]);
		pricePerUnitLabel.setText(Messages.getMessage("articlePricePerUnitColumnName"));
		
		priceLabel.setVisible(columnsVector[9]);
		priceLabel.setText(Messages.getMessage("articlePriceColumnName"));
		
		// image buttons column: hide buttons
		supermarketButton.setVisible(false);
		lockButton.setVisible(false);
		unlockButton.setVisible(false);

		// Re-adding and packing the row in its own window makes the layout take the new visibility
		// and texts into account.
		window.getContentPane().removeAll();
		window.getContentPane().add(this);
        window.pack();
        window.setSize(window.getSize().width, 500);
	}
}
