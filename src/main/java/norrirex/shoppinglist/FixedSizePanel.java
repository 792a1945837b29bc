/*
 * Grid panel that always reports a preferred size of 600 by 300 and a maximum size of 600 by 500.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class FixedSizePanel extends GridBagPanel {
	final RecordSync owner;

	FixedSizePanel(RecordSync aRecordSync) {
        owner = aRecordSync;
    }

	@Override
	public Dimension getMaximumSize() {
		return new Dimension (600, 500);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension (600, 300);
	}
}
