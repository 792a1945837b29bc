/*
 * Button listener that forwards each click to ChapterEditor.moveLeft, which deletes the recipes
 * selected in the chapter panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveLeftAction implements ActionListener
{
    final ChapterEditor dialog;
    MoveLeftAction(ChapterEditor dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.moveLeft();
    }
}
