/*
 * Paints the label's text itself in a 36 point font with a black shadow and a yellow face,
 * centered in the label's current size. Since it never calls the superclass painting, alignment or
 * other label settings do not change where the text is drawn.
 */
package norrirex.shoppinglist.setup.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.JLabel;

public class TitleLabel extends JLabel {

    @Override
    protected void paintComponent(Graphics g){
	Graphics2D g2=(Graphics2D)g;
	g2.setRenderingHint(
	  RenderingHints.KEY_TEXT_ANTIALIASING,
	  RenderingHints.VALUE_TEXT_ANTIALIAS_ON
	);
	int w=getSize().width;
	int h=getSize().height;
	Font baseFont=g2.getFont();
	Font largeFont=baseFont.deriveFont(36.0f);
	g2.setFont(largeFont);
	FontRenderContext ctx=g2.getFontRenderContext();
	float strWidth=(float)largeFont.getStringBounds(getText(),ctx).getWidth();
	LineMetrics lm=largeFont.getLineMetrics(getText(),ctx);
	// Same centering as HoverButton: half the spare width, and a baseline that puts the line box
	// in the vertical middle.
	float xStart=0.5f*(w-strWidth);
	float y=0.5f*((float)h+lm.getHeight())-lm.getDescent();
	g2.setPaint(Color.black);
	// The shadow is offset by two pixels on each axis before the yellow text is drawn over it.
	g2.drawString(getText(),xStart+2.0f,y+2.0f);
	g2.setPaint(Color.yellow);
	g2.drawString(getText(),xStart,y);
    }

}
