/*
 * Icon button for an ingredient row that always reports a 16 by 16 preferred size, whatever its
 * icon's size.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

class WandButton extends JButton {

				final IngredientRow2 owner;
				
				WandButton(IngredientRow2 owner, Icon icon) {
					super(icon);
					this.owner = owner;
				}
				
				@Override
		        public Dimension getPreferredSize() {
					return new Dimension(16,16);
				}

}
