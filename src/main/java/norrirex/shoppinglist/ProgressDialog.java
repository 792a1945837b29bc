package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/** The class to use when making a task which might be longer
 * than a couple of seconds. It provides methods to provide user
 * feedback at run-time. */
public class ProgressDialog extends JDialog
{
  String message;
  int maximum;
  JProgressBar bar;
  JLabel titleLabel;
  JLabel status;
  	
  	// Owned by a dialog
  public ProgressDialog(JDialog owner,String title,int max)
  {
  	// Modal: showing the dialog blocks the calling thread until it closes, so the work must run on
  	// another thread.
  	super(owner,Messages.getMessage("progressTitle"),true);
  	message=title;
  	maximum=max;
  	setResizable(false);
  	buildUI();	
  }

	// Owned by a frame
  public ProgressDialog(JFrame owner,String title,int max)
  {
  	super(owner,Messages.getMessage("progressTitle"),true);
  	message=title;
  	maximum=max;
  	setResizable(false);
  	buildUI();	
  }
  
  public void buildUI()
  {
  	// Build the progress bar
  	if(maximum==-1)
  	{
  		bar=new JProgressBar();
  		bar.setIndeterminate(true);
  	}
  	else
  	{
  		bar=new JProgressBar(0,maximum);
  		bar.setIndeterminate(false);
  }
  	bar.setStringPainted(false);
  	
	// Build the label showing the job name
	titleLabel=new JLabel(message);
	titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

  	// Build the label for showing the current internal job
  	status=new SizedLabel("",100);
	
	// Build the actual dialog
	GridBagPanel grid=new GridBagPanel();
	grid.setOpaque(true);
	grid.addWithMargins(titleLabel,0,0,1,1,10,5,0.,0.,GridBagConstraints.HORIZONTAL);
	grid.addWithMargins(status,0,1,1,1,10,5,1.,0.,GridBagConstraints.HORIZONTAL);
	grid.addWithMargins(bar,0,2,1,1,10,5,1.,0.,GridBagConstraints.HORIZONTAL);
	getContentPane().add(grid,BorderLayout.CENTER);
	// The window's close button does nothing. Only close() removes the dialog.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	setSize(270,120);
	Point center=ShoppingList.getWindowCenter();
	// Centred on ShoppingList.getWindowCenter(). A centre of (640,400) puts the 270x120 dialog at
	// (505,340).
	setLocation(center.x-getSize().width/2,center.y-getSize().height/2);
  }

	public void setMaximum(int max)
	{
		maximum=max;
  		// -1 switches back to indeterminate, as in buildUI.
  		if(maximum==-1)
  			bar.setIndeterminate(true);
  		else
		{
  			bar.setIndeterminate(false);
  			bar.setMaximum(maximum);
  		}
	}
	
  	// Sets the progress bar at the integer progress value
  public void setProgress(int prog)
  {
  	// Progress values are ignored while the bar is indeterminate.
  	if(!bar.isIndeterminate())
  		bar.setValue(prog);
  }
  
  	// Shows what the current workload is about
  public void setStatus(String status)
  {
  	this.status.setText(status);
  }
  
  public boolean isCancelled()
  {
  	// Always false, so callers cannot cancel through this dialog.
  	return false;
  }
  
  public void close()
  {
  	hide();
  	dispose();
  }
}
