/*
 * Image panel for a scroll pane that asks for a fixed viewport size, scrolls one pixel per arrow
 * step and one visible page per block step. It never stretches to the viewport, so an image larger
 * than the viewport scrolls rather than being fitted.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
* RecipeImagePanel with a fixed preferred viewport size, scrolling one pixel per unit and one visible page per block.
**/
public class FixedSizeImagePanel extends RecipeImagePanel implements Scrollable{
		int viewportWidth;
		int viewportHeight;

		public FixedSizeImagePanel(BufferedImage i, int prefWidth, int prefHeight, int viewportWidth, int viewportHeight, boolean draggable, boolean zoomable) {
			super(i, prefWidth, prefHeight, draggable, zoomable);
			this.viewportWidth = viewportWidth;
			this.viewportHeight = viewportHeight;
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return new Dimension(viewportWidth, viewportHeight);
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			// A block step moves by the visible extent in that direction; a view 300 pixels tall
			// moves 300 pixels.
			if (orientation == SwingConstants.VERTICAL)
				return visibleRect.height;
			else
				return visibleRect.width;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			// Returning false keeps the panel at its own preferred height, so scroll bars appear
			// when it is taller than the viewport.
			return false;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return false;
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 1;
		}

}
