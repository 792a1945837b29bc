/*
 * Merges a locally edited supermarket into the server's copy as a three-way merge, using the
 * version both started from to tell which side changed each aisle, article and info field. Aisles
 * are matched by aisle id, and articles by the number from getPosition, which serves as the
 * article id throughout. updateSupermarket runs the steps in a fixed order: info fields, modified
 * items, created items, conflict dialog, aisle changes, moves, then deletions. Most steps change
 * only the server supermarket; renumbered locally created items are the exception. Positions are
 * compared by the next shared neighbour rather than by index, and the move and copy helpers reuse
 * that same neighbour search to insert items.
 */
package norrirex.shoppinglist;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SupermarketMerger
{
	/**
	* Find largest aisle id of one supermarket.
	*/
	public static int getMaxAisleId( Supermarket sm )
	{
		// Starts at 0, so an empty supermarket, or one whose ids are all below 1, gives 0.
		int aisleId = 0;
		for ( int i = 0; i < sm.getAisleCount(); i++ )
		{
			Aisle aisle = sm.getAisle( i );
			if ( aisle.getAisleId() > aisleId )
				aisleId = aisle.getAisleId();
		}
		return aisleId;
	}
	
	/**
	* Find largest article id of one supermarket.
	*/
	public static int getMaxArticleId( Supermarket sm )
	{
		// Scans every article of every aisle, using getPosition as the article id; gives 0 when
		// there are none.
		int articleId = 0;
		for ( int i = 0; i < sm.getAisleCount(); i++ )
		{
			Aisle aisle = sm.getAisle( i );
			for ( int j = 0; j < aisle.getArticleCount(); j++ )
			{
				ListItem article = aisle.getArticle( j );
				if ( article.getPosition() > articleId )
					articleId = article.getPosition();
			}
		}
		return articleId;
	}
		
	/**
	* Check whether the given aisle occurs at the same position in both supermarkets.
	* It can differ in the other aisles.
	*/
	public static boolean isSameAislePosition( Aisle a1, Supermarket sm1, Aisle a2, Supermarket sm2 )
	{
		// Only the successors are compared. next1 is the first aisle after a2 in sm2 that sm1 also
		// has, and next2 is the first aisle after a1 in sm1 that sm2 has. Example: sm1 is A,B,C
		// and sm2 is A,C,B, with B passed for both. next1 is null because nothing follows B in
		// sm2, while next2 is C, so the result is false.
		Aisle next1 = findNextMatchingAisle( sm1, a2, sm2 );
		Aisle next2 = findNextMatchingAisle( sm2, a1, sm1 );
		if ( next1 == null && next2 == null )
			return true; // No next aisle
			
		if ( next1 != null && next2 != null )
		{
			if ( next1.getAisleId() == next2.getAisleId() )
				return true;
		}
		
		return false;
	}
	
	/**
	* Check whether the given article occurs at the same position in both supermarkets.
	* It can differ in the other articles.
	*/
	public static boolean isSameArticlePosition( ListItem a1, Supermarket sm1, ListItem a2, Supermarket sm2 )
	{
		Aisle aisle1 = a1.getAisle();
		Aisle aisle2 = a2.getAisle();
		// Articles in aisles with different ids never count as the same position. Within one
		// aisle, the same successor test as for aisles applies, limited to that aisle.
		if ( aisle1.getAisleId() == aisle2.getAisleId() )
		{
			ListItem next1 = findNextMatchingArticle( sm1, a2, sm2 );
			ListItem next2 = findNextMatchingArticle( sm2, a1, sm1 );
			if ( next1 == null && next2 == null )
				return true; // No next article
			
			if ( next1 != null && next2 != null )
			{
				if ( next1.getPosition() == next2.getPosition() )
					return true;
			}
		}
		return false;
	}
	
	/**
	* Find aisle following a2 that also occurs in sm1. 
	*/
	public static Aisle findNextMatchingAisle( Supermarket sm1, Aisle a2, Supermarket sm2 )
	{
		// Scanning starts just after a2 in sm2. The aisle returned is sm1's own object, so callers
		// can insert relative to it in sm1. If indexOfAisle gives -1, the scan starts at sm2's
		// first aisle.
		for ( int i = sm2.indexOfAisle( a2 ) + 1; i < sm2.getAisleCount(); i++ )
		{
			Aisle next = sm2.getAisle( i );
			Aisle next1 = sm1.getAisleById( next.getAisleId() );
			if ( next1 != null )
				return next1;
		}
		return null;
	}
	
	/**
	* Find article following laa2 in its aisle that also occurs in the same aisle of sm1.
	*/
	public static ListItem findNextMatchingArticle( Supermarket sm1, ListItem laa2, Supermarket sm2 )
	{
		Aisle aisle2 = laa2.getAisle();
		Aisle aisle1 = sm1.getAisleById( aisle2.getAisleId() );
		if ( aisle1 == null )
			return null;
			
		// Successors are looked up by id across all of sm1, but are accepted only if they sit in
		// aisle1 itself, compared as the same object. An article that is in another aisle in sm1
		// is therefore skipped.
		for ( int i = aisle2.indexOfArticle( laa2 ) + 1; i < aisle2.getArticleCount(); i++ )
		{
			ListItem next = aisle2.getArticle( i );
			ListItem next1 = sm1.getArticleById( next.getPosition() );
			if ( next1 != null && next1.getAisle() == aisle1 )
				return next1;
		}
		return null;
	}
	
	public static void addAisle( Aisle a, Supermarket sm )
	{
		sm.addAisle( a );
	}
	
	public static void addArticleToAisle( ListItem laa, Aisle aisle )
	{
		aisle.getStore().addArticle( aisle, laa );
	}
	
	/**
	* Move a in supermarket sm in order to match its position in source supermarket.
	* Return true if it was moved.
	*/
	public static boolean moveAisle( Aisle a, Supermarket sm, Aisle sourceAisle, Supermarket source )
	{
		boolean moved = false;
		// next is the aisle in sm that should follow a. With none, a belongs at the end, but it is
		// moved there only if some shared aisle now follows it in sm; otherwise it is already last
		// among shared aisles and false is returned.
		Aisle next = findNextMatchingAisle( sm, sourceAisle, source );
		if ( next != null )
		{
			moved = true;
			// The aisle is removed before indexOfAisle is called, so the index already accounts
			// for the gap. Example: with sm A,X,Y and next Y, removal gives X,Y and Y's index is
			// 1, so the result is X,A,Y. Asking first would give index 2 and the order X,Y,A.
			sm.removeAisle( a );
			sm.addAisle( sm.indexOfAisle( next ), a );
		}
		else if ( findNextMatchingAisle( source, a, sm ) != null )
		{
			// There is no next aisle in the source, so it belongs at the end.
			moved = true;
			sm.removeAisle( a );
			addAisle( a, sm );
		}
		return moved;
	}
	
	/**
	* Move laa in supermarket sm in order to match its position in source supermarket.
	* Return true if it was moved.
	*/
	public static boolean moveArticle( ListItem laa, Supermarket sm, ListItem sourcea, Supermarket source )
	{
		boolean moved = false;
		Aisle sourceAisle = sourcea.getAisle();
		// The target is the sm aisle whose id matches sourcea's aisle; when sm has none, nothing
		// moves. laa may currently sit in another aisle, in which case moving it also changes its
		// aisle.
		Aisle aisle2 = sm.getAisleById( sourceAisle.getAisleId() );
		if ( aisle2 != null )
		{
			// The tail case is taken only when laa's own aisle in sm has a later article that
			// source also has in that aisle; otherwise laa stays where it is.
			ListItem next = findNextMatchingArticle( sm, sourcea, source );
			if ( next != null )
			{
				moved = true;
				// Removed first, so indexOfArticle(next) is taken after the gap closes, as in
				// moveAisle.
				laa.getAisle().removeArticle( laa );
				sm.addArticle( aisle2, aisle2.indexOfArticle( next ), laa );
			}
			else if ( findNextMatchingArticle( source, laa, sm ) != null )
			{
				// There is no next article in the source, must be at the tail of its aisle. 
				moved = true;
				laa.getAisle().removeArticle( laa );
				addArticleToAisle( laa, aisle2 );
			}
		}
		return moved;
	}
	
	/**
	* Copy an article that occurs only in the source supermarket to the destination supermarket.
	*/
	public static ListItem copyArticle( ListItem article, Supermarket source, Supermarket destination )
	{
		Aisle aisle = article.getAisle();
		// A missing destination aisle is first copied with copyAisle, so the article has an aisle
		// to go into.
		Aisle destinationAisle = destination.getAisleById( aisle.getAisleId() );
		if ( destinationAisle == null )
		{
			destinationAisle = copyAisle( aisle, source, destination );
		}
		ListItem copy = (ListItem)article.clone();
		// Appended before moving because moveArticle detaches the article from its current aisle
		// before reinserting it, so it must already belong to one.
		addArticleToAisle( copy, destinationAisle );
		
		// If moveArticle finds no shared neighbour, the copy simply stays at the end of its aisle.
		moveArticle( copy, destination, article, source );
		return copy;
	}

	/**
	* Copy an aisle that occurs only in the source supermarket to the destination supermarket.
	*/
	public static Aisle copyAisle( Aisle aisle, Supermarket source, Supermarket destination )
	{
		// Same pattern as copyArticle: clone, append at the end of destination, then moveAisle
		// places the clone before the aisle that follows it in source, or leaves it last.
		Aisle copy = (Aisle)aisle.clone();
		addAisle( copy, destination );
		
		moveAisle( copy, destination, aisle, source );
		return copy;
	}

	/**
	* Merge the local supermarket sm into the server supermarket sourcesm, using originalSourcesm
	* as the version both were based on.
	* 
	* Pairs of the old and the new id of locally created aisles and articles whose id was
	* taken on the server are added to aisleIdChanges and articleIdChanges.
	* 
	* Return false if nothing changed.
	*/
	public static boolean updateSupermarket( Supermarket sourcesm, Supermarket sm, Supermarket originalSourcesm, 
			                                  final Vector aisleIdChanges,
			                                  final Vector articleIdChanges,
																				final boolean verbose,
																				final String computerName )
	{
		try
		{
			if ( verbose )
				System.out.println( "updateSupermarket -> Merging supermarkets server " + sourcesm.getName() + 
				                    " and local " + sm.getName() );
			// New ids are allocated above the largest id in either supermarket. Example: server
			// articles reach 12 and local ones reach 15, so the first renumbered local article
			// gets 16 and the next gets 17.
			int maxArticleId = getMaxArticleId( sourcesm );
			int maxArticleId2 = getMaxArticleId( sm );
			if ( maxArticleId2 > maxArticleId )
				maxArticleId = maxArticleId2;
			int maxAisleId = getMaxAisleId( sourcesm );
			int maxAisleId2 = getMaxAisleId( sm );
			if ( maxAisleId2 > maxAisleId )
				maxAisleId = maxAisleId2;
	  	
			// Lookups by article id for the server and the base version. These maps are built once
			// here and are not updated as later steps add articles to the server.
			Hashtable sourceArticlesById = indexArticlesById( sourcesm );
			Hashtable originalSourceArticlesById = indexArticlesById( originalSourcesm );
			// Info fields are merged first, and their result seeds changed.
			boolean changed = mergeArticleData( sourcesm.getInfo(), sm.getInfo(), originalSourcesm.getInfo() );
			
			/* 1. Apply the local modifications of aisles and articles to the server supermarket. */
			Vector locallyModifiedItems = getModifiedItems( sm, originalSourcesm );
			Vector conflictingChanges1 = new Vector(),
				     conflictingChanges2 = new Vector();
			// Each modified local item falls into one of three cases. If the server no longer has
			// the item, the local version is copied back in. If the server still matches the base,
			// the local edit wins. Otherwise the server changed it too, which becomes a conflict
			// unless both sides ended up equal.
			for ( Object modifiedItem : locallyModifiedItems )
			{
			  if ( modifiedItem instanceof Aisle )
				{				  
					Aisle modifiedLocalAisle = (Aisle)modifiedItem;
					Aisle destinationAisle = sourcesm.getAisleById( modifiedLocalAisle.getAisleId() );
					if ( destinationAisle == null )
					{
						// A local edit of an aisle deleted on the server restores that aisle
						// rather than being dropped.
						copyAisle( modifiedLocalAisle, sm, sourcesm );
						changed = true;
						if ( verbose )
							System.out.println( "updateSupermarket -> Adding modified aisle " + modifiedLocalAisle.getName() + " that was deleted from the server." );
					}
					else
					{
						Aisle originalSourceAisle = originalSourcesm.getAisleById( modifiedLocalAisle.getAisleId() );
						// The server being unchanged since the base means only the local side
						// edited this aisle.
						if ( originalSourceAisle != null && isSameAisle( originalSourceAisle, destinationAisle ) )
						{
							// Yield to the user's version.
							destinationAisle.copyFrom( modifiedLocalAisle );
							changed = true;
							if ( verbose )
								System.out.println( "updateSupermarket -> Updating modified aisle " + modifiedLocalAisle.getName() + "." );
						}
						else
						{
							// Conflict, both local and the server have unique changes.
							if ( !isSameAisle( destinationAisle, modifiedLocalAisle ) )
							{
								// The two vectors are parallel: index i holds the server item and
								// the local item of the same conflict. The dialog and the
								// copy-local-over-server loop both rely on that pairing.
								conflictingChanges1.add( destinationAisle );
								conflictingChanges2.add( modifiedLocalAisle );
							}
						}
					}
				}
				else if ( modifiedItem instanceof ListItem )
				{
					ListItem modifiedLocalArticle = (ListItem)modifiedItem;
					ListItem destinationArticle = (ListItem)sourceArticlesById.get( new Integer( modifiedLocalArticle.getPosition() ) );
					if ( destinationArticle == null )
					{
						copyArticle( modifiedLocalArticle, sm, sourcesm );
						changed = true;
						if ( verbose )
							System.out.println( "updateSupermarket -> Adding modified article " + modifiedLocalArticle.getName() + " that was deleted from the server." );
					}
					else
					{
						ListItem originalSourceArticle = (ListItem)originalSourceArticlesById.get( new Integer( modifiedLocalArticle.getPosition() ) );
						if ( originalSourceArticle != null && originalSourceArticle.equals( destinationArticle ) )
						{
							destinationArticle.copyFrom( modifiedLocalArticle );
							changed = true;
							if ( verbose )
								System.out.println( "updateSupermarket -> Updating modified article " + modifiedLocalArticle.getName() + "." );
						}
						else
						{
							// Conflict, both local and the server have unique changes.
							if ( !destinationArticle.equals( modifiedLocalArticle ) )
							{
								conflictingChanges1.add( destinationArticle );
								conflictingChanges2.add( modifiedLocalArticle );
							}
						}
					}
				}
			}
			
			/* 2. Find aisles and articles that only occur in sm and not in the original source supermarket. 
			   Add them to the server, the aisles before the articles. */
			Vector locallyCreatedItems = getRemovedItems( sm, originalSourcesm );			
			// getRemovedItems(sm, base) yields items of sm absent from the base, that is, locally
			// created aisles and articles. Aisles are handled in this first pass so that articles
			// in the second pass find their aisle, including under a renumbered id.
			for ( Object locallyCreatedItem : locallyCreatedItems )
			{
			  if ( locallyCreatedItem instanceof Aisle )
				{
					Aisle locallyCreatedAisle = (Aisle)locallyCreatedItem;
					Aisle destinationAisle = sourcesm.getAisleById( locallyCreatedAisle.getAisleId() );
					if ( destinationAisle == null )
					{
						copyAisle( locallyCreatedAisle, sm, sourcesm );
						changed = true;
						if ( verbose )
							System.out.println( "updateSupermarket -> Adding created aisle " + locallyCreatedAisle.getName() + "." );
					}
					else
					{
						// The same id and the same name are taken to mean the same aisle was
						// created on both sides, and nothing is done.
						if ( !destinationAisle.getName().equals( locallyCreatedAisle.getName() ) )
						{
							// A different aisle with the same aisle id has been added on the server. 
							// Change the local aisle id to a new number.
							maxAisleId++;
							// Each pair is {old id, new id}. The local aisle object itself is
							// renumbered, so its articles, which copyArticle places by their
							// aisle's id, follow it to the new number.
							int[] idPair = new int[2];
							idPair[0] = locallyCreatedAisle.getAisleId();
							idPair[1] = maxAisleId;
							aisleIdChanges.add( idPair );
							locallyCreatedAisle.setAisleId( maxAisleId );
							copyAisle( locallyCreatedAisle, sm, sourcesm );
							changed = true;
							if ( verbose )
								System.out.println( "updateSupermarket -> Conflict between locally created aisle " + locallyCreatedAisle.getName() +
									            "and new server aisle " + destinationAisle.getName() +
					  				        ". Assigning new id to local aisle and adding it." );
						}
					}
				}
			}
			// Second pass, for articles, with the same cases as for aisles. The difference is that
			// a same-named article whose other fields differ becomes a conflict instead of being
			// ignored.
			for ( Object locallyCreatedItem : locallyCreatedItems )
			{
				if ( locallyCreatedItem instanceof ListItem )
				{
					ListItem locallyCreatedArticle = (ListItem)locallyCreatedItem;
					ListItem destinationArticle = sourcesm.getArticleById( locallyCreatedArticle.getPosition() );
					if ( destinationArticle == null )
					{
						copyArticle( locallyCreatedArticle, sm, sourcesm );
						changed = true;
						if ( verbose )
							System.out.println( "updateSupermarket -> Adding created article " + locallyCreatedArticle.getName() + "." );
					}
					else
					{
						if ( !destinationArticle.getName().equals( locallyCreatedArticle.getName() ) )
						{
							// A different article with the same article id has been added on the server. 
							// Change the local article id to a new number.
							maxArticleId++;
							// Example: local article 7 collides with a different server article 7
							// while maxArticleId is 15. The pair {7, 16} is recorded, and the
							// local article becomes 16 before it is copied.
							int idPair[] = new int[2];
							idPair[0] = locallyCreatedArticle.getPosition();
							idPair[1] = maxArticleId;
							articleIdChanges.add( idPair );
							locallyCreatedArticle.setPosition( maxArticleId );
							copyArticle( locallyCreatedArticle, sm, sourcesm );
							changed = true;
							if ( verbose )
								System.out.println( "updateSupermarket -> Conflict between locally created article " + locallyCreatedArticle.getName() +
									             " and new server article " + destinationArticle.getName() +
						  				     ". Assigning new id to local article and adding it." );
						}
						else
						{
							if ( !destinationArticle.equals( locallyCreatedArticle ) )
							{
								conflictingChanges1.add( destinationArticle );
								conflictingChanges2.add( locallyCreatedArticle );
							}
						}
					}
				}
			}
			
			// The dialog is shown once for all conflicts together, and the choice applies to every
			// pair.
			if ( conflictingChanges1.size() > 0 )
			{
				// Conflict for changed fields, both local and the server have unique changes.				
				int response = showConflictDialog( sm.getName(), conflictingChanges1, conflictingChanges2, computerName ); 
				// Response 0 keeps every server value, and 1 copies each local item over its
				// server partner. Anything else, including cancel (2) or closing the dialog (-1),
				// throws; changes already made to sourcesm by earlier steps remain.
				switch ( response )
				{
					default:
						throw new Exception( "Synchronization cancelled by the user" );
					case 0: // Yield to server version
						break;
					case 1: // Yield to user version
						for ( int conflict = 0; conflict < conflictingChanges1.size(); conflict++ )
						{
							Object destinationItem = conflictingChanges1.get( conflict ),
							       sourceItem = conflictingChanges2.get( conflict );
							if ( destinationItem instanceof Aisle )
							  ( (Aisle)destinationItem ).copyFrom( (Aisle)sourceItem );
							else
							  ( (ListItem)destinationItem ).copyFrom( (ListItem)sourceItem );
						}
						changed = true;
						break;
				}
			}
			
			/* 3. Articles that were moved to another aisle locally are moved to the end of that
			   aisle on the server, if the server did not move them itself. */ 
			Vector changedAisleArticles = getArticlesChangedAisle( sm, originalSourcesm );
			// These are local articles whose aisle id differs from the base's. The server copy is
			// moved only when it still sits where the base had it, in the same aisle with the same
			// next neighbour. It then goes to the end of the server aisle carrying the local
			// article's new aisle id; an article the server moved itself is left alone.
			for ( ListItem changedArticle : (Vector<ListItem>)changedAisleArticles )
			{
				Aisle changedAisle = changedArticle.getAisle();
				ListItem destinationArticle = sourcesm.getArticleById( changedArticle.getPosition() );
				if ( destinationArticle != null )
				{
					ListItem originalSourceArticle = originalSourcesm.getArticleById( changedArticle.getPosition() );
					if ( originalSourceArticle != null )
					{
  					if ( isSameArticlePosition( destinationArticle, sourcesm, originalSourceArticle, originalSourcesm ) )
						{
							// Changed to a different aisle, but it is on the same position in the
							// server as in the original version. Move it to the new aisle.
							Aisle changedSourceAisle = sourcesm.getAisleById( changedAisle.getAisleId() );
							if ( changedSourceAisle != null )
							{
								Aisle destinationAisle = destinationArticle.getAisle();
								destinationAisle.removeArticle( destinationArticle );
								addArticleToAisle( destinationArticle, changedSourceAisle );
								changed = true;
								if ( verbose )
									System.out.println( "updateSupermarket -> Moved changed-aisle article " + destinationArticle.getName() + " to the end of aisle " + changedSourceAisle.getName() + "." );
							}
						}
					}
				}
			}
			
			/* 4. Apply the local moves of aisles and articles to the server supermarket,
			   if the server did not move them itself. */
			Vector movedObjects = getMovedItems( sm, originalSourcesm );
			// getMovedItems returns the local (sm) objects, whatever the variable names say. The
			// server copy is reordered to follow the local order only when the server kept the
			// base position.
			for ( Object movedObject : movedObjects )
			{
				if ( movedObject instanceof Aisle )
				{
					Aisle originalSourceAisle = (Aisle)movedObject;
					Aisle destinationAisle = sourcesm.getAisleById( originalSourceAisle.getAisleId() );
					if ( destinationAisle != null )
					{
						Aisle sourceAisle = originalSourcesm.getAisleById( originalSourceAisle.getAisleId() );
						if ( sourceAisle != null )
						{
							if ( isSameAislePosition( destinationAisle, sourcesm, sourceAisle, originalSourcesm ) )
							{
								// sm is passed in the source role, so the server aisle is placed
								// according to the local neighbour order.
								moveAisle( destinationAisle, sourcesm, originalSourceAisle, sm );
								changed = true;
								if ( verbose )
									System.out.println( "updateSupermarket -> Moved aisle " + destinationAisle.getName() + "." );
							}
						}
					}
				}
				else if ( movedObject instanceof ListItem )
				{
					ListItem originalSourceArticle = (ListItem)movedObject;
					ListItem destinationArticle = sourcesm.getArticleById( originalSourceArticle.getPosition() );
					if ( destinationArticle != null )
					{
						ListItem sourceArticle = originalSourcesm.getArticleById( originalSourceArticle.getPosition() );
						// Articles that changed aisle are accepted through changedAisleArticles
						// even when their server position no longer matches the base, for example
						// after step 3 appended them to a new aisle.
						if ( sourceArticle != null &&
							  ( isSameArticlePosition( destinationArticle, sourcesm, sourceArticle, originalSourcesm ) 
							  || changedAisleArticles.contains( originalSourceArticle ) ) )
						{
							moveArticle( destinationArticle, sourcesm, originalSourceArticle, sm );
							changed = true;
							if ( verbose )
								System.out.println( "updateSupermarket -> Moved article " + destinationArticle.getName() + "." );
						}
					}
				}				
			}
			
			/* 5. Aisles and articles that were deleted locally are deleted on the server as well,
			   unless the server renamed them. Aisles are only deleted when empty. */
			Vector deletedItems = getAddedItems( sm, originalSourcesm );
			// getAddedItems(sm, base) lists base items that are absent locally, that is, local
			// deletions. Articles are deleted in a first pass so that an aisle whose articles were
			// all deleted is already empty when the aisle pass checks it.
			for ( Object deletedItem : deletedItems )
			{
			  if ( deletedItem instanceof ListItem )
				{
					ListItem originalSourceArticle = (ListItem)deletedItem;
					ListItem destinationArticle = sourcesm.getArticleById( originalSourceArticle.getPosition() );
					// A server rename since the base keeps the article. Only the name is compared,
					// so other server edits do not prevent deletion.
					if ( destinationArticle != null && destinationArticle.getName().equals( originalSourceArticle.getName() ) )
					{
						if ( verbose )
							System.out.println( "updateSupermarket -> Delete article " + destinationArticle.getName() + "." );
						Aisle destinationAisle = destinationArticle.getAisle();
						destinationAisle.removeArticle( destinationArticle );
						changed = true;
					}
				}
			}
			for ( Object deletedItem : deletedItems )
			{
			  if ( deletedItem instanceof Aisle )
				{
					Aisle originalSourceAisle = (Aisle)deletedItem;
					Aisle destinationAisle = sourcesm.getAisleById( originalSourceAisle.getAisleId() );
					// An aisle that still holds articles on the server, such as ones the server
					// added, is kept.
					if ( destinationAisle != null 
						&& destinationAisle.getName().equals( originalSourceAisle.getName() ) 
						&& destinationAisle.getArticleCount() == 0 )
					{
						if ( verbose )
							System.out.println( "updateSupermarket -> Delete empty aisle " + destinationAisle.getName() + "." );
						sourcesm.removeAisle( destinationAisle );
						changed = true;
					}
				}
			}
			
			// True if any step above changed the server supermarket or its info.
			return changed;
		}
		catch( Throwable exc )
		{
			// Passing through rethrow lets checked exceptions, including the cancel Exception,
			// leave without a throws clause. rethrow never returns; the throw keyword only
			// satisfies the compiler.
			throw rethrow( exc );
		}
	}
	
	/**
	* Rethrow any throwable without declaring it.
	*/
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		// At the call site T is inferred as RuntimeException, and the cast is erased at run time,
		// so the original throwable propagates unchanged whatever its type.
		throw (T)thrown;
	}
	
	public static int showConflictDialog( String supermarketName, Vector conflictingChanges1, Vector conflictingChanges2, String remoteNickName )
	{
		StringBuffer sb1 = new StringBuffer(),
			           sb2 = new StringBuffer();
		// Builds two parallel texts, server first and local second, one line per conflict pair.
		// For an article, the line is its name followed only by the fields that differ, for
		// example "Milk, 1 l" against "Milk, 2 l" when only the size differs. For an aisle, it is
		// the aisle-name prompt and the name.
		for ( int i = 0; i < conflictingChanges1.size(); i++ )
		{
			if ( conflictingChanges1.get( i ) instanceof ListItem )
			{
				ListItem destinationArticle = (ListItem)conflictingChanges1.get( i ),
					       sourceArticle = (ListItem)conflictingChanges2.get( i );
			  sb1.append( destinationArticle.getName() );
				sb2.append( sourceArticle.getName() );
				if ( !destinationArticle.getSupplierId().equals( sourceArticle.getSupplierId() ) )
				{
					sb1.append( ", " + destinationArticle.getSupplierId() );
					sb2.append( ", " + sourceArticle.getSupplierId() );
				}			  
				if ( !destinationArticle.getSize().equals( sourceArticle.getSize() ) )
				{
					sb1.append( ", " + destinationArticle.getSize() );
					sb2.append( ", " + sourceArticle.getSize() );
				}
				if ( !destinationArticle.getBrand().equals( sourceArticle.getBrand() ) )
				{
					sb1.append( ", " + destinationArticle.getBrand() );
					sb2.append( ", " + sourceArticle.getBrand() );
				}
				if ( !destinationArticle.getBarcode().equals( sourceArticle.getBarcode() ) )
				{
					sb1.append( ", " + destinationArticle.getBarcode() );
					sb2.append( ", " + sourceArticle.getBarcode() );
				}
				if ( !destinationArticle.getUnit().equals( sourceArticle.getUnit() ) )
				{
					sb1.append( ", " + destinationArticle.getUnit() );
					sb2.append( ", " + sourceArticle.getUnit() );
				}
				if ( !destinationArticle.getQuantity().equals( sourceArticle.getQuantity() ) )
				{
					sb1.append( ", " + destinationArticle.getQuantity() );
					sb2.append( ", " + sourceArticle.getQuantity() );
				}
				sb1.append( "\n" );
				sb2.append( "\n" );
			}
			else
			{
				Aisle destinationAisle = (Aisle)conflictingChanges1.get( i ),
					    sourceAisle = (Aisle)conflictingChanges2.get( i );
				sb1.append( Messages.getMessage( "aisleNamePrompt" ) + ' ' + destinationAisle.getName() + '\n' );
				sb2.append( Messages.getMessage( "aisleNamePrompt" ) + ' ' + sourceAisle.getName() + '\n' );
			}
		}
  	String string1 = sb1.toString(),
			     string2 = sb2.toString();
		JTextArea textArea1 = new SizedTextArea( string1, 290, true );
		textArea1.setRows( 20 );
		JTextArea textArea2 = new SizedTextArea( string2, 290, true );
		textArea2.setRows( 20 );
		GridBagPanel panel = new ConflictDialog();
		// y counts grid rows: the message on row 0 across both columns, the two headings on row 1,
		// and the two scrolled text areas on row 2.
		int y = 0;
		String message = AppUtils.joinTokens( Messages.getMessage( "conflictSupermarketMss" ), '$', supermarketName );
		// The HTML div fixes the label width at 400 pixels, so a long message wraps instead of
		// widening the dialog.
		panel.addWithMargins( new JLabel( "<HTML><DIV style=\"width:400px\">" + message ), 0, y++, 2, 1, 5, 5, 0.0, 0.0, 2 );
		String versionMessage = Messages.getMessage( "serverVersionPrompt" );
		// With a non-empty remote name, the first heading names that computer instead of the
		// server.
		if ( remoteNickName != null && !remoteNickName.equals("") )
			versionMessage = AppUtils.joinTokens( Messages.getMessage( "computerVersionPrompt" ), '$', remoteNickName );
		panel.addWithMargins( new JLabel( versionMessage ), 0, y, 1, 1, 5, 5, 0.0, 0.0, 2 );
		panel.addWithMargins( new JLabel( Messages.getMessage( "localVersionPrompt" ) ), 1, y++, 1, 1, 5, 5, 0.0, 0.0, 2 );
		panel.addWithMargins( new JScrollPane( textArea1 ), 0, y, 1, 1, 5, 5, 1.0, 1.0, 1 );
		panel.addWithMargins( new JScrollPane( textArea2 ), 1, y++, 1, 1, 5, 5, 1.0, 1.0, 1 );
		// Returns the index of the pressed option: 0 for server, 1 for local, 2 for cancel, or -1
		// (CLOSED_OPTION) when the window is closed. The null parent centres the dialog on the
		// screen.
		int response = JOptionPane.showOptionDialog( 
			null,
			panel,
			null,
			JOptionPane.YES_NO_CANCEL_OPTION, 
			JOptionPane.PLAIN_MESSAGE, 
			null, 
			new String[] { Messages.getMessage( "serverButton" ), 
			               Messages.getMessage( "localButton" ), 
										 Messages.getMessage( "cancelButton" ) },
			Messages.getMessage( "serverButton" ) );
		return response;
	}
	
	public static boolean isSameAisle( Aisle a1, Aisle a2 )
	{
		// Same aisle id and name.
		if ( a1.getAisleId() == a2.getAisleId() && a1.getName().equals( a2.getName() ) )
			return true;
		return false;
	}
	
	/**
	* Find all articles of sm that are in a different aisle in originalSourcesm.
	*/
	public static Vector getArticlesChangedAisle( Supermarket sm, Supermarket originalSourcesm )
	{
		// A local article is listed only if the base has its id; new articles are left to the
		// created-items step.
		Vector foundArticles = new Vector();
		Hashtable article2SourcesmById = indexArticlesById( originalSourcesm );
		for ( int a = 0; a < sm.getAisleCount(); a++ )
		{
			Aisle aisle = sm.getAisle( a );
			for ( int l = 0; l < aisle.getArticleCount(); l++ )
			{
				ListItem article = aisle.getArticle( l );
				ListItem sourceArticle = (ListItem)article2SourcesmById.get( new Integer( article.getPosition() ) );
				if ( sourceArticle != null && sourceArticle.getAisle().getAisleId() != aisle.getAisleId() )
					foundArticles.add( article );
			}
		}
		return foundArticles;		
	}
	
	/**
	* Find the items of sm whose position differs from the one in source.
	*/
	public static Vector getMovedItems( Supermarket sm, Supermarket source )
	{
		// An aisle is listed when its next shared neighbour differs from the base's. Articles are
		// checked separately, so an article can be listed even when its aisle is not. An article
		// that changed aisle always qualifies, since isSameArticlePosition rejects different aisle
		// ids; items new to sm are skipped.
		Vector foundAisles = new Vector();
		Hashtable article2SourceById = indexArticlesById( source );
		for ( int a = 0; a < sm.getAisleCount(); a++ )
		{
			Aisle aisle = sm.getAisle( a );
			Aisle sourceAisle = source.getAisleById( aisle.getAisleId() );
			if ( sourceAisle != null )
			{
				if ( !isSameAislePosition( aisle, sm, sourceAisle, source ) )
				  foundAisles.add( aisle );
			}
			for ( int l = 0; l < aisle.getArticleCount(); l++ )
			{
				ListItem article = aisle.getArticle( l );
				ListItem sourceArticle = (ListItem)article2SourceById.get( new Integer( article.getPosition() ) );
				if ( sourceArticle != null && !isSameArticlePosition( article, sm, sourceArticle, source ) )
					foundAisles.add( article );
			}
		}
		return foundAisles;		
	}
	
	/**
	* Find the items of sm that do not occur in source.
	*/
	public static Vector getAddedItems( Supermarket source, Supermarket sm )
	{
		// Mind the argument order: this returns items of the second argument that are missing from
		// the first. Articles are matched by id across all aisles, so an article that only changed
		// aisle is not listed. A missing aisle is listed along with those of its articles whose
		// ids are also missing.
		Vector foundAisles = new Vector();
		Hashtable article2SourceById = indexArticlesById( source );
		for ( int a = 0; a < sm.getAisleCount(); a++ )
		{
			Aisle aisle = sm.getAisle( a );
			Aisle sourceAisle = source.getAisleById( aisle.getAisleId() );
			if ( sourceAisle == null )
				foundAisles.add( aisle );
			for ( int l = 0; l < aisle.getArticleCount(); l++ )
			{
				ListItem article = aisle.getArticle( l );
				ListItem sourceArticle = (ListItem)article2SourceById.get( new Integer( article.getPosition() ) );
				if ( sourceArticle == null )
					foundAisles.add( article );
			}
		}
		return foundAisles;		
	}
	
	/**
	* Find the items of sm that do not occur in source.
	*/
	public static Vector getRemovedItems( Supermarket sm, Supermarket source )
	{
		// Swaps the arguments, so items of sm missing from source are returned.
		return getAddedItems( source, sm );
	}
	
	/**
	* Find the items of sm that differ from the ones in originalSourcesm.
	*/
	public static Vector getModifiedItems( Supermarket sm, Supermarket originalSourcesm )
	{
		// Aisles are compared by id and name only, and articles by equals against the base article
		// with the same id; items with no base counterpart are skipped.
		Vector foundItems = new Vector();
		Hashtable destinationArticlesById = indexArticlesById( originalSourcesm );
		for ( int a = 0; a < sm.getAisleCount(); a++ )
		{
			Aisle aisle = sm.getAisle( a );
			Aisle originalSourceAisle = originalSourcesm.getAisleById( aisle.getAisleId() );
			if ( originalSourceAisle != null )
			{
				if ( !isSameAisle( aisle, originalSourceAisle ) )
				{
				  foundItems.add( aisle );
				}
			}
			for ( int l = 0; l < aisle.getArticleCount(); l++ )
			{
				ListItem article = aisle.getArticle( l );
				ListItem destinationArticle = (ListItem)destinationArticlesById.get( new Integer( article.getPosition() ) );
				if ( destinationArticle != null && !article.equals( destinationArticle ) )
				{
					foundItems.add( article );
				}
			}
		}
		return foundItems;
	}
	
	public static Hashtable indexArticlesById( Supermarket sm )
	{
		// Keys are Integer article ids. If two articles share an id, the one met later in aisle
		// order replaces the earlier one.
		Hashtable articlesById = new Hashtable();
		for ( int a = 0; a < sm.getAisleCount(); a++ )
		{
			Aisle aisle = sm.getAisle( a );
			for ( int l = 0; l < aisle.getArticleCount(); l++ )
			{
				ListItem article = aisle.getArticle( l );
				articlesById.put( new Integer( article.getPosition() ), article );
			}
		}
		return articlesById;
	}
	
	/**
	* Merge modifications in supermarket info. 
	* Return true if info0 changed.
	*/
	public static boolean mergeArticleData( SupermarketInfo info0, SupermarketInfo info1, SupermarketInfo info2 )
	{
		// Field-by-field three-way merge, where info0 is the server, info1 local and info2 the
		// base. A field takes the local value only when the server still has the base value and
		// local differs. Example: base city A, server A, local B gives B; server C keeps C. The
		// fields compared with equals must be non-null on info0 and info1.
		boolean changed = false;
		if ( info0.getName().equals( info2.getName() ) &&
			   !info1.getName().equals( info0.getName() ) )
		{
			info0.setName( info1.getName() );
			changed = true;
		}		
		if ( info0.getDescription().equals( info2.getDescription() ) &&
			   !info1.getDescription().equals( info0.getDescription() ) )
		{
			info0.setDescription( info1.getDescription() );
			changed = true;
		}		
		if ( info0.getAddress().equals( info2.getAddress() ) &&
			   !info1.getAddress().equals( info0.getAddress() ) )
		{
			info0.setAddress( info1.getAddress() );
			changed = true;
		}		
		if ( info0.getCity().equals( info2.getCity() ) &&
			   !info1.getCity().equals( info0.getCity() ) )
		{
			info0.setCity( info1.getCity() );
			changed = true;
		}		
		if ( info0.getZip().equals( info2.getZip() ) &&
			   !info1.getZip().equals( info0.getZip() ) )
		{
			info0.setZip( info1.getZip() );
			changed = true;
		}		
		if ( info0.getState().equals( info2.getState() ) &&
			   !info1.getState().equals( info0.getState() ) )
		{
			info0.setState( info1.getState() );
			changed = true;
		}		
		if ( info0.getCountryCode().equals( info2.getCountryCode() ) &&
			   !info1.getCountryCode().equals( info0.getCountryCode() ) )
		{
			info0.setCountryCode( info1.getCountryCode() );
			changed = true;
		}		
		if ( info0.getType() == info2.getType() &&
			   info1.getType() != info0.getType() )
		{
			info0.setType( info1.getType() );
			changed = true;
		}		
		if ( info0.getLocale().equals( info2.getLocale() ) &&
			   !info1.getLocale().equals( info0.getLocale() ) )
		{
			info0.setLocale( info1.getLocale() );
			changed = true;
		}		
		if ( info0.getOrderBy() == info2.getOrderBy() &&
			   info1.getOrderBy() != info0.getOrderBy() )
		{
			info0.setOrderBy( info1.getOrderBy() );
			changed = true;
		}		
		if ( info0.getDisplayInfo().equals( info2.getDisplayInfo() ) &&
			   !info1.getDisplayInfo().equals( info0.getDisplayInfo() ) )
		{
			info0.setDisplayInfo( info1.getDisplayInfo() );
			changed = true;
		}		
		if ( info0.getOverhead().equals( info2.getOverhead() ) &&
			   !info1.getOverhead().equals( info0.getOverhead() ) )
		{
			info0.setOverhead( info1.getOverhead() );
			changed = true;
		}		
		if ( info0.getOrderEmail().equals( info2.getOrderEmail() ) &&
			   !info1.getOrderEmail().equals( info0.getOrderEmail() ) )
		{
			info0.setOrderEmail( info1.getOrderEmail() );
			changed = true;
		}		
		if ( info0.getOrderSubject().equals( info2.getOrderSubject() ) &&
			   !info1.getOrderSubject().equals( info0.getOrderSubject() ) )
		{
			info0.setOrderSubject( info1.getOrderSubject() );
			changed = true;
		}		
		if ( info0.getOrderMessage().equals( info2.getOrderMessage() ) &&
			   !info1.getOrderMessage().equals( info0.getOrderMessage() ) )
		{
			info0.setOrderMessage( info1.getOrderMessage() );
			changed = true;
		}	
		return changed;	
	}	
}
