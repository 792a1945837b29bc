/*
 * Chooses which supermarket each active shopping item is bought from, in a mode picked by the menu
 * action's ID. ID 0 finds the cheapest set of supermarkets, ID n+1 (for n supermarkets) calls
 * refreshPrice on every item, and any other ID prefers the supermarket at that position. The
 * cheapest mode relies on cheapestSupermarkets, which collects each item's possible stores,
 * expands them with combinations into every candidate set of stores, and totals each set including
 * delivery charges. Calculated prices are memoised in priceCache, which actionPerformed recreates
 * before any lookup, and settings are saved once the tree is updated.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class SupermarketChooser implements ActionListener {

    final MainWindow window;
    
    /**
     * Memo of calculated prices for the current action, keyed by supermarket and entry index. It
     * is null until the first actionPerformed, so priceOf may be called only after that.
     */
    Hashtable priceCache;
    
    public SupermarketChooser(MainWindow w)
    {
        window = w;
        priceCache = null;
    }    
    
    /**
     * Returns the database's calculated price for an entry, computing it at most once per action.
     * The key joins the supermarket name, the letter D and the entry index: supermarket Corner
     * with index 5 gives CornerD5. The item is not part of the key, so whichever item first asks
     * for a key fixes the cached value for that key.
     */
    public float priceOf(ShoppingItem item, PriceEntry price)
    {
        String key = price.getSupermarket() + 'D' + price.getIndex();
        if (!priceCache.containsKey(key)) {
            priceCache.put(key, new Float(ShoppingList.database().calculatePrice(item, price)));
        };
        return ((Float)priceCache.get(key)).floatValue();
    }    
    
    public void actionPerformed(ActionEvent e) 
    {
      window.dismissPopups();
      
      // For n supermarkets the ID is 0 for cheapest, 1 to n for a single supermarket (hence
      // index-1 below), and n+1 for reset.
      int index = e.getID();
      
      // Initialise lookaside for 'equivalent price' function
      priceCache = new Hashtable();
      
      ShoppingDatabase database = ShoppingList.database();
      if (index==0) {
          TreeSet cheapest = cheapestSupermarkets();
          // No item had any price, so nothing changes and settings are not saved.
          if (cheapest.size() == 0)
              return;
          window.treeView.clearSelection();
          ShoppingTreeRoot root = window.shoppingTree.getRoot();
          for(int j=0; j<root.getChildCount(); j++)
          {
              CategoryNode node = (CategoryNode) root.getChildAt(j);
              for(int k=0; k<node.getChildCount(); k++)
              {
                  ShoppingItem si = (ShoppingItem) node.getChildAt(k);
                  // Only items with no supermarket set are reassigned. Custom items and items the
                  // user pinned to a store keep their setting, although the pinned ones still
                  // shaped which stores won.
                  if (si.isActive() && 
                      !(si instanceof CustomItem) && 
                      si.getSupermarketName().equals("")) {
                      Vector prices = database.getPriceEntries(si.getName());
                      if (prices.size() > 0) {
                          // One or more exist
                          PriceEntry bestq = null;
                          float bestPrice = 0;
                          Iterator pq = prices.iterator();
                          while (pq.hasNext()) {  
                              PriceEntry entry = (PriceEntry) pq.next();
                              // Entries are compared only among the winning stores, each scaled by
                              // its multiplier; on equal prices the entry that comes first in the
                              // vector is kept.
                              if (cheapest.contains(entry.getSupermarket())) {
                                  float price = priceOf(si,entry) * entry.getMultiplier();
                                  if (bestq == null) {
                                      bestPrice = price;
                                      bestq = entry;
                                  } else if (price < bestPrice) {
	                                  bestPrice = price;
                                      bestq = entry;
                                  }
                              }
	                      }
                          // The winning entry is recorded on the item by supermarket name and
                          // price index.
                          si.setSupermarketName(bestq.getSupermarket());
                          si.setPriceIndex(bestq.getIndex());
                      }
                  }
              }
          }
      } else if (index == database.getSupermarkets().size()+1) {
          // Reset to Main Database Item 
          window.treeView.clearSelection();
          ShoppingTreeRoot root = window.shoppingTree.getRoot();
          for(int j=0; j<root.getChildCount(); j++)
          {
              CategoryNode node = (CategoryNode) root.getChildAt(j);
              for(int k=0; k<node.getChildCount(); k++)
              {
                  ShoppingItem si = (ShoppingItem) node.getChildAt(k);
                  si.refreshPrice();
              }
          }          
      } else {
         // Choose an entry from a specified supermarket  
         Supermarket market = (Supermarket) database.getSupermarkets().get(index-1);
         // Entries are matched to this supermarket by comparing names.
         String withAny = market.getName();
         window.treeView.clearSelection();
         ShoppingTreeRoot root = window.shoppingTree.getRoot();
         for(int j=0; j<root.getChildCount(); j++)
         {
             CategoryNode node = (CategoryNode) root.getChildAt(j);
             for(int k=0; k<node.getChildCount(); k++)
             {
                 ShoppingItem si = (ShoppingItem) node.getChildAt(k);
                 // Items that already have a price index are left alone; only those at -1 take an
                 // entry from this supermarket.
                 if (si.isActive() &&
                    si.getPriceIndex() == -1) {
                    // This item does not already have a specific price selected
                    Vector prices = database.getPriceEntries(si.getName());
                    PriceEntry selectedEntry = null;
                    float bestPrice = 0;
                    Iterator iter = prices.iterator();
                    while (iter.hasNext()) {
                       PriceEntry pi = (PriceEntry) iter.next();
                       if (pi.getSupermarket().equals(withAny)==false) {
                           continue;
                       }
                       // The first matching entry is kept as a fallback, so the item still gets
                       // this store when all its prices there are zero. The first non-zero price
                       // replaces it, and later ones replace it only when cheaper: prices 0, 3.5
                       // and 2.0 end on the 2.0 entry.
                       if (selectedEntry == null) {
                          // A price off this supermarket
                          selectedEntry = pi;
                       }
                       float price = priceOf(si, pi) * pi.getMultiplier();
                       if (price != 0 && (bestPrice==0 || bestPrice > price)) {
                           selectedEntry = pi;
                           bestPrice = price;                          
                       }
                    }
                    // Apply the entry, if found
                    if (selectedEntry != null) {
                        si.applyPrice(selectedEntry);
                    }                    
                 }
             }
          }
      }
      // Reached by every branch except the early return in cheapest mode, including reset.
      ShoppingList.settings().save();
    }

    
    /**
     * Returns the set of supermarket names with the lowest total cost for the active list, or an
     * empty set when no item has a price. Each priced item adds the set of stores that could
     * supply it, or a single store when the user has chosen one. The TreeSet keeps one copy of any
     * sets its SetComparator ranks equal. Custom items and items without price entries are ignored
     * throughout.
     */
    public TreeSet cheapestSupermarkets() {
        ShoppingDatabase database = ShoppingList.database();
        // Sets of supermarkets that can supply each item
        TreeSet supermarketSets = new TreeSet(new SetComparator(window));
        ShoppingTreeRoot root = window.shoppingTree.getRoot();
        for(int j=0; j<root.getChildCount(); j++)
        {
            CategoryNode node = (CategoryNode) root.getChildAt(j);
            for(int k=0; k<node.getChildCount(); k++)
            {
                ShoppingItem si = (ShoppingItem) node.getChildAt(k);
                if (si.isActive()) {
                   if (si instanceof CustomItem) continue;
                   if (!si.getSupermarketName().equals("")) {
                       // User's explicit choice
                       TreeSet probable = new TreeSet();
                       probable.add(si.getSupermarketName());
                       supermarketSets.add(probable);
                   } else { 
                       // Is there at least one price?
                       Vector prices = database.getPriceEntries(si.getName());
                       if (prices.size() > 0) {
                           TreeSet probable = new TreeSet();
                           Iterator iter = prices.iterator();
                           while (iter.hasNext()) {
                               PriceEntry p = (PriceEntry) iter.next();
                               probable.add(p.getSupermarket());
                           }
                           supermarketSets.add(probable);
                       }
                   }
                }
            }
        }
        // Now build all the supermarket combinations from these potential choices...
        if (supermarketSets.size() == 0) {
            return new TreeSet();
        }
        
        TreeSet[] su = (TreeSet[]) supermarketSets.toArray(new TreeSet[0]);
        // Every combination contains at least one store from each item's set, so each item can be
        // priced below. The number of combinations grows as the product of the set sizes.
        TreeSet allpossible = combinations(su, 0);

        if (allpossible.size() == 0) {
            return new TreeSet();
        }        
        // Pick the cheapest combination, including delivery charges.
        TreeSet bestChoice = null;
        float bestPrice = 0;
        Iterator iter = allpossible.iterator();
        while (iter.hasNext()) {
            TreeSet next = (TreeSet) iter.next();
            // All items MUST be catered for
            float price = 0;
            TreeSet breakdown = new TreeSet();
            // Each unpinned item is priced at its cheapest entry among this combination's stores.
            // breakdown records only the stores actually used, so the returned set can be smaller
            // than the combination and unused stores add no delivery charge.
            for(int j=0; j<root.getChildCount(); j++)
            {
                CategoryNode node = (CategoryNode) root.getChildAt(j);
                for(int k=0; k<node.getChildCount(); k++)
                {
                    ShoppingItem si = (ShoppingItem) node.getChildAt(k);
                    if (si.isActive()) {
                        if (si instanceof CustomItem) continue;
                        if (!si.getSupermarketName().equals("")) {
                            // User's explicit choice
                            PriceEntry selectedEntry = database.selectedPrice(si);
                            price += priceOf(si, selectedEntry) * selectedEntry.getMultiplier();
                            breakdown.add(selectedEntry.getSupermarket());
                        } else {
                           // Is there at least one price?
                           Vector prices = database.getPriceEntries(si.getName());
                           if (prices.size() > 0) {
                              float selectedPrice = 0;
                              PriceEntry selectedEntry = null;
                              Iterator pq = prices.iterator();
                              while (pq.hasNext()) {  
                                  PriceEntry entry = (PriceEntry) pq.next();
                                  if (next.contains(entry.getSupermarket())) {
                                      float myPrice = priceOf(si,entry) * entry.getMultiplier();
                                      if (selectedEntry == null) {
                                          selectedPrice = myPrice;
                                          selectedEntry = entry;
                                      } else if (myPrice < selectedPrice) {
                                         selectedPrice = myPrice;
                                         selectedEntry = entry;
                                      }
                                  }
	                          }
                              price += selectedPrice;
                              breakdown.add(selectedEntry.getSupermarket());
                           }
                        }
                    }
                }            
            }
            // Add in delivery charges.
            Iterator names = breakdown.iterator();
            // Each store that is used adds its delivery charge once, because breakdown is a set.
            while (names.hasNext()) {
                String name = (String)names.next();
                Supermarket market = database.findSupermarket(name);
                price += market.deliveryCharge();
            }
           
            // Keep the cheapest combination so far
            if (bestChoice == null) {
                bestChoice = breakdown;
                bestPrice = price;
            } else if (price < bestPrice) {
                bestChoice = breakdown;
                bestPrice = price;
            } 
        }
        return bestChoice;
    }

    /**
     * Recursively builds every set made by taking one store from each of list[level] to the end.
     * The base case returns a set holding one empty set, and each level adds each of its stores to
     * every result from the level below. For [{A,B},{B,C}] this gives {A,B}, {A,C}, {B} and {B,C}:
     * a repeated store collapses into one entry. An empty set at any level makes the whole result
     * empty.
     */
    public TreeSet combinations(TreeSet[] list, int level) {
    
        if (level == list.length) {
            TreeSet result = new TreeSet(new SetComparator(window));
            result.add(new TreeSet());
            return result;
        }
        TreeSet comps = combinations(list,level+1);
        TreeSet xcomps = new TreeSet(new SetComparator(window));
        
        Iterator iter = list[level].iterator();
        while (iter.hasNext()) {
            String next = (String) iter.next();            
            Iterator treequest = comps.iterator();
            
            while (treequest.hasNext()) {
                TreeSet children = (TreeSet)treequest.next();                
                TreeSet newset = new TreeSet(children);
                newset.add(next);
                xcomps.add(newset);
            }                
        }
        return xcomps;
    }
}
