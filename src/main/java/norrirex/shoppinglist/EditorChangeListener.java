/*
 * Savable hook registered on the editor's image panel; each save call refreshes the enabled state
 * of the toolbar buttons.
 */
package norrirex.shoppinglist;

public class EditorChangeListener implements Savable
{
    final ImageEditorDialog editor;
    
    public EditorChangeListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void save()
    {
        editor.updateButtons();
    }

}
