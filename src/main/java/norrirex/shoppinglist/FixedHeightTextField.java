package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JTextField;

class FixedHeightTextField extends JTextField {
	final BarcodeLookupPanel lookupPanel;

	/**
	 * @param barcodeLookupPanel
	 */
	FixedHeightTextField(BarcodeLookupPanel barcodeLookupPanel) {
		super();
		lookupPanel = barcodeLookupPanel;
	}

	/**
	 * Preferred, minimum and maximum heights are all fixed at 24, so layouts cannot stretch or
	 * squash it vertically; width stays the default.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, 24);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, 24);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(super.getMinimumSize().width, 24);
	}
}
