/*
 * Handles a click on a YesNoQuestion dialog's first button: it marks the question answered, closes
 * the dialog, then runs the question's result action with YES and stores what it returns.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class YesButtonListener implements ActionListener
  {
    final JDialog dialog;
    final SyncManager session;
    final YesNoQuestion question;
    
    YesButtonListener(YesNoQuestion question, JDialog dialog, SyncManager session)
    {
      this.question=question;
      this.dialog=dialog;
      this.session=session;
    }
    public void actionPerformed(ActionEvent event) {
      question.answered=true;
      dialog.dispose();
      question.result=question.resultAction.execute(session, YesNoQuestion.ANSWERS[0]);
    }
  }
