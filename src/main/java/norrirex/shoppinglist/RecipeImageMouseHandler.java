/*
 * Turns mouse gestures on a RecipeImagePanel into a rectangular selection by writing the panel's
 * selection and dragStart fields directly. A press on an image records the start point, each drag
 * rebuilds the rectangle from it, and a click clears both. Every change repaints the panel and
 * notifies its listeners.
 */
package norrirex.shoppinglist;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class RecipeImageMouseHandler extends MouseAdapter implements MouseMotionListener{
	final RecipeImagePanel panel;

	/**
	 * Simple mouse handler for selecting an area of the panel's image.
	 */
	public RecipeImageMouseHandler(RecipeImagePanel panel) {
		super();
		this.panel = panel;
	}
	
	public void mousePressed(MouseEvent event) {
		if (panel.image == null)
			return; 
		//starting selection again
		panel.selection = null;
		panel.dragStart = new Point(event.getPoint());
		panel.repaint();
		panel.notifyListeners();
	}
	
	public void mouseDragged(MouseEvent event) {
		if (panel.dragStart == null)
			return;
		
		//updating the selection
		int x = panel.dragStart.x;
		int y = panel.dragStart.y;
		
		//this supports all quadrants
		int w = (event.getX() - x);
		int h = (event.getY() - y);
		if (w < 0) {
			x += w;
			w = -w;
		}
		if (h < 0) {
			y += h;
			h = -h;
		}
		
		panel.selection = new Rectangle(x, y, w, h);
		panel.repaint();
		panel.notifyListeners();
	}
	
	public void mouseMoved(MouseEvent event){}
	
	public void mouseClicked(MouseEvent event) {
		if (panel.image == null)
			return;
		
		//clearing the selection
		panel.selection = null;
		panel.dragStart = null;
		panel.repaint();
		panel.notifyListeners();
	}

}
