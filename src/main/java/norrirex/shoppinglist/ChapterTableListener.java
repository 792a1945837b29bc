package norrirex.shoppinglist;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The TableModelListener for the chapterTable. Forwards changes of the chapter
 * table model to the panel's listeners.
 */
class ChapterTableListener implements TableModelListener {
  final ChapterEditorPanel owner;

  ChapterTableListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void tableChanged(TableModelEvent evt) {
    // Every event is forwarded, whatever its type or rows; the event itself is dropped.
    owner.notifyTableChanged();
  }
}
