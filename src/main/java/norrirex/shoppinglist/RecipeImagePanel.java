package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *
 * Displays a selectable image within the given size.
 * The image will be centered in the panel. The panel notifies the listeners that have subscribed to it
 * when the image or the selection changes.
 *  
 */
public class RecipeImagePanel extends JPanel {

	int minWidth, minHeight;	//the minimum (and preferred) size. Set explicitly already
	int width, height;			//the current size (either minimum, or the image size as fitted in the dialog
	BufferedImage image = null;
	boolean fixedSize;
	boolean selectable;
	RecipeImageMouseHandler selectionHandler = null;
	double scale = 1.0;
	Vector listeners = new Vector();
	Rectangle selection = null;
	Point dragStart = null;

	public RecipeImagePanel(BufferedImage image, int width, int height, boolean fixedSize, boolean selectable) {
		setBackground(Color.WHITE);
		setOpaque(true);
		minWidth = width;
		this.width = width;
		minHeight = height;
		this.height = height;
		this.fixedSize = fixedSize;
		this.selectable = selectable;
		
		// Only selectable panels react to the mouse.
		if (selectable) {
			selectionHandler = new RecipeImageMouseHandler(this);
			addMouseListener(selectionHandler);
			addMouseMotionListener(selectionHandler);
		}
		setImage(image);
	}
	
	/**
	 * Add a listener, that will be notified when the image or the selection area in the image changes.
	 * @param listener the listener that should be notified
	 */
	public void addListener(Savable listener) {
		listeners.add(listener);
	}
	
	/**
	 * Runs on every drag step as well as on image changes, so each listener's save() is called
	 * repeatedly.
	 */
	public void notifyListeners() {
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			Savable listener = (Savable)e.nextElement();
			listener.save();
		}
	}
	
	
	/**
	 * Set the image for this panel. The previous image (if different) is released.
	 * @param image image to use
	 */
	public void setImage(BufferedImage image) {
		if (this.image != null && this.image != image)
			this.image.flush();
		this.image = image;
		// Size restarts from the minimum so a smaller new image shrinks the panel back.
		width = minWidth;
		height = minHeight;
		if (this.image != null && !fixedSize) {
			/* change the size if only if the image is larger than the allotted space
			 * (otherwise, the button panels would "jump around" for small images.
			 */
			if (image.getWidth() > minWidth)
				width = image.getWidth();
			if (image.getHeight() > minHeight)
				height = image.getHeight();
		}
		// Old selection coordinates refer to the previous image.
		selection = null;
		dragStart = null;
		revalidate();
		repaint();
		notifyListeners();
	}
	
	public void releaseImage() {
		//releasing the current image
		if (image != null)
			image.flush();
	}	
	
	/**
	 * Minimum, preferred and maximum are equal so layouts keep the panel at exactly this size.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(width, height);
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}
	
	public Dimension getMaximumSize() {
		return new Dimension(width, height);
	}
	
	public boolean hasSelection() {
		return (selection != null);
	}
	
	/**
	 * Get the bounds of the selection. This is the selection area, relative to the top left point of the image (as it has been sized). 
	 * @return selection area, in coordinates relative to the bounds of the image itself.
	 */
	public Rectangle getSelectionBounds() {
		// Needs both image and selection to be non-null. Uses the scale stored by the last paint,
		// so the result matches only once the image has been painted at the current size. For
		// example, with a 400x300 panel and an 800x400 image, scale is 0.5 and the painted top is
		// 50; selection (100,20,50,100) clips to y=50, h=70 and maps to (200,0,100,140).
		double paintedImageWidth = image.getWidth() * scale;
		double paintedImageHeight = image.getHeight() * scale;
		double paintedImageLeft = (width - paintedImageWidth)/2.0;
		double paintedImageTop = (height - paintedImageHeight)/2.0;
		
		double x = selection.x;
		double y = selection.y;
		double w = selection.width;
		double h = selection.height;
		
		//crop selection to the image, but to the *painted* image (i.e. using scale, etc.
		if (x < paintedImageLeft) {
			w -= (paintedImageLeft - x);
			x = paintedImageLeft;
		}
		if (y < paintedImageTop) {
			h -= (paintedImageTop - y);
			y = paintedImageTop;
		}
		if ((x+w) > (paintedImageLeft + paintedImageWidth))
			w = (paintedImageLeft + paintedImageWidth - x);
		if ((y+h) > (paintedImageTop + paintedImageHeight))
			h = (paintedImageTop + paintedImageHeight - y);
		
		Rectangle bounds = new Rectangle((int)Math.floor((x-paintedImageLeft)/scale), 
				(int)Math.floor((y-paintedImageTop)/scale), 
				(int)Math.floor((w)/scale), 
				(int)Math.floor((h)/scale));
		return bounds;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		if (image != null) {
			//get the scale at which the image will be painted
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			scale = 1.0;
			// Only shrinks to fit; images smaller than the panel are drawn at natural size with
			// scale 1.
			if (imageWidth > width || imageHeight > height) {
				scale = Math.min(((double)width)/imageWidth, ((double)height)/imageHeight);
			}
			
			
			int paintWidth = (int)(imageWidth * scale);
			int paintHeight = (int)(imageHeight * scale);
			// Destination corners centre the scaled image; the source is the whole image.
			g.drawImage(image, (width-paintWidth)/2, (height-paintHeight)/2, (width+paintWidth)/2, (height+paintHeight)/2, 0, 0, image.getWidth(), image.getHeight(), null);
			
			/*
			 * paint the selection rectangle as a partially transparent layer (if any). 
			 * The outline is drawn in less transparent mode.
			 */
			if (selection != null) {
				g.setColor(new Color(210, 210, 255, 200));
				g.drawRect(selection.x, selection.y, selection.width, selection.height);
				g.setColor(new Color(230, 230, 255, 100));
				g.fillRect(selection.x, selection.y, selection.width, selection.height);
			}
		}
	}
}
