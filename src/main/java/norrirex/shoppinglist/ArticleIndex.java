package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class ArticleIndex implements RefreshListener5,SupermarketListener {
    Hashtable articlesByName; //leads to supermarket snapshots by id
    Hashtable articleSizes; //aisle-specific data
    Hashtable articlesByItemId; //leads to item records by id
    Hashtable matchCache=new Hashtable();

    public ArticleIndex() {
        try {
            loadFromDisk();
        } catch (Exception e) {
            e.printStackTrace();
            buildIndex();
        }
        Supermarket.addListener(this);
        ShoppingList.getTemplateStore().addListener(this);
    }

    public void rebuild() {
        buildIndex();
    }

    private void buildIndex() {
        System.out.println("Make article data hash...");
        matchCache=new Hashtable();
        articlesByName = new Hashtable();
        articleSizes = new Hashtable();
        articlesByItemId = new Hashtable();
        String [] articles = Supermarket.listSupermarketNames();
        for (int i=0;i< articles.length;i++) {
            try {
                Supermarket article = new Supermarket(articles[i], ShoppingList.getTemplateStore().getShoppingList(),false);
                addArticle(article);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            saveToDisk();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        refreshTree();
    }

    private static final String INDEX_FORMAT="Version 4.0";
    private void loadFromDisk() throws IOException,ClassNotFoundException {
        System.out.println("Read article data...");
        this.matchCache=new Hashtable();
        File file = new File(Supermarket.supermarketDirectory,"index.dat");
        ObjectInputStream os = new ObjectInputStream(new FileInputStream(file));
        os.readUTF();
        //TODO:replace every table with a map and keep this format field
        articlesByName = (java.util.Hashtable) os.readObject();
        articleSizes = (java.util.Hashtable) os.readObject();
        articlesByItemId  = (java.util.Hashtable) os.readObject();
        os.close();
    }

    private void saveToDisk() {
        File file = new File(Supermarket.supermarketDirectory,"index.dat");
        try {
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
            os.writeUTF(INDEX_FORMAT);
            os.writeObject(articlesByName);
            os.writeObject(articleSizes);
            os.writeObject(articlesByItemId);
            os.flush();
            os.close();
        } catch (IOException e) {
            file.delete();
        }
    }

    //Listener for updating the index
    @Override
    public void onRemoved(Supermarket article) {
        removeArticle(article);
        refreshTree();
    }
    @Override
    public void onAdded(Supermarket article) {
        addArticle(article);
        refreshTree();
    }

    private void removeArticle(Supermarket article) {
        matchCache=new Hashtable();
        String articleId = article.getId();
        
        Iterator itemArticles = articlesByItemId.values().iterator(); //TODO: be very careful to keep this in sync with addArticle-- or use nicer data structures for the controll flow
        while (itemArticles.hasNext()) {
            Vector record = (Vector)itemArticles.next();
            for (Iterator iter = record.iterator();iter.hasNext();) {
                ItemRecord item = (ItemRecord)iter.next();
                if(item.getStoreName().equals(articleId)) {
                    iter.remove();
                }
            }
            if(record.size() == 0) {
                itemArticles.remove();
            }
        }

        Iterator iter = articleSizes.values().iterator();
        while (iter.hasNext()) {
            RecipeSnapshot2 articleSize = (RecipeSnapshot2)iter.next();
            if(articleSize.getGroup().equals(articleId)) {
                iter.remove();
            }
        }

        iter = articlesByName.values().iterator();
        while (iter.hasNext()) {
            SupermarketSnapshot articleData = (SupermarketSnapshot)iter.next();
            if(articleData.getId().equals(articleId)) {
                iter.remove();
            }
        }

        saveToDisk();
    }

    private void addArticle(Supermarket article) {
        matchCache=new Hashtable();
        removeArticle(article); //in case we're just updating

        articlesByName.put(article.getId(), new SupermarketSnapshot(article));

        for (int aisleIdx = 0; aisleIdx <article.getAisleCount(); aisleIdx++) {
            Aisle aisle = article.getAisle(aisleIdx);
            articleSizes.put(article.getId()+ "A" +aisle.getAisleId(),new RecipeSnapshot2(aisle));

            for (int itemIdx = 0; itemIdx <aisle.getArticleCount(); itemIdx++) {
                ListItem articleItem = aisle.getArticle(itemIdx);
                int itemId = articleItem.getArticleId();
                if(itemId!=-1) {
                    Integer key = new Integer(itemId);
                    Vector articles = (Vector)(articlesByItemId.get(key));
                    if(articles==null) {
                        articles=new Vector();
                        articlesByItemId.put(key, articles);
                    }
                    articles.add(new ItemRecord(articleItem));
                }
            }
        }

        saveToDisk();
    }

    public void refreshTree() {
        boolean changed=false;
        ListContext list = ShoppingList.getTemplateStore().getShoppingList();
        for(int i=0; i<list.getChildCount(); i++) {
            ItemCategory category=(ItemCategory)list.getChildAt(i);
            for(int j=0; j<category.getChildCount(); j++) {
                ShoppingListItem item=(ShoppingListItem)category.getChildAt(j);
                if(item.getQuantityOverrideId()!=-1) { //possibly bad article reference available
                    if(findExactMatch(item)==null) {
                        if(item.isOverridesLocked()) { //can't change
                            item.setOverridesLocked(false);
                        }
                        item.clearQuantityOverride();
                        changed=true;
                    }
                }
            }
        }
        if(changed) {
            ShoppingList.getTemplateStore().setPromptOnSave(true);
        }
    }

    @Override
    public void beforeChange() {
        matchCache=new Hashtable();
    }
    @Override
    public void afterChange() {}
    
    /**
     * Return a copy of the item records for the given item id
     * @param articleId
     * @return the item records, empty if there are none
     */
    public Vector getArticlesById(int articleId) {
        Vector articles = (Vector)(this.articlesByItemId.get(new Integer(articleId)));
        if(articles !=null) {
            return new Vector(articles);
        } else {
            return new Vector();
        }
    }

    public Vector getSortedArticles() {
        Vector articles=new Vector(articlesByName.values());
        Collections.sort(articles, new CaseInsensitiveComparator(this));
        return articles;
    }

    /**
     * Fill any missing quantity cache information. To be called before any evaluation of this record for selection,
     * otherweise zero values are possible that break things.
     * @param searchItem
     */
    public void fillLookupInfo(ItemRecord searchItem) {
    	Locale articleLocale = getArticle(searchItem.getStoreName()).getLocale();
        if(searchItem.getNote() == null) {
            if(!searchItem.getUnit().equals("")) {
                ArticleSize parseSize = new ArticleSize(articleLocale, searchItem.getUnit(),false);
                if(parseSize.isSizeKnown()) {
                    searchItem.setTotalPrice((float)parseSize.getTotalSize());
                    searchItem.setNote(parseSize.getBaseUnit());
                } else {
                    FractionParser parser = new FractionParser();
                    parser.parse2(searchItem.getUnit(), java.util.Locale.ENGLISH); //TODO: figure out why this implementation expects Locale, then change to SLLocale and check
                    if (parser.hasParseError()) {
                        searchItem.setTotalPrice(1f);
                        searchItem.setNote(searchItem.getUnit());
                    } else {
                        searchItem.setTotalPrice((float)parser.getValue());
                        searchItem.setNote(parser.getRemainder());
                    }
                }
            } else {
                searchItem.setTotalPrice(1f);
                searchItem.setNote(searchItem.getSize());
            }
        }
    }
    
//TODO:deduplicate the matching logic
    public float computeMatchScore(ShoppingListItem item, ItemRecord searchItem) {
        float score = 0;
        QuantityValue qv = item.parseCommentQuantities();
        if(qv != null && qv.getUnit()!=null) {

            Locale articleLocale = getArticle(searchItem.getStoreName()).getLocale();

            fillLookupInfo(searchItem);
            if (searchItem.getNote() != null) {
                if(qv.getAmount()==0 && qv.isOptional()) {
                    if(searchItem.isChecked()) {
                        score=1; //prefer only totally unspecified value and checked, for default selection.
                    }
                } else {
                    UnitConverter converter = new UnitConverter(item.getLocale(),item, true);
                    double neededAmount = qv.getAmount() * converter.conversionFactor(UnitTranslator.translate(searchItem.getNote(),articleLocale,item.getLocale()), qv.getUnit(), 0);
                    score = (float)(neededAmount / searchItem.getTotalPrice());
                    if(searchItem.isChecked()) { //round up to whole packets
                        score = (float)Math.ceil(score);
                    }
                }
            }
        }
        return score;
    }


    /**
     * Return the best matching item record for the given list item, or null if no record with a usable size exists.
     * @param item
     * @return
     */
    public ItemRecord findBestMatch(ShoppingListItem item) {
        ItemRecord itemRecord;
        itemRecord =(ItemRecord)(matchCache.get(new Integer(item.getItemId())));
        if(itemRecord==null) {
            Vector articleRecords = getArticlesById(item.getItemId());
            float currentScore=0;
            String bestNote=null;
            float bestPrice=0;
            for (Iterator iter = articleRecords.iterator(); iter.hasNext();) {
                ItemRecord searchItem = (ItemRecord)iter.next();
                fillLookupInfo(searchItem);
                float price = searchItem.getTotalPrice();
                String searchText = searchItem.getNote();
                if(searchText != null && !searchItem.getQuantity().equals("")) { //only if size available, to aid matching
                    String articleId = searchItem.getStoreName();
                    Locale articleLocale = ShoppingList.getMainState().getArticle(articleId).getLocale();
                    UnitConverter converter = new UnitConverter(articleLocale,item, true);
                    float maxQuantity = converter.getAmount(searchText);
                    if(maxQuantity!=0) {
                        float quantity = searchItem.getQuantityValue();
                        if(quantity!=0) {
                            if(currentScore==0 || (quantity/maxQuantity) / price <currentScore) {
                                currentScore=(quantity/maxQuantity) / price;
                                itemRecord=searchItem;
                                bestNote=searchText;
                                bestPrice=price;
                            }
                        }
                    }
                }
            }
            if(itemRecord!=null) { //don't cache a not found condition
                itemRecord.setPrice(currentScore);
                itemRecord.setTotalPrice(bestPrice);
                itemRecord.setNote(bestNote);
                matchCache.put(new Integer(item.getItemId()),itemRecord);
            }
        }
        return itemRecord;
    }

    /**
     * Find an ItemRecord matching the given id.
     * @param item
     * @return null if refinement points to an article that is no longer available
     */
    public ItemRecord findExactMatch(ShoppingListItem item) {
        Vector candidates = (Vector)(articlesByItemId.get(new Integer(item.getItemId())));
        if(candidates!=null) {
            for (Iterator articles = candidates.iterator(); articles.hasNext();) {
                ItemRecord itemRecord = (ItemRecord)articles.next();
                if(itemRecord.getStoreName().equals(item.getQuantityOverride())
                            && itemRecord.getPosition() == item.getQuantityOverrideId()) {
                    return itemRecord;
                }
            }
        }
        return null;
    }

    public SupermarketSnapshot getArticle(String articleId) {
        return (SupermarketSnapshot)articlesByName.get(articleId);
    }

    public RecipeSnapshot2 getSizeFor(ShoppingListItem item) {
        ItemRecord itemRecord = findExactMatch(item);
        if(itemRecord!=null) {
            return this.getArticleSize(itemRecord.getStoreName(), itemRecord.getAisleIndex());
        } else {
            return null;
        }
    }

    public RecipeSnapshot2 getArticleSize(String storeName, int aisle) {
        return (RecipeSnapshot2)articleSizes.get(storeName + "A" + aisle);
    }
}
