/*
 * Records the editable state of a shopping list item (its comment and its quantity override:
 * supermarket id, article id and lock flag) together with what identifies the item. The state can
 * then be reapplied with applyTo(), compared with equals() or written as XML. Snapshots come in
 * three shapes, told apart by which identifying fields differ from -1 or null: a free text entry
 * (position and text, no item list id), an item known by its item id, or an entry of an item list
 * (item list id, position and text). The identifying fields have no setters; the comment and
 * override fields do.
 */
package norrirex.shoppinglist;

/**
 * A snapshot of an item state
 */
public class ItemSnapshot {

    /** containing list id, -1 if none */
    int itemListId = -1;
    /** item id, -1 if not existing 
     */
    int itemId = -1;
    /** item position */
    int position = -1;
    /** item name text (null if empty) */
    String text=null;
    /** item comment */
    String comment="";
    /** supermarket id of the quantity override */
    String supermarketId="";
    /** article id of the quantity override */
    int articleId = -1;
    /** if quantity override is locked */
    boolean locked = false;
    
    /**
     * Headers keep their name and a position offset within the parent category; other items keep
     * only their item id. The offset subtracts the number of non-special children from the index:
     * index 4 in a category of 5 children with 2 special ones gives 4 - (5 - 2) = 1.
     */
    public ItemSnapshot(ShoppingListItem item ){
        
	if ( item instanceof ItemHeader ){
	    ItemCategory cat = (ItemCategory)item.getParent();	
	    int indexInCat = cat.getIndex( item );
	    text = item.getName();	
	    //save the index relative to the number
	    //of elements excluding special ones
	    position = indexInCat-(cat.getChildCount()-cat.countSpecialItems());
	    // The item list id is saved only when the parent is not a CategoryHeader; otherwise it
	    // stays -1, and because text is set, the snapshot then counts as a text item.
	    if ( !( item.getParent() instanceof CategoryHeader ) ){
		//save the item list id
		itemListId = cat.getItemId();
	    }
	}else{
	    itemId = item.getItemId();
	};
	// Comment and override fields are copied for every kind of item.
	comment = item.getComments();
	supermarketId = item.getQuantityOverride();
	articleId = item.getQuantityOverrideId();
	locked = item.isOverridesLocked();
    }
    /**
     * Snapshot of an entry in an item list; the item id stays -1.
     */
    public ItemSnapshot(int itemListId, int pos, String text,
                        String comment, 
                        String supermarketId,
                        int articleId,
                        boolean isLocked){
	this.itemListId=itemListId;
	position=pos;
	this.text=text;
	this.comment = comment;
	this.supermarketId = supermarketId;
	this.articleId=articleId;
	locked = isLocked;
    }
    /**
     * Snapshot of a free text entry: both ids stay -1, so isTextItem() holds whenever text is
     * non-null.
     */
    public ItemSnapshot(int pos, String text, String comment,
                        String supermarketId, 
                        int articleId,
                        boolean isLocked){
	position=pos;
	this.text=text;
	this.comment = comment;
	this.supermarketId=supermarketId;
	this.articleId=articleId;
	locked = isLocked;
    }

    /**
     * Snapshot identified by item id only; text stays null and position stays -1.
     */
    public ItemSnapshot(int itemId,
                        String comment, String supermarketId,
                        int articleId,
                        boolean isLocked){
	this.itemId=itemId;
	this.comment = comment;
	this.supermarketId=supermarketId;
	this.articleId=articleId;
	locked = isLocked;
    }
    public ItemSnapshot(int itemListId, int itemId, int pos, 
			String text, String comment, 
			String supermarketId, int articleId, boolean isLocked){
	this.itemListId=itemListId;
	this.itemId = itemId;
	this.position=pos;
	this.text = text;
	this.comment = comment;
	this.supermarketId = supermarketId;
	this.articleId = articleId;
	locked = isLocked;
    }
    
    /**
     * applies data in the snapshot to an item
     */
    public void applyTo ( ShoppingListItem target ){	
	// Marks the comments as set before writing them; only headers receive the saved text as their
	// name.
	target.setCommentsSet( true );
	if ( target instanceof ItemHeader ){
	    target.setName( text );
	}
	target.setComments ( comment );

	//unlock the item, set the override attributes
	//then optionnaly lock the item
	target.setOverridesLocked( false );
	target.setQuantityOverride ( supermarketId );
	target.setQuantityOverrideId ( articleId );
	// The final lock state always comes from the snapshot, whatever the target held before.
	target.setOverridesLocked( locked );
    }
    
