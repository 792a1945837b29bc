/*
 * Grid panel for a scroll pane that can grow its preferred size to the viewport's visible area and
 * answers the Scrollable questions. It uses a delegate's increments when they are positive.
 * Without a delegate it scrolls 10 pixels per unit and one visible page per block, and it tracks
 * the viewport height whenever it does not track the width. Both tracking flags start false, and
 * no method here changes them.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A FormPanel whose preferred size may be grown to fill the viewport of its scroll pane.
 * Scroll increments are taken from a delegate <code>Scrollable</code> when one is set and it returns a positive value.
 */

public class ViewportFitScrollable extends GridBagPanel implements Scrollable {
		int unitIncrement = 10;
		boolean tracksViewportWidth = false;
		boolean tracksViewportHeight = false;
		boolean fitToViewport = false;
		Scrollable delegate = null;
		JScrollPane scrollPane;
		
		public ViewportFitScrollable(JScrollPane sp, Scrollable delegate, boolean fitToViewport) {
				super();
				this.scrollPane = sp;
				this.delegate = delegate;
				this.fitToViewport = fitToViewport;
		}

		@Override
		public Dimension getPreferredSize() {
				// Each dimension takes the larger of the layout size and the viewport extent; a
				// 300x800 layout in a 500x400 extent gives 500x800, filling the width while
				// scrolling vertically.
				if (fitToViewport) {
						int width = super.getPreferredSize().width;
						int height = super.getPreferredSize().height;
						if (scrollPane.getViewport().getExtentSize().width > width)
								width = scrollPane.getViewport().getExtentSize().width;
						if (scrollPane.getViewport().getExtentSize().height > height)
								height = scrollPane.getViewport().getExtentSize().height;
						return new Dimension(width, height);
				}
				return super.getPreferredSize();
		}

		public void setDelegate(Scrollable delegate) {
			this.delegate = delegate;				
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			// The panel asks for a viewport the size of its own preferred size, which with
			// fitToViewport already includes the current viewport.
			return getPreferredSize();
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle rect, int orientation, int direction) {
			if (delegate == null) {
				if (orientation == SwingConstants.VERTICAL)
					return rect.height;
				else
					return rect.width;
			}
			int increment = delegate.getScrollableBlockIncrement(rect, orientation, direction);
			// A zero or negative increment from the delegate falls back to the visible extent in
			// that direction.
			if (increment > 0)
				return increment;
			if (orientation == SwingConstants.VERTICAL)
				return rect.height;
			else
				return rect.width;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			// Without a delegate this is the inverse of tracksViewportWidth, so by default the
			// panel is sized to the viewport height and does not scroll vertically.
			if (delegate == null)
				return (tracksViewportWidth == false);
			return tracksViewportHeight;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return tracksViewportWidth;
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle rect, int orientation, int direction) {
			if (delegate == null) {
				return unitIncrement;
			}
			int increment = delegate.getScrollableUnitIncrement(rect, orientation, direction);
			// A zero or negative delegate value falls back to the 10-pixel unit increment.
			if (increment > 0)
				return increment;
			else
				return unitIncrement;
		}
 }
