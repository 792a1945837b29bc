/*
 * Assigns shopping-list items to supermarket price records in one of three ways, chosen by the
 * event id: a cheapest store set found by exhaustive search, a single supermarket, or clearing
 * every assignment. Each run creates a fresh costCache, which priceOf fills with match scores from
 * the main state, so a record is scored at most once per run. buildItemSetCover gathers each
 * item's candidate stores, combineSets lists the one-store-per-item picks, and each pick is priced
 * with per-store amounts added before the cheapest is kept.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Assigns the items of a shopping list to supermarkets, either to one chosen
 * supermarket or to the cheapest combination of supermarkets.
 */
public class SupermarketOptimiser implements ActionListener
{
	/**
	 * Maps store-and-position keys to Float scores; it stays null until actionPerformed starts a
	 * run, and priceOf needs it set.
	 */
	Hashtable costCache;
	final ListPreviewPanel controller;

	public SupermarketOptimiser(ListPreviewPanel controller)
	{
		this.controller = controller;
		costCache = null;
	}

	public float priceOf(ShoppingListItem assoc, ItemRecord rec)
	{
		// The key depends only on the record: store "S1" at position 4 gives "S1D4". A record's
		// first score is therefore reused for later items in the same run.
		String key = rec.getStoreName() + "D" + String.valueOf(rec.getPosition());
		if (!costCache.containsKey(key))
			costCache.put(key, new Float(ShoppingList.getMainState().computeMatchScore(assoc, rec)));
		return (Float)costCache.get(key);
	}

	public void actionPerformed(ActionEvent arg0)
	{
		controller.commitEditor();
		int choiceId = arg0.getID();
		// Raw id -1 becomes 0 (cover search) and raw id n becomes n+1 (clear all), where n is the
		// sorted article count; raw ids 0 to n-1 select the supermarket at that index.
		choiceId++;

		costCache = new Hashtable();
		ArticleIndex dbase = ShoppingList.getMainState();
		
		if (choiceId == 0)
		{
			TreeSet optimalSet = buildItemSetCover();
			// Empty when no item offered a candidate store; the method then returns without
			// refreshing.
			if (optimalSet.size() == 0)
				return;
			
			controller.listPanel.finishEditing();
			ListContext listCtx = controller.database.getShoppingList();
			for (int j = 0; j < listCtx.getChildCount(); j++)
			{
				ItemCategory category = (ItemCategory)listCtx.getChildAt(j);
				for (int k = 0; k < category.getChildCount(); k++)
				{
					ShoppingListItem assoc = (ShoppingListItem)category.getChildAt(k);
					// Only items with comments set count, and ItemHeader rows are skipped; items
					// already assigned to a store keep it.
					if (!assoc.isCommentsSet() || assoc instanceof ItemHeader)
						continue;
					if (!assoc.getQuantityOverride().equals(""))
						continue;
					Vector matchedItems = dbase.getArticlesById(assoc.getItemId());
					if (matchedItems.size() > 0)
					{
						ItemRecord optimalItem = null;
						Iterator matchesIter = matchedItems.iterator();
						float optimalCost = 0f;
						while(matchesIter.hasNext())
						{
							ItemRecord rec = (ItemRecord)matchesIter.next();
							if (!optimalSet.contains(rec.getStoreName()))
								continue;
							// Cost is the cached score times the record's quantity; on a tie the
							// earliest record is kept.
							float recCost = priceOf(assoc, rec) * rec.getQuantityValue();
							if (optimalItem == null)
							{
								optimalCost = recCost;
								optimalItem = rec;
							}
							else if (recCost < optimalCost)
							{
								optimalCost = recCost;
								optimalItem = rec;
							}
						}
						// Stores the chosen record's store name and position as the item's
						// override.
						assoc.setQuantityOverride(optimalItem.getStoreName());
						assoc.setQuantityOverrideId(optimalItem.getPosition());
					}
				}
			}
		}
		else if (choiceId == dbase.getSortedArticles().size() + 1)
		{
			controller.listPanel.finishEditing();
			ListContext listCtx = controller.database.getShoppingList();
			for (int j = 0; j < listCtx.getChildCount(); j++)
			{
				ItemCategory category = (ItemCategory)listCtx.getChildAt(j);
				for (int k = 0; k < category.getChildCount(); k++)
				{
					ShoppingListItem assoc = (ShoppingListItem)category.getChildAt(k);
					// Every item, headers and uncommented ones included, loses its override.
					assoc.clearQuantityOverride();
				}
			}
		}
		else
		{
			// storeName is the snapshot's id, compared below against each record's store name.
			String storeName = ((SupermarketSnapshot)dbase.getSortedArticles().get(choiceId - 1)).getId();
			controller.listPanel.finishEditing();
			ListContext listCtx = controller.database.getShoppingList();
			for (int j = 0; j < listCtx.getChildCount(); j++)
			{
				ItemCategory category = (ItemCategory)listCtx.getChildAt(j);
				for (int k = 0; k < category.getChildCount(); k++)
				{
					ShoppingListItem assoc = (ShoppingListItem)category.getChildAt(k);
					// Items with no comments set, or that already have an override id, are left
					// alone.
					if (!assoc.isCommentsSet() || assoc.getQuantityOverrideId() != -1)
						continue;
					Vector matchedItems = dbase.getArticlesById(assoc.getItemId());
					Iterator matchesIter = matchedItems.iterator();
					ItemRecord optimalItem = null;
					float optimalCost = 0;
					while(matchesIter.hasNext())
					{
						ItemRecord rec = (ItemRecord)matchesIter.next();
						if (!rec.getStoreName().equals(storeName))
							continue;
						if (optimalItem == null)
							optimalItem = rec;
						float recCost = priceOf(assoc, rec) * rec.getQuantityValue();
						// A zero-cost record never wins over a priced one; the store's first
						// record is kept only when every cost is zero. For costs 0, 4, 3 the pick
						// is the record costing 3.
						if (recCost != 0 && (optimalCost == 0 || optimalCost > recCost))
						{
							optimalCost = recCost;
							optimalItem = rec;
						}
					}
					if (optimalItem != null)
						assoc.applyPriceEntry(optimalItem);
				}
			}
		}

		// Refreshes the view after the cover, single-store and clear paths alike.
		ShoppingList.getController().refreshOnFocus();
	}

