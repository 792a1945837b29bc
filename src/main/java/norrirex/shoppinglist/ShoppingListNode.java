/*
 * Tree node for a cookbook, keyed by the String user object, whose icon and display name come from
 * Cookbook2.
 */
package norrirex.shoppinglist;

import java.io.IOException;

public class ShoppingListNode extends NamedItem
{
  public ShoppingListNode(Object obj)
  {
    super(obj);

    try
    {
      String ndx = (String) obj;
      int type = Cookbook2.getCookbookType(ndx);
      // Types 2 and 3 get the lock icon; any other type gets the sync icon only if the dialog
      // helper reports it synchronized.
      switch (type)
      {
      case 2:
      case 3:
        icon = AppUtils.loadScaledIcon("smallLock.png", 16);
        break;
      default:
        if (ShoppingList.getDialogHelper().isSynchronized(ndx) == true)
        {
          icon = AppUtils.loadScaledIcon("smallSync.png", 16);
        }
        break;
      }
    }
    catch (Exception ioe)
    {
      // On failure the exception is printed and construction still finishes.
      ioe.printStackTrace();
    }
  }

  @Override
  public String getName()
  {
    try
    {
      return Cookbook2.readCookbookName((String) getUserObject());
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      // Falls back to the key's toString when the name cannot be read.
      return getUserObject().toString();
    }
  }
}
