package norrirex.shoppinglist;

/** Marks a transfer handler that can be the source or target of clipboard and
  * drag-and-drop transfers followed by the ClipboardManager. */
public interface ClipboardSource {
}
