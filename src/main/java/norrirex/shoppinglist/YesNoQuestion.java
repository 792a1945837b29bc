package norrirex.shoppinglist;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class is the custom JOption question to the user of the client
 * 
 */
public class YesNoQuestion
extends SyncStep
{
  public static final String[] ANSWERS={"YES", "NO"};
  
  int firstIndex;
  int secondIndex;
  String firstLabel;
  String secondLabel;
  
  String text;
  
  ActionCommand resultAction;
  
  boolean answered;
  ActionResult result;
  
  /**
   * The default creator
   */
  public YesNoQuestion(String first_answer, String second_answer, String question_text, ActionCommand result_action)
  {
    firstIndex=answerIndex(first_answer);
    secondIndex=answerIndex(second_answer);
    firstLabel=optionLabel(firstIndex);
    secondLabel=optionLabel(secondIndex);
    text=question_text;
    resultAction=result_action;
  }
  
  
  public int answerIndex(String answer)
  {
    int index=0;
    if(ANSWERS[0].equals(answer)) index=0;
    else index=1;
    return index;
  }
  
  
  public String optionLabel(int index)
  {
    return Messages.getMessage("syncReplyQuestionOption"+String.valueOf(index));
  }
  
  /**
   * Ask the user of the client using a modal dialog and return
   * the result of the action executed for the chosen answer
   */
  public ActionResult execute(SyncManager session)
  {
    GridBagPanel panel=new GridBagPanel();
    panel.setOpaque(false);
    
    SizedTextArea this_label=new SizedTextArea(text, 400, true);
    this_label.setOpaque(false);
    panel.addWithMargins(this_label, 0, 0, 1, 1, 10, 10, 1, 0, 1);
    
    GridBagPanel button_panel=new GridBagPanel();
    button_panel.setOpaque(false);
    JButton first_button=new JButton(firstLabel);
    first_button.setOpaque(false);
    button_panel.addWithMargins(first_button, 0, 0, 1, 1, 5, 5, 1, 1, 0);
    JButton second_button=new JButton(secondLabel);
    second_button.setOpaque(false);
    button_panel.addWithMargins(second_button, 1, 0, 1, 1, 5, 5, 1, 1, 0);
    
    panel.addWithMargins(button_panel, 0, 1, 1, 1, 5, 5, 1, 1, 1);
    
    JDialog dialog=new JDialog((JFrame)null, true);
    dialog.getContentPane().add(panel);
    
    // The listener added to the yes button
    first_button.addActionListener(new YesButtonListener(this, dialog, session));
    
    // The listener added to the no button
    second_button.addActionListener(new NoButtonListener(this, dialog, session));

    answered=false;
    result=new ActionResult(-2);
    
    Point point=ShoppingList.getWindowCenter();
    
    dialog.pack();
    dialog.setSize(panel.getPreferredSize().width+30, panel.getPreferredSize().height+30);
    dialog.setLocation(point.x-dialog.getWidth()/2, point.y-dialog.getHeight()/2);
    dialog.show();
    return result;
  }
}
