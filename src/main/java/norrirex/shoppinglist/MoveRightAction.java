/*
 * Button listener that forwards each click to ChapterEditor.moveRight, which passes the recipes
 * selected in the left list to the chapter panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveRightAction implements ActionListener
{
    final ChapterEditor dialog;
    MoveRightAction(ChapterEditor dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.moveRight();
    }
}
