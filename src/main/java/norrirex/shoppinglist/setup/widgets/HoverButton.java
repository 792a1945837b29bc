/*
 * Draws a button as a cyan box with large centered text, a black shadow and a yellow face that
 * turns orange while the mouse is over it. HoverListener calls enterHover and exitHover, which set
 * the state and repaint.
 */
package norrirex.shoppinglist.setup.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.JButton;

public class HoverButton extends JButton {
    /**
     * Zero for normal and one for hovered; it picks the text color in paintComponent.
     */
    int hoverState=0;
    public HoverButton(int loc){
        // The constructor argument sets the preferred width and the height is fixed at 80.
        setPreferredSize(new Dimension(loc,80));
        setBorder(null);
        this.addMouseListener(new HoverListener(this));
    }

    @Override
    protected void paintComponent(Graphics g){
	Graphics2D g2=(Graphics2D)g;
	g2.setRenderingHint(
		RenderingHints.KEY_TEXT_ANTIALIASING,
		RenderingHints.VALUE_TEXT_ANTIALIAS_ON
	);
	int w=getWidth();
	int h=getHeight();
	Font baseFont=g2.getFont();
	Font largeFont=baseFont.deriveFont(36.0f);
	g2.setFont(largeFont);
	g2.setColor(new Color(0,183,239));
	g2.fillRect(0,0,w,h);
	FontRenderContext ctx=g2.getFontRenderContext();
	float strWidth=(float)largeFont.getStringBounds(getText(),ctx).getWidth();
	LineMetrics lm=largeFont.getLineMetrics(getText(),ctx);
	// Centers the text: with w 150 and text 100 wide, xStart is 25. The baseline centers the line
	// box vertically, so with h 80, line height 40 and descent 8, y is 60 minus 8, giving 52.
	float xStart=0.5f*(w-strWidth);
	float y=0.5f*((float)h+lm.getHeight())-lm.getDescent();
	g2.setPaint(Color.black);
	// The black copy is drawn two pixels right and down, then overdrawn by the colored copy to
	// form a shadow.
	g2.drawString(getText(),xStart+2.0f,y+2.0f);
	switch(hoverState){
	case 0:
	    g2.setPaint(Color.yellow);
	    break;
	case 1:
	    g2.setPaint(Color.ORANGE);
	    break;
	}
	g2.drawString(getText(),xStart,y);

    }

   final void enterHover(MouseEvent event){
	hoverState=1;
	repaint();
    }

   final void exitHover(MouseEvent event){
	hoverState=0;
	repaint();
    }
}
