package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAction implements ActionListener
{
    final ChapterEditor dialog;
    CloseAction(ChapterEditor dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.close();
    }
}
