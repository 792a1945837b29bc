package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

// Scroll pane with a fixed size for the message area of the email panel
class MessageScrollPane extends JScrollPane {

	final EmailPanel panel; 
	
    MessageScrollPane(EmailPanel panel, Component c) {
        super(c);
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        // Fixed size regardless of content, so the message area never grows with its text.
        return new Dimension(500,150);
    }

    @Override
    public Dimension getMinimumSize() {
        // Same as the preferred size, so the layout never shrinks the pane.
        return new Dimension(500,150);
    }
	    
} // end of MessageScrollPane
