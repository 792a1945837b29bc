package norrirex.shoppinglist;

import javax.swing.JComponent;

/**
 * A text shown within a synchronization dialog.
 * 
 */
public class DialogTextItem
extends SyncOption
{
  String text;
  SizedTextArea view;
  
  public DialogTextItem(String text)
  {
    this.text=text;
    view=new SizedTextArea(text, 400, true);
    view.setOpaque(false);
  }
  
  /**
   * Execute this syncronization option
   * @param session This is the syncnronization manager
   * @return The action result to be executed
   */
  public ActionResult execute(SyncManager session)
  {
    return new ActionResult(0);
  }
  
  /**
   * Get the component that presents this option
   * @return the Swing component that presents the option
   */
  public JComponent getComponent()
  {
    return view;
  }
  
}
