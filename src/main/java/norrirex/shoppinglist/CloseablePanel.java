/*
 * White, opaque panel showing a message label beside a small close button. Callers set the text
 * with setMessage and attach their own handling through addCloseListener.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class CloseablePanel extends GridBagPanel
{
	
   JLabel label = new JLabel();
   JButton closeButton;
   
   public CloseablePanel()
   {

	   super();
	   
	   setOpaque(true);
	   setBackground(Color.WHITE);
	   
	   closeButton = new CloseButton(this, 
			   AppUtils.loadScaledIcon("smallRelink.png", 16));
	   // With the fill, border painting and border removed, only the icon shows.
	   closeButton.setContentAreaFilled(false);// clear out default Button 
	   							  //look, else buttons are boxed
	   closeButton.setBorderPainted(false);
	   closeButton.setBorder(null);
	   
	   addWithMargins(label,0,0,1,1,
			   0,0,1.0d,0,2); 
	   addWithMargins(closeButton,1,0,1,1,
			     0,0,0,0,0);
		
	}
	
	public void addCloseListener(ActionListener closeListener){
		
		closeButton.addActionListener(closeListener);
		
	}
	
	
	public void setMessage(String text){
		
		label.setText(text);

	}
	

}
