/*
 * Keeps the chapter editor's move-right button in step with the left list: an empty selection
 * disables it, a selection enables it only if the panel has a chapter selected, and otherwise its
 * state is left unchanged.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
    final ChapterEditor dialog;
    SelectionListener(ChapterEditor dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        if (dialog.list.isSelectionEmpty())
        {
            dialog.moveRightButton.setEnabled(false);
        } else
        {
            if (dialog.editor.hasChapterSelection())
            {
                dialog.moveRightButton.setEnabled(true);
            }
        }
    }
}
