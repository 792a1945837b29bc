package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List of the editor's recipes that are not yet in any chapter; call reload after chapters change
 * so the list stays current.
 */
class ChapterListModel extends AbstractListModel
{
    Vector items;

    final ChapterEditor owner;
    public ChapterListModel(ChapterEditor owner)
    {
        this.owner = owner;
        reload();
    }
    public void reload()
    {
        // recipes is a snapshot of the recipes passed to the editor
        items = (Vector)owner.recipes.clone();

        // remove recipes being used in a chapter from the recipes listed
        synchronized (owner.chapterRecipes)
        {
            for (Enumeration ch =
                    owner.chapterRecipes.elements(); ch.hasMoreElements();)
            {
                Chapter chapter = (Chapter)ch.nextElement();
                // Each chapter is passed as a collection, so every recipe it holds is dropped from
                // the working copy.
                items.removeAll(chapter);
            }
        }
        fireContentsChanged(this, 0, items.size());
    }
    @Override
    public Object getElementAt(int index)
    {
        return items.elementAt(index);
    }
    @Override
    public int getSize()
    {
        return items.size();
    }
}
