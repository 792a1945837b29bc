/*
 * Shows recipes from a RecipeIndex and can switch into a search mode backed by a
 * SearchResultsModel. startFiltering and stopFiltering swap the list model, force or restore the
 * selection mode and notify SearchCallback listeners. While filtering, selection calls map the
 * chosen search hit back to a recipe in the base index, loading the matching cookbook when needed.
 * The list registers as a global EntryHandler, and every index change leaves search mode.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ListSelectionModel;

public class FilteredItemList extends BaseItemList implements EntryHandler
{

    /**
     * Mode requested by callers; during filtering the list runs in single selection, and
     * stopFiltering reapplies this value.
     */
    int selectionMode = ListSelectionModel.SINGLE_SELECTION;
    
    protected RecipeIndex        baseModel;
    /**
     * Created on the first startFiltering and reused afterwards; it is also registered with the
     * application model at that point.
     */
    protected SearchResultsModel filteredModel = null;
    boolean          filtering = false;
    /**
     * SearchCallback objects told when search mode starts and ends; addListener ignores one
     * already present.
     */
    Vector           listeners = new Vector();

    // Constructor
    public FilteredItemList(ListContext   template,
                            RecipeIndex    model,
                            boolean        includeStatus,
                            boolean        enableTransfer)
    {
        super(includeStatus, false);

        baseModel = model;

        setModel(model);
        setCellRenderer(new ItemCellRenderer2());

        if ( includeStatus )
        {
            // When transfer is disabled the handler is made read-only.
            setTransferHandler(new RecipeTransferHandler(model,this,includeStatus,!enableTransfer,1));
            setDragEnabled(enableTransfer); // recipes are dragged to the calendar and the menus
        }

        // Each EntryHandler callback below only leaves search mode, so any change to a recipe
        // index while filtering shows the base list again.
        RecipeIndex.addGlobalListener(this);

    } // End of FilteredItemList

    public void addListener(SearchCallback callback)
    {
       if ( !listeners.contains(callback) )
          listeners.add(callback);
    }

    public void notifyEnterSearch()
    {
       for (int index=0;index<listeners.size();index++)
          ((SearchCallback) listeners.elementAt(index)).onSelected();
    }

    public void notifyExitSearch()
    {
       for (int index=0;index<listeners.size();index++)
          ((SearchCallback) listeners.elementAt(index)).onCleared();
    }

    public void setSelectionMode(int selectionMode)
    {
        // While filtering, the mode is only stored here and applied later by stopFiltering.
        this.selectionMode = selectionMode;

        if ( !isFiltering() )
           super.setSelectionMode(selectionMode);

    } // End of setSelectionMode

    public void startFiltering()
    {
        if ( isFiltering() )
          return;

        // Lazy creation means hasFilteredModel stays false until the first search.
        if ( filteredModel == null )
        {
            filteredModel = new SearchResultsModel();
            ShoppingList.getAppModel().addListener(filteredModel);
        }

        setModel(filteredModel);

        filtering = true;

        // Search hits are resolved one at a time by getSelectedItem, so multiple selection is
        // turned off.
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
        notifyEnterSearch();

    } // End of startFiltering

    public void stopFiltering()
    {
        if ( !isFiltering() )
          return;

        // Read before the model switch: once the base model is back, getSelectedIndex would refer
        // to base rows instead of search rows.
        Recipe active = getSelectedItem();
        
        CookbookRef.closeCache();
        
        setModel(baseModel);

        // Must be cleared before selectItem below, which returns without selecting while
        // filtering.
        filtering = false;

        super.setSelectionMode(selectionMode);
            
        notifyExitSearch();

        if ( active != null )
           selectItem(active);

    } // End of stopFiltering

    public boolean hasFilteredModel()
    {
       return (filteredModel != null);
    }

    public boolean isFiltering()
    {
       return filtering;
    }

    public void setTransferAllowed(boolean allowed)
    {
        ClipboardTransferHandler handler = (ClipboardTransferHandler) getTransferHandler();

        if ( handler != null )
          handler.setReadOnly(!allowed);

    } // End of setTransferAllowed

    /**
     * Leaves search mode, then moves to the next index reported by a Cookbook2 or, for other
     * indexes, to the row of a newly created recipe, and returns that selection.
     */
    public Recipe selectNextItem() throws IOException, RecipeLimitException
    {
        if ( isFiltering() )
          stopFiltering();

        if ( baseModel instanceof Cookbook2 )
        {
            int selection = getSelectedIndex();

            // No selection stays -1, otherwise the search starts one row past the current one.
            if ( selection != -1)
            selection ++;

            setSelectedIndex(( (Cookbook2) baseModel).findNextIndex(selection));
        }
        else
        {
            setSelectedIndex( baseModel.createRecipe());
        }

        return getSelectedItem();

    } // End of selectNextItem

    /**
     * In search mode, resolves the selected CookbookRef to a recipe by file name, first switching
     * a Cookbook2 base to the cookbook the hit came from. Any exception prints a stack trace,
     * beeps and yields null.
     */
    public Recipe getSelectedItem()
    {
        if ( isFiltering() )
        {
            try
            {
              int selection = getSelectedIndex();

              if ( selection == -1)
                return null;

              CookbookRef entry     = (CookbookRef) filteredModel.getElementAt(selection);

              if ( baseModel instanceof Cookbook2 )
              {
                 String cookbookName = ((Cookbook2) baseModel).getName3();

                 // A null cookbook name is compared as the empty string, so the unnamed cookbook
                 // matches hits with an empty name.
                 if ( cookbookName == null )
                    cookbookName = "";

                 if ( !cookbookName.equals(entry.getName()) )
                 {
                    try
                    {
                        // A hit with an empty cookbook name clears the cookbook instead of loading
                        // one.
                        if ( entry.getName().equals("") )
                          ((Cookbook2) baseModel).clearCookbook();
                        else
                        {
                          ((Cookbook2) baseModel).loadCookbook(entry.getName());
                        }

                       // Reasserts the same search row after the cookbook change.
                       setSelectedIndex(selection);
                    }
                    catch(Exception exception)
                    {
                       exception.printStackTrace();
                       Toolkit.getDefaultToolkit().beep();
                       return null;
                    }

                 }
              }

              return baseModel.findByFileName(entry.getFileName());
            }
            catch (Exception exception)
            {
              exception.printStackTrace();
              Toolkit.getDefaultToolkit().beep();
            }

            return null;
        }

        // Outside search mode the selected index is read straight from the base index.
        return baseModel.getRecipe(getSelectedIndex());

    } // End of getSelectedItem

    /**
     * Does nothing in search mode; a recipe missing from the base index clears the selection.
     */
    public void selectItem(Recipe active)
    {
        if ( isFiltering() )
          return;

        int index = baseModel.indexOfRecipe(active);

        if ( index > -1 )
          setSelectedIndex(index);
        else
          clearSelection();

    } // End of selectItem

    /**
     * In search mode returns at most one recipe, and an empty array rather than null when nothing
     * resolves.
     */
    public Recipe[] getSelectedItems()
    {
        if ( isFiltering() )
        {
            Recipe active = getSelectedItem();

            if ( active != null )
              return new Recipe[] {active};

            return new Recipe[0];
        }

        return baseModel.getRecipesAt(getSelectedIndices());

    } // End of getSelectedItems

    /**
     * Every EntryHandler callback from here on reacts the same way: it only ends filtering and
     * ignores its arguments.
     */
    @Override
    public void addEntry(RecipeIndex     list,
                         String fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void removeEntry(RecipeIndex     list,
                            String fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void addEntryValue(RecipeIndex     list,
                              String fileName,
                              Recipe        ref)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void clearEntry(RecipeIndex     list,
                           String fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void addEntryValues(RecipeIndex     list,
                               String fileName,
                               Recipe []     refs)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void removeEntryValue(RecipeIndex     list,
                                 String fileName,
                                 Recipe        ref)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void setEntryValue(RecipeIndex     list,
                              String fileName,
                              Recipe        ref)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void addEntryList(RecipeIndex     list,
                             String fileName,
                             Vector        refs)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void checkEntry(RecipeIndex     list,
                           String          fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void showEntry(RecipeIndex     list,
                          String          fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void validateEntry(RecipeIndex     list,
                              String          fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void verifyEntry(RecipeIndex     list,
                            String          fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void hideEntry(RecipeIndex     list,
                          String          fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

    @Override
    public void refreshEntry(RecipeIndex     list,
                             String          fileName)
    {
        if ( isFiltering() )
          stopFiltering();
    }

} // End of FilteredItemList
