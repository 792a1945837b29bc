/*
 * Builds and maintains a Swing tree that shows a shopping list in two ways. Items matched to a
 * supermarket article are grouped under article nodes at the root, with an extra size-header level
 * when the article's count is 0; all other items sit under one list node, either directly or per
 * category. The constructor adds nodes directly and then sorts the article groups. Later changes
 * go through insertNode and removeNode, which fire model events, and insertNode creates any
 * missing parent by calling itself. findNode locates nodes by the identity of their user object.
 */
package norrirex.shoppinglist;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ShoppingTreeModel extends DefaultTreeModel implements CellEditorListener, LineConsumer {
    /**
     * Holds the ListContext and is the parent of unmatched items or of their category nodes. It is
     * attached to the root only when it has children after construction; insertNode re-attaches it
     * at the end when needed.
     */
    DefaultMutableTreeNode listNode;
    DefaultMutableTreeNode rootNode;
    /**
     * Size header nodes created by the constructor, keyed by store name, the letter A and the
     * aisle index, so store "Deli" with aisle 3 gives the key "DeliA3".
     */
    Hashtable headerNodes;
    /**
     * Article group nodes created by the constructor, keyed by the item's quantity-override
     * string, so items with the same override share one group.
     */
    Hashtable categoryNodes;
    JTree tree;
    ListContext list;
    public ShoppingTreeModel(ListContext list, JTree tree) {
        super(new DefaultMutableTreeNode("ROOT", true), true);
        this.list = list;
        this.tree = tree;
        rootNode = (DefaultMutableTreeNode)this.getRoot();
        ArticleIndex index = ShoppingList.getMainState();
        listNode = new DefaultMutableTreeNode(list, true);
        headerNodes = new Hashtable();
        categoryNodes = new Hashtable();
        for (int i = 0; i < list.getChildCount(); i++) {
            ItemCategory category = (ItemCategory)list.getChildAt(i);
            DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(category, true);
            for (int j = 0; j < category.getChildCount(); j++) {
                ShoppingListItem item = (ShoppingListItem)category.getChildAt(j);
                // Items whose isCommentsSet is false get no node at all.
                if (!item.isCommentsSet()) continue;
                boolean handled = false;
                // An item goes into an article group only if it has a non-empty override, the
                // index knows that article and an exact ItemRecord match exists. Otherwise handled
                // stays false and the item falls through to the list branch below.
                if (!item.getQuantityOverride().equals("")) {
                    SupermarketSnapshot article = index.getArticle(item.getQuantityOverride());
                    if ((article != null) && 
                    		(index.findExactMatch(item) != null)) {
                        handled = true;
                        ItemRecord exactMatch = index.findExactMatch(item);
                        DefaultMutableTreeNode found = 
                            (DefaultMutableTreeNode)categoryNodes.get(item.getQuantityOverride());
                        if (found == null) {
                            found = new DefaultMutableTreeNode(article, true);
                            rootNode.add(found);
                            categoryNodes.put(item.getQuantityOverride(), found);
                        } 	
                        final DefaultMutableTreeNode mutableTreeNode = 
                                new DefaultMutableTreeNode(index.findExactMatch(item), false);
                        // Articles with count 0 place their records one level deeper, under a size
                        // header shared by all records with the same store name and aisle index.
                        if (article.getCount() == 0) {
                            DefaultMutableTreeNode hold = (DefaultMutableTreeNode)headerNodes.get(
                                exactMatch.getStoreName() +"A"+ String.valueOf(exactMatch.getAisleIndex()));
                            if (hold == null) {
                                hold = new DefaultMutableTreeNode(index.getSizeFor(item), true);
                                found.add(hold);
                                headerNodes.put(exactMatch.getStoreName() +"A"+ String.valueOf(exactMatch.getAisleIndex()), hold);
                            }
                            hold.add(mutableTreeNode);
                        } else {
                            found.add(mutableTreeNode);
                        }
                    }
                }
                if (!handled) {
                    final DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(item, false);
                    // The printCategoryHeaders preference must equal the exact string "true" for
                    // items to be nested under their category.
                    if (ShoppingList.getPreference("printCategoryHeaders").equals("true"))
                        categoryNode.add(mutableTreeNode);
                    else listNode.add(mutableTreeNode);
                }
            }
            // Empty categories are left out, and an empty list node is left out below, so a list
            // whose items all matched shows only article groups.
            if (categoryNode.getChildCount() > 0) listNode.add(categoryNode);
        }
        if (listNode.getChildCount() > 0) rootNode.add(listNode);
        sortCategories();
        this.addTreeModelListener(new TreeModelSync(this));
    }
    
    /**
     * Takes every article group out of the root, sorts each group's children, then reinserts the
     * groups in name order at indices 0 upward, so they come before listNode. Example: [Fruit,
     * bakery, list] becomes [bakery, Fruit, list]. Nodes are moved directly, so no model events
     * are fired.
     */
    private void sortCategories() {
        Vector cv = new Vector();
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)rootNode.getChildAt(i);
            if (node.getUserObject() instanceof SupermarketSnapshot) {
                cv.add(node); // found one, sort children and sort self with others
                sortNodeChildren(node);
            }
        }
        Iterator i = cv.iterator();
        while (i.hasNext()) rootNode.remove((DefaultMutableTreeNode)i.next());
        Collections.sort(cv, new CategoryNameComparator(this));
        for (int i2 = 0; i2 < cv.size(); i2++) 
            this.rootNode.insert((DefaultMutableTreeNode)cv.get(i2), i2);
    }

    /**
     * With count 0, the children are size headers: each header's records are sorted by index, then
     * the headers are ordered by item count. Otherwise the records are ordered by the key that the
     * count selects. In both cases the children are collected, removed, sorted and re-added at the
     * end.
     */
    private void sortNodeChildren(DefaultMutableTreeNode parent) {
        SupermarketSnapshot category = (SupermarketSnapshot)parent.getUserObject();
        Vector<DefaultMutableTreeNode> iv = new Vector<DefaultMutableTreeNode>();
        if (category.getCount() == 0) {
            // children are article sizes
            for (int i = 0; i < parent.getChildCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
                iv.add(node);
                sortArticleNodes(node);
            }
            for (DefaultMutableTreeNode node : iv) parent.remove(node);
            Collections.sort(iv, new ItemPositionComparator(this));
            for (DefaultMutableTreeNode node : iv) parent.add(node);
        } else {
            // children are articles
            for (int i = 0; i < parent.getChildCount(); i++) {
                iv.add((DefaultMutableTreeNode)parent.getChildAt(i));
            }
            for (DefaultMutableTreeNode node : iv) parent.remove(node);
            Collections.sort(iv, new ArticleSortComparator(this, category));
            for (DefaultMutableTreeNode node : iv) parent.add(node);
        }
    }

    private void sortArticleNodes(DefaultMutableTreeNode parent) {
        Vector<DefaultMutableTreeNode> iv = new Vector<DefaultMutableTreeNode>();
        for (int i = 0; i < parent.getChildCount(); i++) 
            iv.add((DefaultMutableTreeNode)parent.getChildAt(i));
        for (DefaultMutableTreeNode node : iv) parent.remove(node);
        Collections.sort(iv, new ArticleOrderComparator(this));
        for (DefaultMutableTreeNode node : iv) parent.add(node);
    }

    /**
     * Stores the received text as the list's notes and marks the template store to prompt for
     * saving.
     */
    public void accept(String comment) {
        this.list.setNotes(comment);
        ShoppingList.getTemplateStore().setPromptOnSave(true);
    }
    
    public void editingCanceled(ChangeEvent e) {}
    /**
     * invokeLater makes the task run after the current editing event has been fully handled on the
     * event thread.
     */
    public void editingStopped(ChangeEvent e) {
        SwingUtilities.invokeLater(new TreeRefreshTask2(this));
    }
    
    /**
     * Removes the node, then climbs upward and removes each ancestor left without children,
     * stopping at the root. Example: deleting the last record under a size header also removes the
     * header, and the article group too if that empties it. The node must have a parent, or
     * removeNodeFromParent throws.
     */
    public void removeNode(DefaultMutableTreeNode node) {
        if (node == rootNode) return;
        DefaultMutableTreeNode hold = (DefaultMutableTreeNode)node.getParent();
        this.removeNodeFromParent(node);
        if (hold.getChildCount() == 0) removeNode(hold);
    }
    
    /**
     * Each branch finds the parent node through findNode, creating and inserting it recursively if
     * it is missing, then sets pos to one past the last sibling that sorts before the new node.
     * Example: siblings with indices 1, 4 and 7 and a new item with index 5 give pos 2.
     */
    public void insertNode(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode found;
        if (node.getUserObject() instanceof ShoppingListItem) {
            ShoppingListItem item = (ShoppingListItem)node.getUserObject();
            ItemCategory category = (ItemCategory)item.getParent();
            if (ShoppingList.getPreference("printCategoryHeaders").equals("true")) {
                found = findNode(category);
                if (found == null) {
                    found = new DefaultMutableTreeNode(category, true);
                    this.insertNode(found);
                }
                int pos = 0;
                for (int i = 0; i < found.getChildCount(); i++) {
                    if (category.getIndex((ShoppingListItem)((DefaultMutableTreeNode)found.getChildAt(i)).getUserObject()) < 
                            category.getIndex(item)) pos = i + 1;
                }
                insertNodeInto(node, found, pos);
            } else {
                // Without category headers, items are ordered first by their category's place in
                // the list and then by their place within that category.
                if (rootNode.getIndex(listNode) == -1) insertNode(listNode);
                int pos = 0;
                for (int i = 0; i < listNode.getChildCount(); i++) {
                    ShoppingListItem sibling = (ShoppingListItem)
                            ((DefaultMutableTreeNode)listNode.getChildAt(i)).getUserObject();
                    ItemCategory siblingCategory = (ItemCategory)sibling.getParent();;
                    if ((list.getIndex(siblingCategory) < list.getIndex(category)) ||
                            ((siblingCategory == category) &&
                             (category.getIndex(sibling) < category.getIndex(item))))
                        pos = i + 1;
                }
                insertNodeInto(node, listNode, pos);
            }
            
            
        } else if (node.getUserObject() instanceof ItemRecord) {
            ItemRecord item = (ItemRecord)node.getUserObject();
            // Count 0 means the record goes under the size header for its store name and aisle
            // index, ordered by getIndex.
            if (ShoppingList.getMainState().getArticle(item.getStoreName()).getCount() == 0) {
                RecipeSnapshot2 size = 
                    ShoppingList.getMainState().getArticleSize(item.getStoreName(), item.getAisleIndex());
                found = findNode(size);
                if (found == null) {
                    found = new DefaultMutableTreeNode(size, true);
                    this.insertNode(found);
                }
                int pos = 0;
                for (int i = 0; i < found.getChildCount(); i++) {
                    ItemRecord sibling =  (ItemRecord)((DefaultMutableTreeNode)found.getChildAt(i)).getUserObject();
                    if (sibling.getIndex() < item.getIndex()) pos = i + 1;
                }
                insertNodeInto(node, found, pos);
            } else {
                SupermarketSnapshot article = ShoppingList.getMainState().getArticle(item.getStoreName());
                found = findNode(article);
                if (found == null) {
                    found = new DefaultMutableTreeNode(article, true);
                    this.insertNode(found);
                }
                int pos = 0;
                for (int i = 0; i < found.getChildCount(); i++) {
                    ItemRecord sibling = (ItemRecord)((DefaultMutableTreeNode)found.getChildAt(i)).getUserObject();
                    int compare = 0;
                    // Any count other than 1, 2 or 3 leaves compare at 0, so pos stays 0 and the
                    // record is placed first.
                    switch (article.getCount()) {
                        case 1: compare = item.getName().compareToIgnoreCase(sibling.getName());
                            break;
                        case 2: compare = item.getBarcode().compareTo(sibling.getBarcode());
                            break;
                        case 3: compare = item.getBrand().compareTo(sibling.getBrand());
                            break;
                    }
                    if (compare > 0) pos = i + 1;
                }
                insertNodeInto(node, found, pos);
            }
        } else if (node.getUserObject() instanceof ItemCategory) {
            ItemCategory category = (ItemCategory)node.getUserObject();
            if (rootNode.getIndex(listNode) == -1) insertNode(listNode);
            int pos = 0;
            for (int i = 0; i < listNode.getChildCount(); i++) {
                ItemCategory sibling = 
                    (ItemCategory)((DefaultMutableTreeNode)listNode.getChildAt(i)).getUserObject();
                if (list.getIndex(category) > list.getIndex(sibling)) pos = i + 1;
            }
            insertNodeInto(node, listNode, pos);
        } else if (node.getUserObject() instanceof RecipeSnapshot2) {
            RecipeSnapshot2 item = (RecipeSnapshot2)node.getUserObject();
            // A size header is placed under the article named by its getGroup value and ordered by
            // item count.
            SupermarketSnapshot category = ShoppingList.getMainState().getArticle(item.getGroup());
            found = findNode(category);
            if (found == null) {
                found = new DefaultMutableTreeNode(category, true);
                this.insertNode(found);
            }
            int pos = 0;
            for (int i = 0; i < found.getChildCount(); i++) {
                RecipeSnapshot2 sibling = (RecipeSnapshot2)((DefaultMutableTreeNode)found.getChildAt(i)).getUserObject();
                if (item.getItemCount() > sibling.getItemCount()) pos = i + 1;
            }
            insertNodeInto(node, found, pos);
        } else if (node.getUserObject() instanceof SupermarketSnapshot) {
            SupermarketSnapshot category = (SupermarketSnapshot)node.getUserObject();
            int pos = 0;
            // Only article siblings are compared, so listNode does not affect where a group goes.
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                found = (DefaultMutableTreeNode)rootNode.getChildAt(i);
                if (found.getUserObject() instanceof SupermarketSnapshot) {
                    SupermarketSnapshot sibling = (SupermarketSnapshot)found.getUserObject();
                    if (category.getName().compareToIgnoreCase(sibling.getName()) > 0) 
                        pos = i + 1;
                }
            }
            insertNodeInto(node, rootNode, pos);
        } else if (node.getUserObject() instanceof ListContext) {
            // Attaches the shared listNode at the end of the root, whatever node was passed in.
            insertNodeInto(listNode, rootNode, rootNode.getChildCount());
        }
        // Skipped when the model was created without a tree.
        if (tree != null) tree.makeVisible(new TreePath(node.getPath()));
    }
    
    /**
     * Breadth-first search from the root for the node whose user object is the same instance as
     * search, not merely an equal one. It returns the first match, or null if there is none, and
     * may visit every node in the tree.
     */
    DefaultMutableTreeNode findNode(Object search) {
        Enumeration e = rootNode.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode hold = (DefaultMutableTreeNode)e.nextElement();
            if (hold.getUserObject() == search) return hold;
        }
        return null;
    }
}