	/**
	 * Returns the cheapest set of supermarkets covering all items, the cost of
	 * each supermarket visited included.
	 */
	public TreeSet buildItemSetCover()
	{
		ArticleIndex dbase = ShoppingList.getMainState();
		// TreeSetComparator orders the option sets, and sets it treats as equal are kept only
		// once.
		TreeSet optimalOptions = new TreeSet(new TreeSetComparator(controller));
		ListContext listCtx = controller.database.getShoppingList();
		for (int j = 0; j < listCtx.getChildCount(); j++)
		{
			ItemCategory category = (ItemCategory)listCtx.getChildAt(j);
			for (int k = 0; k < category.getChildCount(); k++)
			{
				ShoppingListItem assoc = (ShoppingListItem)category.getChildAt(k);
				if (!assoc.isCommentsSet() || assoc instanceof ItemHeader)
					continue;
				// An assigned item can only be bought at its assigned store, so its option set
				// holds that one name.
				if (!assoc.getQuantityOverride().equals(""))
				{
					TreeSet optionSet = new TreeSet();
					optionSet.add(assoc.getQuantityOverride());
					optimalOptions.add(optionSet);
				}
				else
				{
					Vector matchedItems = dbase.getArticlesById(assoc.getItemId());
					if (matchedItems.size() > 0)
					{
						TreeSet optionSet = new TreeSet();
						Iterator matchesIter = matchedItems.iterator();
						while(matchesIter.hasNext())
						{
							ItemRecord rec = (ItemRecord)matchesIter.next();
							optionSet.add(rec.getStoreName());
						}
						optimalOptions.add(optionSet);
					}
				}
			}
		}
		if (optimalOptions.size() == 0)
			return new TreeSet();

		// For option sets {A, B} and {B}, the candidates are {A, B} and {B}.
		TreeSet optimalCover = combineSets((TreeSet[])optimalOptions.toArray(new TreeSet[]{}), 0);
		if (optimalCover.size() == 0)
			return new TreeSet();

		TreeSet optimalSet = null;
		float optimalCost = 0f;
		Iterator optimalCoverIter = optimalCover.iterator();
		while(optimalCoverIter.hasNext())
		{
			TreeSet set = (TreeSet)optimalCoverIter.next();

			TreeSet storeNames = new TreeSet();
			float totalCost = 0;

			for (int j = 0; j < listCtx.getChildCount(); j++)
			{
				ItemCategory category = (ItemCategory)listCtx.getChildAt(j);
				for (int k = 0; k < category.getChildCount(); k++)
				{
					ShoppingListItem assoc = (ShoppingListItem)category.getChildAt(k);
					if (!assoc.isCommentsSet() || assoc instanceof ItemHeader)
						continue;
					if (!assoc.getQuantityOverride().equals(""))
					{
						// Assigned items are priced with their exact matching record, whatever the
						// candidate set.
						ItemRecord rec = dbase.findExactMatch(assoc);
						totalCost += priceOf(assoc, rec) * rec.getQuantityValue();
						storeNames.add(rec.getStoreName());
					}
					else
					{
						Vector matchedItems = dbase.getArticlesById(assoc.getItemId());
						if (matchedItems.size() > 0)
						{
							Iterator matchesIter = matchedItems.iterator();
							ItemRecord optimalItem = null;
							float itemCost = 0;
							while(matchesIter.hasNext())
							{
								ItemRecord rec = (ItemRecord)matchesIter.next();
								// Each unassigned item takes its cheapest record among the
								// candidate's stores; on a tie the first is kept.
								if (!set.contains(rec.getStoreName()))
									continue;
								float recCost = priceOf(assoc, rec) * rec.getQuantityValue();
								if (optimalItem == null)
								{
									optimalItem = rec;
									itemCost = recCost;
								}
								else
								{
									if (recCost < itemCost)
									{
										itemCost = recCost;
										optimalItem = rec;
									}
								}
							}
							totalCost += itemCost;
							// Only stores actually used are collected, so the result can be
							// smaller than the candidate set.
							storeNames.add(optimalItem.getStoreName());
						}
					}
				}
			}
			Iterator namesIter = storeNames.iterator();
			while(namesIter.hasNext())
			{
				String name = (String)namesIter.next();
				SupermarketSnapshot snapshot = dbase.getArticle(name);
				totalCost += snapshot.getAmount();
			}
			if (optimalSet == null)
			{
				optimalSet = storeNames;
				optimalCost = totalCost;
				continue;
			}

			// Only a strictly lower total replaces the best, so ties keep the earlier candidate.
			// Example: item X costs 2 at A and 3 at B, with amounts A 5 and B 1; candidate {A, B}
			// totals 2+5=7 and candidate {B} totals 3+1=4, so {B} wins.
			if (totalCost < optimalCost)
			{
				optimalCost = totalCost;
				optimalSet = storeNames;
			}
		}
		return optimalSet;		
	}

	/**
	 * Builds every combination taking one element from each of the sets,
	 * starting at the given index.
	 */
	public TreeSet combineSets(TreeSet[] sets, int aIndex)
	{
		// Past the last set, the only combination is the empty set, which seeds the recursion.
		if (aIndex == sets.length)
		{
			TreeSet finalSets = new TreeSet(new TreeSetComparator(controller));
			finalSets.add(new TreeSet());
			return finalSets;
		}

		// Combinations of the later sets are built first, then each element of this set is added
		// to a copy of each one. The copies merge duplicate store names, and the result can grow
		// to the product of the set sizes.
		TreeSet union = combineSets(sets, aIndex + 1);
		TreeSet finalSets = new TreeSet(new TreeSetComparator(controller));
		Iterator singleSetIter = sets[aIndex].iterator();
		while(singleSetIter.hasNext())
		{
			Object singleton = singleSetIter.next();
			Iterator unionIter = union.iterator();
			while(unionIter.hasNext())
			{
				TreeSet singleRes = (TreeSet)unionIter.next();
				TreeSet finalSet = new TreeSet(singleRes);
				finalSet.add(singleton);
				finalSets.add(finalSet);
			}
		}
		return finalSets;
	}
}