    public boolean hasItemId(){
	return itemId > -1;
    }
    
    /**
     * Both conditions are needed: a snapshot with no item list id and null text is not a text
     * item.
     */
    public boolean isTextItem(){
	return itemListId == -1 && text != null;
    }

    /**
     * Copies every field through the full constructor; the strings are immutable, so sharing them
     * is enough.
     */
    public Object clone(){
	ItemSnapshot clone = new ItemSnapshot( itemListId,
					       itemId,
					       position,
					       text,
					       comment,
					       supermarketId,
					       articleId,
					       locked );
	return clone;
    }
    
    public boolean equals ( Object o ){
	if ( o==null ){
	    return false;
	}
	if ( this == o ){
	    return true;
	}
	if ( o instanceof ItemSnapshot ){
	    ItemSnapshot compared = (ItemSnapshot)o;
	    // All eight fields must match; text and comment are compared null-safely, so two nulls
	    // count as equal.
	    if ( itemListId == compared.getItemListId() &&
		itemId == compared.getItemId() &&
		position== compared.getPosition() &&
		(text == compared.getText() ||
		 text!=null && text.equals( compared.getText() )) &&
		(comment == compared.getComment() ||
		 comment!=null && comment.equals( compared.getComment() )) &&
                 supermarketId.equals( compared.getSupermarketId() ) &&
                 articleId == compared.getArticleId() &&
                 locked == compared.isLocked() ){
                
		return true;
	    }else{
		return false;
	    }
	}else{
	    return false;
	}
    }

    public int getItemId(){
	return itemId;
    }
    public int getItemListId(){
	return itemListId;
    }
    public int getPosition(){
	return position;
    }
    public String getText(){
	return text;
    }
    public String getComment(){
	return comment;
    }
    public void setComment( String comment ){
	this.comment = comment;
    }

    public String getSupermarketId(){
        return supermarketId;
    }

    public void setSupermarketId ( String supermarketId ){
        this.supermarketId = supermarketId;
    }
    
    public int getArticleId(){
        return articleId;
    }

    public void setArticleId( int articleId ){
        this.articleId = articleId;
    }

    public boolean isLocked(){
        return locked;
    }
    
    public void setLocked( boolean locked ){
        this.locked = locked;
    }


    
    /**
     * Builds one Item element in one of three shapes, checked in order: a text item (Position,
     * Text), an item with an id (ItemId), otherwise an item list entry (ItemListId, Position,
     * Text). The comment and override elements follow and are omitted when empty.
     */
    public String toXml(){
        String commentXml="";
        String quantityOverrideXml="";
        
        if ( !comment.equals("") ){
            commentXml = "<Comment>"+AppUtils.escapeXml(comment)+"</Comment>\n";
        }

        if ( !supermarketId.equals("") ){
            quantityOverrideXml = "<SupermarketId>"+AppUtils.escapeXml(supermarketId)+"</SupermarketId>\n";
            // ArticleId is written only together with a SupermarketId and only when it is not -1;
            // a lock adds isLocked="1", so article 42 when locked gives <ArticleId
            // isLocked="1">42</ArticleId>.
            if ( articleId!=-1 ){
                quantityOverrideXml +=
                    "<ArticleId"+(locked?" isLocked=\"1\"":"")+">"+String.valueOf(articleId)+"</ArticleId>\n";
            }
        }

	//snapshot of items that have no item list id
	if ( isTextItem() ){
	    // This case is checked before hasItemId(), so a text item that also carries an item id is
	    // still written with Position and Text.
	    return "<Item>"+
		"\n<Position>"+String.valueOf(position)+"</Position>"+
		"\n<Text>"+AppUtils.escapeXml(text)+"</Text>"+
		"\n"+commentXml+
                quantityOverrideXml+
		"</Item>";
	}else if ( hasItemId() ){
	    return "<Item>"+
		"\n<ItemId>"+String.valueOf(itemId)+"</ItemId>"+
		"\n"+commentXml+
                quantityOverrideXml+
		"</Item>";
	}else{
	    return "<Item>"+
		"\n<ItemListId>"+String.valueOf(itemListId)+"</ItemListId>"+
		"\n<Position>"+String.valueOf(position)+"</Position>"+
		"\n<Text>"+AppUtils.escapeXml(text)+"</Text>"+
		"\n"+commentXml+
                quantityOverrideXml+
		"</Item>";
	}
		
    }
}
