package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import norrirex.shoppinglist.index.SearchTask;

/** 
 * Cookbooks selection component
 */
public class CookbookSelectionPanel extends GridBagPanel
implements ListSelectionListener{

    /** list context to interrogate if
	search criterions apply */
    ListContext source;
    /** current row when building the layout*/
    int row=0;
    /** list of storage criterion selectors */
    Vector selectors;
    /** storage criterion selector panel */
    GridBagPanel selectorPanel;
    /** containing window */
    Window parentWindow=null;
    /** cookbook selection list */
    JList cookbookList;
    /** select all cookbooks */
    JButton selectAllButton;
    /** deselect all cookbooks */
    JButton deselectAllButton;
    
    /** contains the names of the cached items,
	or null if not computed */
    Vector cachedItems=null;

    /** cache for each cookbook's index set */
    TreeSet[] itemSets=null;
    /** cookbook names corresponding to cached sets */
    Vector cookbookNames;
    
    /** list of selection change listeners  */
    Vector listeners=new Vector();
    
    /** singleton instance */
    static CookbookSelectionPanel instance=null;

    /** private constructor */
    private CookbookSelectionPanel ( ListContext source,
				     String selected,
				     String anyString ){
	this.source = source;
	selectorPanel = new GridBagPanel();
	selectors = new Vector();
        SearchPanel sp = new SearchPanel( this,
                                          source,
                                          anyString );
        selectors.add(sp);
        sp.addAddListener( new AddRowListener(this));
        sp.addRemoveListener( new RemoveItemListener(this,
                                                     sp ));
            
        //disable deletion on first row 
        resetSelections();

            selectorPanel.addWithMargins ( (SearchPanel)selectors.get(0),
                                           0, row++,
                                           1, 1,
                                           0, 0,
                                           1.0, 1.0,
                                           GridBagConstraints.NONE  );
	
	//cache cookbook names and create empty index element cache
        cookbookNames = Cookbook2.listCookbooks( 0 );

	//add empty name at first position for items which are not in any cookbook
	cookbookNames.add(0, "");

        itemSets = new TreeSet[ cookbookNames.size() ];
        Arrays.fill( itemSets, null );
	
	//create cookbook selection list
	cookbookList = new JList( cookbookNames );
        cookbookList.setCellRenderer( new CookbookCellRenderer2(this) );
	cookbookList.setSelectionMode ( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
	cookbookList.setSelectedValue( selected, true );
	cookbookList.addListSelectionListener( this );
	JLabel selectPrompt;
	if ( Messages.isMacOs() ){
	    selectPrompt = new JLabel( Messages.getMessage("cookbooksSelectMacPrompt") );
	}else{
	    selectPrompt = new JLabel( Messages.getMessage("cookbooksSelectWindowsPrompt") );
	}
	selectAllButton = new JButton( Messages.getMessage("selectAllCookbooksButton") );
	selectAllButton.addActionListener( new SelectAllListener(this) );
	deselectAllButton = new JButton( Messages.getMessage("deselectAllCookbooksButton") );
	deselectAllButton.addActionListener( new ClearSelectionListener(this) );
	
	addWithMargins( selectorPanel,
                        0, 0,
                        3, 1,
                        5, 5,
                        1.0, 1.0,
                        GridBagConstraints.NONE );
	
	addWithMargins( selectPrompt,
			0, 1,
			3, 1,
			5, 5,
			1.0, 0.0,
			GridBagConstraints.HORIZONTAL  );

	JScrollPane cookbookPane = new JScrollPane( cookbookList );
	cookbookList.ensureIndexIsVisible( cookbookList.getSelectedIndex() );
	addWithMarginsAnchored( cookbookPane,
				0, 2,
				1, 3,
				5, 5,
				0.0, 1.0,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTH );

	addWithMarginsAnchored( selectAllButton,
				1, 2,
				1, 1,
				5, 5,
				0.0, 0.0,
				GridBagConstraints.NONE,
				GridBagConstraints.WEST  );
	addWithMarginsAnchored( deselectAllButton,
				1, 3,
				1, 1,
				5, 5,
				0.0, 1.0,
				GridBagConstraints.NONE,
				GridBagConstraints.WEST  );
	
	JPanel popupbuffer = new JPanel();
	addWithMargins( popupbuffer,
			1, 4,
			1, 1,
			5, 5,
			1.0, 1.0,
			GridBagConstraints.BOTH  );
	
	//add buffer beside the cookbook list
	JPanel buffer2 = new JPanel();
	addWithMargins( buffer2,
			2, 2,
			1, 3,
			5, 5,
			1.0, 0.0,
			GridBagConstraints.BOTH  );
	
	//not every cookbook is indexed: warning text
	if (!ShoppingList.getFullTextIndexManager().isFullyIndexed() ){
	    addWithMargins ( new JLabel( Messages.getMessage("cookbooksRedNotIndexedWarning") ),
			     0, 5,
			     3, 1,
			     5, 5,
			     1.0, 0.0,
			     GridBagConstraints.HORIZONTAL  );
	}
			
    }
	
    /** constructor called by window creator
	we try to reuse the existing instance
	with the same context */
    public static CookbookSelectionPanel getInstance (ListContext context,
						      String selected,
						      String anyString){
	if ( instance == null ||
	     instance.getSource() != context ){
	    instance = new CookbookSelectionPanel(context,selected,anyString);
	}else{
	    //always clear containing window
	    instance.parentWindow = null;
	    instance.cookbookNames = Cookbook2.listCookbooks( 0 );

	    //add empty name at first position for items which are not in any cookbook
	    instance.cookbookNames.add(0, "");
	    
	    //reset cached sets
	    //each element has to be read again
	    instance.itemSets = new TreeSet[ instance.cookbookNames.size() ];
	    Arrays.fill( instance.itemSets, null );

	    //save list of selected item, we replace the list, an restore these
	    //selected items
	    Object[] selItems = instance.cookbookList.getSelectedValues();
	    instance.cookbookList.setListData( instance.cookbookNames );
	    
	    Vector selItemsV = new Vector(Arrays.asList( selItems ) );
	    Vector selIndices = new Vector();
	    for ( int i=0; i < instance.cookbookList.getModel().getSize(); i++){
		if ( selItemsV.indexOf( instance.cookbookList.getModel().getElementAt(i)) > -1 ){
		    selIndices.add( new Integer(i) );
		}
	    }
	    int[] selIndicesI = new int[selIndices.size()];
	    for ( int i=0; i < selIndicesI.length; i++){
		selIndicesI[i] = ((Integer)selIndices.get(i)).intValue();
	    }

	    instance.cookbookList.setSelectedIndices( selIndicesI );

	}
        return instance;
    }
    
    public ListContext getSource(){
	return source;
    }
    
    public void addChangeListener ( ListSelectionListener l ){
	if ( !listeners.contains(l) ){
	    listeners.add( l );
	}
    }
    
    public void removeChangeListener ( ListSelectionListener l ){
	listeners.remove( l );
    }
    
    public void fireChange( ListSelectionEvent e ){
	for( Iterator iter = listeners.iterator();
	     iter.hasNext(); ){
	    ListSelectionListener ll = (ListSelectionListener)iter.next();
	    ll.valueChanged( e );
	}
    }
    
    public void valueChanged ( ListSelectionEvent e ){
	cachedItems = null;
	fireChange( e );
    }
    
    /**
     * lazyly computes the selected indexes
     */
    public Vector getSelectedItems(){
	if ( cachedItems==null ){
	    computeSelectedItems();
	}
	return cachedItems;
    }
    
    /** caches the selected indexes */
    private void computeSelectedItems(){
	Object[] selItems = cookbookList.getSelectedValues();
	TreeSet items = new TreeSet();
	//each cookbook name is associated to a cache element index
        
	for (int i=0; i<selItems.length; i++ ){
	    int cacheIndex = cookbookNames.indexOf(selItems[i]);
	    if ( cacheIndex != -1 ){
		if ( itemSets[cacheIndex]==null ){
		    try{
			itemSets[cacheIndex] = Cookbook2.readIndexSet( (String)selItems[i] );
		    }catch(Exception e){
			e.printStackTrace();
			itemSets[cacheIndex]=new TreeSet();
		    }
		}
		items.addAll( itemSets[cacheIndex] );
	    }
	}
	if ( items.size() == 0 ){
	    //use a dummy entry when nothing was found
	    cachedItems = new Vector();
	    cachedItems.add( new CaseInsensitiveString("") );
	}else{
	    cachedItems = new Vector( items );
        }
    }
    
    /** enables the remove buttons of all selectors */
    public void commitSelections(){
	for ( Iterator iter = selectors.iterator();
	      iter.hasNext(); ){
	    ((SearchPanel)iter.next()).enableRemoveButton();
	}
    }
    /** disables the remove buttons of all selectors */
    public void resetSelections(){
	for ( Iterator iter = selectors.iterator();
	      iter.hasNext(); ){
	    ((SearchPanel)iter.next()).disableRemoveButton(); 
	}
    }
    
    
    public void packWindow(){
	if ( parentWindow==null ){
	    int tries = 0;
	    Component parent = getParent();
	    while ( ! ( parent instanceof Window ) && tries < 10 ){
		parent = parent.getParent();
		tries++;
	    };
            
	    if ( parent instanceof Window ){
		parentWindow = (Window)parent;
	    }
	};
        if ( parentWindow != null ){
            parentWindow.pack();
        }
    }
    
    /** builds a selection object */
    public SearchTask buildSelection(){
	
	//collect the search criteria of every selector
	Vector andSearches = new Vector();
	for ( Iterator iter = selectors.iterator();
	      iter.hasNext(); ){
	    SearchPanel selector2 = (SearchPanel)iter.next();
	    andSearches.addAll(selector2.buildSearchResults());
	}
	
	Object[] selItems = cookbookList.getSelectedValues();

	return SearchTask.newAndSearch( new Vector(Arrays.asList(selItems)),
					andSearches );
    }

}
