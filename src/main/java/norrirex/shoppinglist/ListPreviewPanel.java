/*
 * Uses a card layout to switch between the shopping list editor and a printable preview, and
 * builds the preview's toolbar. showPreview rebuilds the preview on every call. It commits pending
 * edits, unregisters the old preview pane from the popup binder, and builds a new pane. The new
 * toolbar's buttons depend on whether the main state's sorted list has entries. The selector
 * narrows the preview to one entry, assigning the list to it first when needed. uploadGroceryList
 * sends the list as XML to the server, and first offers account setup when no account id is
 * stored.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class ListPreviewPanel extends JPanel{

    /**
     * db and database both refer to the panel passed to the constructor; this class reads db.
     */
    ShoppingListPanel db;
    ShoppingListPanel database;
    CardLayout cards;
    /**
     * The current preview pane; it is null until the first preview is built and again after
     * showDatabase.
     */
    PrintPreviewPane2 listPanel=null;
    EditableTextPanel editor=null;
    JPanel displayPanel;
    JPopupMenu popup;
    PopupMenuBinder listHandler;
    /**
     * Created only when the main state has sorted entries; applySupermarket reads it and needs it
     * set.
     */
    JComboBox supermarketSelector;
    /**
     * Filled by SupermarketChoiceProvider each time a button's menu model asks for its items.
     */
    Vector choices=null;
    Vector supermarkets=null;
    /**
     * Records which card showDatabase or showPreview chose last; commitEditor reads it to decide
     * whether a preview pane may hold edits.
     */
    boolean showingPreview=true;
    /**
     * Public and static, so every user shares these settings; for example 1234.5 formats as
     * 1234.5, 2.0 as 2 and 1.23456 as 1.235.
     */
    public static NumberFormat numberFormat=NumberFormat.getNumberInstance(Locale.ENGLISH);

    static{
        // English format with up to three fraction digits and no grouping
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setGroupingUsed(false);
    }

    public ListPreviewPanel(ShoppingListPanel db){
        super();
        this.db=db;
        this.database=db;
        // The list panel becomes the "database" card and displayPanel the "preview" card;
        // CardLayout shows the first card added until show is called.
        cards=new CardLayout();
        displayPanel=new JPanel();
        displayPanel.setLayout(new BorderLayout());
        this.setLayout(cards);
        this.add(db,"database");
        this.add(displayPanel,"preview");
        this.addComponentListener(new ResizeListener3(this));
        // The popup must exist before the PopupMenuBinder below is created, because the binder is
        // given it.
        createPopupMenu();
        // listener for bringing up the popup
        listHandler=new PopupMenuBinder(popup,displayPanel);
    }

    /**
     * Pending preview edits are committed while showingPreview is still true; if the flag were
     * cleared first, commitEditor would skip them.
     */
    public void showDatabase(){
        commitEditor();
        // dereference list panel
        listPanel=null;
        cards.show(this,"database");
        showingPreview=false;
    }

    /**
     * Also serves as refresh, since it replaces the pane each time. revalidate is needed because
     * displayPanel's children were swapped after layout.
     */
    public void showPreview(){
        commitEditor();
        displayPanel.removeAll();
        JPanel previewPanel=buildPreviewPanel();
        displayPanel.add(previewPanel);
        revalidate();
        cards.show(this,"preview");
        showingPreview=true;
    }

    private void createPopupMenu(){
        popup=new JPopupMenu();
        // The menu item shares the clear-all Action, so its text and enabled state follow that
        // action; setting the icon to null keeps the menu entry text-only.
        JMenuItem emptyTrashItem=new JMenuItem(db.getClearAllAction());
        emptyTrashItem.setIcon(null);
        popup.add(emptyTrashItem);
    }

    public boolean isPreviewShown(){
        return showingPreview;
    }

    public void commitEditor(){
        // Does nothing while the database card is shown or before any preview exists.
        if((showingPreview)&&(listPanel!=null))listPanel.finishEditing();
    }

    public void refreshPreview(){
        showPreview();
    }

    public JPanel buildPreviewPanel(){
        // Edits in the list panel are committed before the new preview pane reads the list.
        db.commitEdits();
        // The previous pane releases its resources and is unregistered from the popup binder
        // before the new pane is registered.
        if(listPanel!=null){
            listPanel.releaseResources();
            // dispose old listener
            listHandler.removeComponent(listPanel);
        }

        listPanel=new PrintPreviewPane2(null);
        listHandler.addComponent(listPanel);

        JToolBar toolBar=new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setBackground(ShoppingList.getBackgroundColor());
        // With sorted entries present, the toolbar gets a selector and PopupArrowButtons.
        // Otherwise it gets plain buttons and no new selector, and supermarketSelector keeps
        // whatever the last build set.
        if(ShoppingList.getMainState().getSortedArticles().size()>0){

            // Combo layout: index 0 is the whole list, index 1 the main supermarket item, and from
            // index 2 on the sorted entries in order. With entries A and B it reads all, main, A,
            // B. applySupermarket depends on this order.
            Vector supermarketList=new Vector(ShoppingList.getMainState().getSortedArticles());
            supermarketList.add(0,Messages.getMessage("allShoppingList"));
             supermarketList.add(1,Messages.getMessage("mainSupermarketItem"));
            supermarketSelector=new SizedComboBox(supermarketList,150);
            supermarketSelector.setMaximumRowCount(20);
            supermarketSelector.setBackground(ShoppingList.getBackgroundColor());
            supermarketSelector.getEditor().getEditorComponent().setBackground(Color.WHITE);
            supermarketSelector.setEditable(false);

            supermarketSelector.addActionListener(new SupermarketSelectionListener(this));


            String txt=Messages.getMessage("supermarketPrompt");
            JLabel label=new JLabel(txt);

            GridBagPanel r=new SupermarketPromptPanel(this);
            r.setOpaque(false);

            r.addWithMargins(label,0,0,1,1,0,0,0.0,1.0,1);
            r.addWithMargins(supermarketSelector,0,1,1,1,0,0,0.0,0.0,2);

            // Each PopupArrowButton gets a main action plus a menu model. The clear, print and
            // send buttons each get a new SupermarketChoiceProvider, which rebuilds the same
            // all/main/entries list on every request.
            PopupArrowButton emptyTrashButton=new PopupArrowButton(AppUtils.loadIcon("clearShoppingList.png"),
                                                                   new ClearListAction(this),true);
            emptyTrashButton.setToolTipText(Messages.getMessage("clearAllItem"));
            emptyTrashButton.setContentAreaFilled(false);
            emptyTrashButton.setBorderPainted(false);
            emptyTrashButton.setMenuModel(new SupermarketChoiceProvider(this));


            PopupArrowButton updateButton=new PopupArrowButton(AppUtils.loadIcon(  "supermarket.png"),
                                                               new SupermarketOptimiser(this),true);
            updateButton.setToolTipText(Messages.getMessage("assignSupermarketItem"));
            updateButton.setContentAreaFilled(false);
            updateButton.setBorderPainted(false);
            updateButton.setMenuModel(new ResetMenuProvider(this));

            PopupArrowButton printButton=new PopupArrowButton(
                    AppUtils.loadIcon(  "print.png"),
                    new SelectAllListener2(this),true);
            printButton.setToolTipText(Messages.getMessage("previewPrintButton"));
            printButton.setContentAreaFilled(false);
            printButton.setBorderPainted(false);
            printButton.setMenuModel(new SupermarketChoiceProvider(this));

            PopupArrowButton emailButton=new PopupArrowButton(
                    AppUtils.loadIcon(  "send.png"),
                    new SelectCategoryListener(this),true);
            emailButton.setToolTipText(Messages.getMessage("previewSendButton"));
            emailButton.setContentAreaFilled(false);
            emailButton.setBorderPainted(false);
            emailButton.setMenuModel(new SupermarketChoiceProvider(this));

            // In both branches the share button ends in uploadGroceryList, through UploadListener
            // here and ShareListener below.
            JButton uploadButton=
            AppUtils.createIconButton(  AppUtils.loadIcon(  "share.png"),
                             Messages.getMessage("previewShareButton"));
            uploadButton.addActionListener(new UploadListener(this));
            uploadButton.setContentAreaFilled(false);
            uploadButton.setBorderPainted(false);

            toolBar.add(r);
            toolBar.addSeparator(new Dimension(20,30));
            toolBar.add(emptyTrashButton);
            toolBar.add(updateButton);
            toolBar.addSeparator(new Dimension(20,30));
            toolBar.add(printButton);
            toolBar.add(emailButton);
            toolBar.add(uploadButton);
        }else{
            JButton emptyTrashButton=
                    AppUtils.createIconButton(  AppUtils.loadIcon(  "clearShoppingList.png"),
                                     Messages.getMessage("clearAllItem"));
            emptyTrashButton.addActionListener(new ClearListener(this));
            emptyTrashButton.setContentAreaFilled(false);
            emptyTrashButton.setBorderPainted(false);

            JButton printButton=
                    AppUtils.createIconButton(  AppUtils.loadIcon(  "print.png"),
                                     Messages.getMessage("previewPrintButton"));
            printButton.addActionListener(new PrintListener(this));
            printButton.setContentAreaFilled(false);
            printButton.setBorderPainted(false);

            JButton emailButton=
                                AppUtils.createIconButton(  AppUtils.loadIcon(  "send.png"),
                                                 Messages.getMessage("previewSendButton"));
                                    emailButton.addActionListener(new EmailListener(this));
                                    emailButton.setContentAreaFilled(false);
                            emailButton.setBorderPainted(false);

            JButton uploadButton=
            AppUtils.createIconButton(  AppUtils.loadIcon(  "share.png"),
                             Messages.getMessage("previewShareButton"));
            uploadButton.addActionListener(new ShareListener(this));
            uploadButton.setContentAreaFilled(false);
            uploadButton.setBorderPainted(false);

            JButton showCosts=
            AppUtils.createIconButton(  AppUtils.loadIcon(  "costing.png"),
                             Messages.getMessage("displayCostShoppingListItem"));
            showCosts.addActionListener(new SelectNodeListener(this));
            showCosts.setContentAreaFilled(false);
            showCosts.setBorderPainted(false);

            toolBar.add(emptyTrashButton);
            toolBar.addSeparator(new Dimension(20,30));
            toolBar.add(printButton);
            toolBar.add(emailButton);
            toolBar.add(uploadButton);
        }

        // The toolbar sits on top and the preview pane fills the rest; showPreview puts this panel
        // into displayPanel.
        JPanel resultPanel=new JPanel();
        resultPanel.setLayout(new BorderLayout());
        resultPanel.add(listPanel,BorderLayout.CENTER);
        resultPanel.add(toolBar,BorderLayout.NORTH);

        return resultPanel;
    }

    /**
     * Runs when the selector fires, so supermarketSelector and listPanel are set. Index 0 expands
     * every node. Index 1 expands only the node for the current shopping list. From index 2 on,
     * the chosen snapshot's node is expanded, after the list is first assigned to it if the tree
     * has no node for it.
     */
    public void applySupermarket(){
        // Pending edits are saved before the tree is expanded or rebuilt.
        commitEditor();

        if(supermarketSelector.getSelectedIndex()==0){
            listPanel.expandAll();
        }else{
        	Object supermarket;
            if(supermarketSelector.getSelectedIndex()==1){
        		supermarket=db.getShoppingList();
            }else{
            	supermarket=(SupermarketSnapshot)supermarketSelector.getSelectedItem();
            	if(((ShoppingTreeModel)listPanel.getTree().getModel()).findNode(supermarket)==null){
            		// the list's items go on the aisles of the supermarket, as "Assign to a supermarket" puts them; the preview is built anew
            		new SupermarketOptimiser(this).actionPerformed(new ActionEvent(this,supermarketSelector.getSelectedIndex()-2,""));
            		// After the rebuild, listPanel and supermarketSelector are new objects, so
            		// they are read again here. The new selector is set back to the chosen
            		// snapshot only when the new tree has its node, and this fires the selector's
            		// listener once more.
            		if(((ShoppingTreeModel)listPanel.getTree().getModel()).findNode(supermarket)!=null)supermarketSelector.setSelectedItem(supermarket);
            	}
            }
            // expandOnly receives the list object for index 1, or the snapshot for later indexes.
            listPanel.expandOnly(supermarket);
        }
    }

    /**
     * Uploads the current list to the account server. When no account id is stored, the account
     * setup dialog comes first. The id is checked again afterwards, and the method returns quietly
     * if there is still none.
     */
    public void uploadGroceryList(){
        try{

            if(ShoppingList.getPreference("DBcontId")==null){
                new AccountSetupDialog(true,false);
            }

            if(ShoppingList.getPreference("DBcontId")==null)return;

            String email=ShoppingList.getPreference("DBemail");
            String password=ShoppingList.getPreference("DBpassword");

            // Every value is URL-encoded as UTF-8, so characters such as & or = in the password or
            // the XML cannot split the form body.
            String attributes="email="+URLEncoder.encode(email,"UTF-8")+"&pss="+URLEncoder.encode(password,"UTF-8");

            HttpClient client=new HttpClient();
            // The list is serialised to XML together with an article map built from the same list.
            String xmlDocument=ShoppingListXml.toXmlString(db.getShoppingList(),ShoppingListXml.buildArticleMap(db.getShoppingList()));
            String params="action="+URLEncoder.encode("uploadGroceryList","UTF-8")+"&"+attributes+"&groceryList="+URLEncoder.encode(xmlDocument,"UTF-8");
            params=params+"&messageLocale="+URLEncoder.encode(Messages.getMessage("locale"),"UTF-8");
            params=params+"&editionLetter="+URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8");

            // The reply is one status word. FAILED shows the client's body if it has one.
            // INCORRECT resets the trial registration and warns about the login details. SQL_ERROR
            // shows a server error warning. SUCCESSFUL shows a message with 5000 as its duration
            // argument. Any other text is ignored.
            String response=client.fetchWithData(ServerUrls.getAccessUrl(),params
);
            if("FAILED".equals(response)){
                client.showBodyIfNotEmpty();
            }else if("INCORRECT".equals(response)){
                ShoppingList.resetTrialRegistration();
                JOptionPane.showMessageDialog(this,Messages.getMessage("incorrectLoginInfoWarning"));
            }else if("SQL_ERROR".equals(response)){
                JOptionPane.showMessageDialog(this,Messages.getMessage("SQLErrorWarning"));
            }else{
                if(response.equals("SUCCESSFUL")){
                    ShoppingList.showMessage(Messages.getMessage("groceryListUploadSuccessfulMss"),5000);
                }
            }
        }catch(Exception e){
            // Any exception ends here with the connection-failure message, including encoding and
            // network errors and a null response reaching response.equals.
            e.printStackTrace();
            // probably connectivity issue
            JOptionPane.showMessageDialog(this,Messages.getMessage("internetConnectionFailedMss"));
        }
    }


}
