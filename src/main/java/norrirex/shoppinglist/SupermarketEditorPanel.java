/*
 * Swing panel that shows and edits either one supermarket, as an aisle table beside an article
 * table, or, when the supermarket field is null, the category and item tree under the ListContext
 * root, as a category table beside an item table. Almost every method branches on that field, and
 * setSupermarket swaps which pair of tables sits in the two scroll panes of the split pane.
 * setEditMode switches between a browsing toolbar and popup menu and an editing set built lazily
 * on first use, makes the table models editable, and keeps a copy of the template tree so
 * cancelEdition can restore it; saveEdition or cancelEdition ends the session. Edits call
 * stopCellEditing first, use the shared clipboard for cut and paste, and finish by refreshing
 * action states. Other methods import and export text or XML files and exchange supermarkets with
 * a remote server by posting URL-encoded forms and reading XML replies whose root must be Result.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SupermarketEditorPanel extends JPanel {
	/**
	 * Localized labels of the two export formats. populateExportMenu uses them as menu item text,
	 * and exportFile compares the chosen text against tabDelimitedFormatLabel to decide which
	 * writer to run.
	 */
	private static final String tabDelimitedFormatLabel,xmlFormatLabel;
	static { tabDelimitedFormatLabel=Messages.getMessage("tabDelimitedFormat"); xmlFormatLabel=Messages.getMessage("XMLFormat"); }

	static final String[] orderByAislesOnly=new String[] { Messages.getMessage("orderByAisles") };
	/**
	 * Index 0 of each choice list is the aisle-order entry; sortRows treats option 0 as sorting
	 * the left table and any other value as sorting the entries inside the selected aisles or
	 * categories.
	 */
	static final String[] articleOrderChoices=new String[] { Messages.getMessage("orderByAisles"),Messages.getMessage("articleNameItem"),Messages.getMessage("brandItem"),Messages.getMessage("barcodeItem"),Messages.getMessage("supplierIdItem") };
	static final String[] itemOrderChoices=new String[] { Messages.getMessage("orderByAisles"),Messages.getMessage("itemNameItem") };
	/**
	 * Cached server address, shared by every panel because it is static. It stays null until
	 * getServerUrl first fetches it.
	 */
	private static String serverUrl=null;

	/**
	 * Template tree shown when no supermarket is set; it is also passed to every Supermarket
	 * created or loaded here.
	 */
	ListContext root;
	/**
	 * Snapshot of root taken when template editing starts; cancelEdition gives it back to the
	 * template store in place of the edited tree.
	 */
	ListContext templateRoot=null;
	/**
	 * The four models start with null data; the constructor and setSupermarket fill them in before
	 * they are displayed.
	 */
	SupermarketTableModel supermarketModel=new SupermarketTableModel(null,false);
	AisleTableModel aisleModel=new AisleTableModel(null,false);
	ArticleTableModel articleModel=new ArticleTableModel(null,null,false);
	ItemTableModel2 itemModel=new ItemTableModel2(null,null,false);
	/**
	 * supermarketTable and articleTable are shown when a supermarket is set, aisleTable and
	 * itemTable when it is null; only one pair is ever in the scroll panes.
	 */
	JTable supermarketTable=new JTable(supermarketModel),aisleTable=new JTable(aisleModel),
		articleTable=new JTable(articleModel),itemTable=new JTable(itemModel);

	/**
	 * Null selects template mode; each method that reads the tables checks this first to know
	 * which pair of tables and models to use.
	 */
	Supermarket supermarket=null;
	SupermarketTreePanel owner;
	JSplitPane splitPane;
	JToolBar toolBar;
	JToolBar editToolBar=null;
	JPopupMenu popupMenu;
	JPopupMenu editPopupMenu=null;
	JTextField searchField,editSearchField;
	JScrollPane leftScrollPane,rightScrollPane;
	/**
	 * True between setEditMode(true) and setEditMode(false); updateActionStates and searchArticles
	 * read it to pick the action set and the search field.
	 */
	boolean editMode=false;
	/**
	 * Objects removed by copySelection, waiting to be pasted. The class of element 0 decides where
	 * pasteSelection puts them; it is reset by a paste, by switching to another supermarket, by
	 * saveEdition and by cancelEdition.
	 */
	private Object[] clipboard=null;
	/**
	 * Created once by the first setPopupMenu call; later calls only swap the menu it shows.
	 */
	private PopupMenuBinder selectionHandler=null;
	//actions
	private ActionBase newSupermarketAction;
	private ActionBase deleteSupermarketAction;
	private ActionBase exportAction;
	private ActionBase supermarketInfoAction;
	private ActionBase shareSupermarketAction;
	private ActionBase uploadSupermarketAction;
	/**
	 * A null value here means the edit actions have not been built yet; createEditActions tests it
	 * to build them only once.
	 */
	private ActionBase newAisleAction=null;
	private ActionBase newArticleAction;
	private ActionBase moveUpAction;
	private ActionBase moveDownAction;
	private ActionBase moveToAisleAction;
	private ActionBase cutAction;
	private ActionBase pasteAction;
	private ActionBase deleteItemAction;
	private ActionBase sortByAction;
	private ActionBase saveTemplateAction;
	private ActionBase cancelTemplateAction;

	/**
	 * The call order matters: the actions must exist before layoutComponents puts them on toolbar
	 * buttons, and layoutComponents must create the split pane and scroll panes before
	 * setPopupMenu registers them with the popup binder.
	 */
	public SupermarketEditorPanel(SupermarketTreePanel owner,ListContext root) {
		this.owner=owner;
		this.root=root;
		aisleModel.setRoot(root);
		itemModel.setRoot(root);
		createSupermarketActions();
		layoutComponents();
		buildPopupMenu();
		setPopupMenu(popupMenu);
	}

	/**
	 * Downloads a short text reply and keeps only its first line as the server address. If the
	 * reply is empty, readLine gives null, serverUrl stays null and the next getServerUrl call
	 * fetches again.
	 */
	private static void fetchServerUrl() throws IOException {
		final URL url=new URL(ServerUrls.resolve("https://www.shopping-lists.example/SupermarketURL4_0.txt"));
		final HttpURLConnection connection=(HttpURLConnection)url.openConnection();
		// the timeout setters are missing on Java 1.4
		if (!System.getProperty("java.specification.version").equals("1.4")) {
			// Ten seconds to connect and twenty to read, so a server that does not answer ends in
			// an IOException instead of a hang.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
		}
		BufferedReader reader=null;
		try {
			reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
			serverUrl=reader.readLine();
			reader.close();
		} catch (final IOException e) {
			// The reader is closed on the failure path too, and the original exception is rethrown
			// for the caller to report.
			if (reader!=null) reader.close();
			throw e;
		}
	}

	/**
	 * Fetches the address lazily on first use and then serves the cached value; an IOException
	 * reaches the caller, where the upload and search methods report it as a connection error.
	 */
	public static String getServerUrl() throws IOException {
		if (serverUrl==null) { fetchServerUrl(); }
		return serverUrl;
	}

	// hides the password parameter of a query before it gets logged
	private static String maskPassword(String query) {
		// Replaces every value following "&p=" up to the next "&" with three asterisks, so
		// "action=upload&contId=7&p=secret&name=x" becomes "action=upload&contId=7&p=***&name=x";
		// a null query stays null. The pattern needs the leading "&", which holds because the
		// queries here put credentials after the action field.
		return query==null? null:query.replaceAll("&p=[^&]*","&p=***");
	}

	// server answers never need external entities
	private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
		// Each call builds a new factory and parser, so the three server reply parsers in this
		// panel share no parser state.
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
		// Entity references are kept as reference nodes in the tree instead of being replaced by
		// their text.
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Builds the actions used outside edit mode; the constructor runs this before any toolbar or
	 * menu is made from them.
	 */
	private void createSupermarketActions() {
		newSupermarketAction =new EditSupermarketItemAction2(this);
		deleteSupermarketAction =new ImportSupermarketAction(this);
		exportAction =new ExportSupermarketAction(this);
		supermarketInfoAction =new SupermarketInfoAction(this);
		shareSupermarketAction =new ShareSupermarketAction(this);
		uploadSupermarketAction =new GetSupermarketOnlineAction(this);
	}

	/**
	 * Builds the edit actions on the first entry into edit mode only. setEditMode calls it before
	 * buildEditToolBar and buildEditPopupMenu, which put these objects on buttons and menu items.
	 */
	private void createEditActions() {
		if (newAisleAction==null) {
			newAisleAction =new NewAisleAction(this);
			newArticleAction =new NewArticleAction(this);
			moveUpAction =new MoveUpItemAction(this);
			moveDownAction =new MoveDownItemAction(this);
			moveToAisleAction =new MoveToAisleAction(this);
			cutAction =new CutItemAction(this);
			pasteAction =new PasteItemAction(this);
			deleteItemAction =new DeleteItemAction(this);
			sortByAction =new SortAction2(this);
			saveTemplateAction =new QuitSaveAction(this);
			cancelTemplateAction =new QuitCancelAction(this);
		}
	}

	/**
	 * Adds three window-wide shortcuts, menu shortcut key plus Shift plus 0, 1 or 2, to the
	 * panel's WHEN_IN_FOCUSED_WINDOW map, so they fire whichever component of the window has
	 * focus. The two masks are separate bits, so adding them combines both modifiers.
	 */
	private void buildNormalToolBar() {
		KeyStroke syncStroke=KeyStroke.getKeyStroke(KeyEvent.VK_0,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()+InputEvent.SHIFT_MASK);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(syncStroke,"traceSync");
		getActionMap().put("traceSync",new SyncAction(this));
		KeyStroke syncSynchronous=KeyStroke.getKeyStroke(KeyEvent.VK_1,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()+InputEvent.SHIFT_MASK);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(syncSynchronous,"trackSyncComm");
		getActionMap().put("trackSyncComm",new SyncToggleAction(this));
		KeyStroke syncAll=KeyStroke.getKeyStroke(KeyEvent.VK_2,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()+InputEvent.SHIFT_MASK);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(syncAll,"traceRecordSync");
		getActionMap().put("traceRecordSync",new SyncAllAction(this));
		toolBar=new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBackground(ShoppingList.getBackgroundColor());
		// Share, info and edit buttons come first, split by a 20 by 30 separator; search label,
		// field and icon button follow.
		JButton button=AppUtils.createToolButton(shareSupermarketAction,Messages.getMessage("shareSupermarketItem"));
		toolBar.add(button);
		toolBar.addSeparator(new Dimension(20,30));
		button=AppUtils.createToolButton(supermarketInfoAction,Messages.getMessage("supermarketInfoItem"));
		toolBar.add(button);
		button=AppUtils.createToolButton(newSupermarketAction,Messages.getMessage("editSupermarketItem"));
		toolBar.add(button);
		toolBar.addSeparator(new Dimension(20,30));
		JLabel l=new JLabel(Messages.getMessage("searchPrompt"));
		toolBar.add(l);
		searchField=new PreferredSizeTextField(this,"",60);
		toolBar.add(searchField);
		button=AppUtils.createIconButton(AppUtils.loadIcon("search.png"),Messages.getMessage("searchButton"));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.addActionListener(new RefreshActionListener2(this));
		toolBar.add(button);
		// This stroke is Enter with no modifiers, bound in the search field's own input map, so
		// Enter typed in the field clicks the search button next to it.
		KeyStroke ctrlXStroke=KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);
		searchField.getInputMap().put(ctrlXStroke,"search");
		searchField.getActionMap().put("search",new ClickButtonAction(this,button));
		//buy button if not registered
		if (!ShoppingList.isRegistered() && !AppEdition.isEditionTwoEnabled()) {
			// Reached only when the copy is not registered and edition two is off; the extra
			// button calls ExternalActionListener.
			toolBar.addSeparator(new Dimension(20,30));
			button=AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("buyNow.png"),
				Messages.getMessage("buyNowButtonText"),Messages.getMessage("buyNowTip"));
			button.addActionListener(new ExternalActionListener(this));
			toolBar.add(button);
		}
		// A transparent GridBagPanel holding a filler set to fill both ways ends the toolbar after
		// the last button.
		GridBagPanel panel2=new GridBagPanel();
		panel2.setOpaque(false);
		JPanel filler=new JPanel();
		filler.setOpaque(false);
		panel2.addWithMargins(filler,0,0,1,1,0,0,1,1,GridBagConstraints.BOTH);
		toolBar.add(panel2);
	}

	/**
	 * Builds the editing toolbar once and keeps it for later edit sessions. It needs the actions
	 * from createEditActions, which setEditMode runs first.
	 */
	private void buildEditToolBar() {
		if (editToolBar==null) {
			editToolBar=new JToolBar();
			editToolBar.setFloatable(false);
			editToolBar.setBackground(ShoppingList.getBackgroundColor());
			JButton button=AppUtils.createToolButton(newAisleAction,Messages.getMessage("newAisleItem"));
			editToolBar.add(button);
			button=AppUtils.createToolButton(newArticleAction,Messages.getMessage("newArticleItem"));
			editToolBar.add(button);
			editToolBar.addSeparator(new Dimension(20,30));
			button=AppUtils.createToolButton(cutAction,Messages.getMessage("cutItem"));
			editToolBar.add(button);
			button=AppUtils.createToolButton(pasteAction,Messages.getMessage("pasteItem"));
			editToolBar.add(button);
			button=AppUtils.createToolButton(deleteItemAction,Messages.getMessage("deleteItem"));
			editToolBar.add(button);
			editToolBar.addSeparator(new Dimension(20,30));
			button=AppUtils.createToolButton(moveUpAction,Messages.getMessage("moveUpItem"));
			editToolBar.add(button);
			button=AppUtils.createToolButton(moveDownAction,Messages.getMessage("moveDownItem"));
			editToolBar.add(button);
			// Move-to-aisle and sort are arrow buttons whose drop-down entries come from the given
			// menu models, each built around this panel.
			PopupArrowButton popupArrowButton=new PopupArrowButton(moveToAisleAction,Messages.getMessage("moveToAisleItem"),true);
			popupArrowButton.setMenuModel(new ItemListProvider(this));
			editToolBar.add(popupArrowButton);
			popupArrowButton=new PopupArrowButton(sortByAction,Messages.getMessage("sortByItem"),true);
			popupArrowButton.setMenuModel(new SortOptionsSource(this));
			editToolBar.add(popupArrowButton);
			editToolBar.addSeparator(new Dimension(20,30));
			JLabel l=new JLabel(Messages.getMessage("searchPrompt"));
			editToolBar.add(l);
			// The edit mode search field; searchArticles reads it instead of searchField while
			// editMode is true.
			editSearchField=new PreferredSizeField(this,"",60);
			editToolBar.add(editSearchField);
			button=AppUtils.createIconButton(AppUtils.loadIcon("search.png"),Messages.getMessage("searchButton"));
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			button.addActionListener(new SecondaryActionListener2(this));
			editToolBar.add(button);
			// Same Enter binding as in the browsing toolbar, here clicking the edit toolbar's
			// search button.
			KeyStroke ctrlXStroke=KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);
			editSearchField.getInputMap().put(ctrlXStroke,"search");
			editSearchField.getActionMap().put("search",new ButtonClickAction3(this,button));
			editToolBar.addSeparator(new Dimension(20,30));
			// Save and cancel end the edit session through saveEdition and cancelEdition, after a
			// narrow 7 by 7 separator.
			button=AppUtils.createToolButton(saveTemplateAction,Messages.getMessage("quitSaveTemplateButtonText"));
			editToolBar.add(button);
			editToolBar.addSeparator(new Dimension(7,7));
			button=AppUtils.createToolButton(cancelTemplateAction,Messages.getMessage("quitCancelTemplateButtonText"));
			editToolBar.add(button);
			GridBagPanel panel2=new GridBagPanel();
			panel2.setOpaque(false);
			JPanel filler=new JPanel();
			filler.setOpaque(false);
			panel2.addWithMargins(filler,0,0,1,1,0,0,1,1,GridBagConstraints.BOTH);
			editToolBar.add(panel2);
		}
	}

	/**
	 * Menu items share their Action with the toolbar buttons, so enabling or disabling an action
	 * greys both; the icon is removed so popup entries show text only.
	 */
	private JMenuItem createMenuItem(Action action) {
		JMenuItem result=new JMenuItem(action);
		result.setIcon(null);
		return result;
	}

	/**
	 * Popup for browsing mode with the same three actions as the toolbar's first buttons.
	 */
	private void buildPopupMenu() {
		popupMenu=new JPopupMenu();
		popupMenu.add(createMenuItem(shareSupermarketAction));
		popupMenu.addSeparator();
		popupMenu.add(createMenuItem(supermarketInfoAction));
		popupMenu.add(createMenuItem(newSupermarketAction));
	}

	/**
	 * Built once, like the edit toolbar, from the edit actions; setEditMode installs it through
	 * setPopupMenu.
	 */
	private void buildEditPopupMenu() {
		if (editPopupMenu==null) {
			editPopupMenu=new JPopupMenu();
			editPopupMenu.add(createMenuItem(newAisleAction));
			editPopupMenu.add(createMenuItem(newArticleAction));
			editPopupMenu.addSeparator();
			editPopupMenu.add(createMenuItem(cutAction));
			editPopupMenu.add(createMenuItem(pasteAction));
			editPopupMenu.add(createMenuItem(deleteItemAction));
			editPopupMenu.addSeparator();
			editPopupMenu.add(createMenuItem(moveUpAction));
			editPopupMenu.add(createMenuItem(moveDownAction));
			editPopupMenu.addSeparator();
			editPopupMenu.add(createMenuItem(saveTemplateAction));
			editPopupMenu.add(createMenuItem(cancelTemplateAction));
		}
	}

	/**
	 * On the first call the binder is created and given the split pane, both scroll panes and all
	 * four tables, including the two not on screen, so later viewport swaps need no new
	 * registration. Later calls only change the menu.
	 */
	private void setPopupMenu(JPopupMenu menu) {
		if (selectionHandler==null) {
			selectionHandler=new PopupMenuBinder(menu,this);
			selectionHandler.addComponent(splitPane);
			selectionHandler.addComponent(leftScrollPane);
			selectionHandler.addComponent(rightScrollPane);
			selectionHandler.addComponent(supermarketTable);
			selectionHandler.addComponent(articleTable);
			selectionHandler.addComponent(aisleTable);
			selectionHandler.addComponent(itemTable);
		} else selectionHandler.setPopupMenu(menu);
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		// create renderers & editors
		LabelCellRenderer labelRenderer=new LabelCellRenderer(this);
		// labelRenderer is shared by three tables; the article table gets its own renderer for
		// plain cells and another for ShoppingListItem cells.
		ArticleCellRenderer articleRenderer=new ArticleCellRenderer(this);
		ItemCellRenderer3 itemRenderer=new ItemCellRenderer3(this);
		supermarketTable.setDefaultRenderer(Object.class,labelRenderer);
		articleTable.setDefaultRenderer(Object.class,articleRenderer);
		articleTable.setDefaultRenderer(ShoppingListItem.class,itemRenderer);
		supermarketTable.setDefaultEditor(Object.class,new SingleClickCellEditor(this,new JTextField()));
		// Each table gets its own mouse listener, and each selection model below gets its own
		// listener class built around this panel.
		aisleTable.addMouseListener(new DatabaseEditMouseListener(this));
		itemTable.addMouseListener(new TableClickListener2(this));
		supermarketTable.addMouseListener(new EditSupermarketDoubleClickListener(this));
		articleTable.addMouseListener(new EditSupermarketClickListener(this));
		aisleTable.setDefaultRenderer(Object.class,labelRenderer);
		itemTable.setDefaultRenderer(Object.class,labelRenderer);
		// Single interval selection keeps selected rows contiguous, which moveUp, moveDown and
		// deleteSelection rely on when they treat the first and last selected row as the bounds of
		// one block.
		supermarketTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		articleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		aisleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		itemTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Only the two right-hand tables get 22-pixel rows.
		articleTable.setRowHeight(22);
		itemTable.setRowHeight(22);
		supermarketTable.getSelectionModel().addListSelectionListener(new SupermarketSelectionListener(this));
		articleTable.getSelectionModel().addListSelectionListener(new CategorySelectionListener2(this));
		aisleTable.getSelectionModel().addListSelectionListener(new ItemSelectionListener(this));
		itemTable.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
		// Resize weight 0 gives all extra width to the right table when the panel grows.
		splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setBorder(null);
		splitPane.setResizeWeight(0);
		splitPane.setDividerSize(1); // not really draggable
		add(splitPane,BorderLayout.CENTER);
		// The panel starts in template mode, with the category and item tables in the scroll panes
		// and the divider at 180.
		leftScrollPane=new JScrollPane(aisleTable);
		splitPane.setDividerLocation(180);
		splitPane.setLeftComponent(leftScrollPane);
		rightScrollPane=new JScrollPane(itemTable);
		splitPane.setRightComponent(rightScrollPane);
		// The browsing toolbar is built last because it needs the actions made in the constructor.
		buildNormalToolBar();
		add(toolBar,BorderLayout.NORTH);
	}

	public Supermarket getSupermarket() { return supermarket; }

	/**
	 * Column indexes refer to the model currently shown, so this runs after setSupermarket has
	 * swapped the viewports.
	 */
	final void updateColumnWidths() {
		// Template mode: category column 1 and item column 2 are capped at 40 pixels and item
		// column 0 is at least 120.
		if (supermarket==null) {
			aisleTable.getColumnModel().getColumn(1).setMaxWidth(40);
			itemTable.getColumnModel().getColumn(0).setMinWidth(120);
			itemTable.getColumnModel().getColumn(2).setMaxWidth(40);
		} else {
			// Supermarket mode: article columns 0 to 2 get minimum widths and columns 5 to 7
			// maximum widths.
			articleTable.getColumnModel().getColumn(0).setMinWidth(120);
			articleTable.getColumnModel().getColumn(1).setMinWidth(130);
			articleTable.getColumnModel().getColumn(2).setMinWidth(70);
			// Column 3 gets its 110-pixel minimum only while editing.
			if (editMode) articleTable.getColumnModel().getColumn(3).setMinWidth(110);
			articleTable.getColumnModel().getColumn(6).setMaxWidth(70);
			articleTable.getColumnModel().getColumn(5).setMaxWidth(70);
			articleTable.getColumnModel().getColumn(7).setMaxWidth(40);
		}
	}

	/**
	 * Switches the panel between one supermarket and the template tree by changing which models
	 * hold data and which tables are shown.
	 */
	public void setSupermarket(Supermarket supermarket) {
		// Any open cell edit is committed into the old model before the models change.
		stopCellEditing();
		// The clipboard is dropped only when a different supermarket, or null, is set; setting the
		// same object again keeps cut entries ready for paste.
		if (this.supermarket!=supermarket)
			clipboard=null;
		this.supermarket=supermarket;
		if (supermarket!=null) {
			supermarketModel.setSupermarket(supermarket);
			articleModel.setArticle(supermarket);
			leftScrollPane.setViewportView(supermarketTable);
			rightScrollPane.setViewportView(articleTable);
			splitPane.setDividerLocation(150);
		} else {
			// The template models are given root again, since it may have changed through setRoot
			// while a supermarket was shown.
			aisleModel.setRoot(root);
			itemModel.setRoot(root);
			leftScrollPane.setViewportView(aisleTable);
			rightScrollPane.setViewportView(itemTable);
			splitPane.setDividerLocation(180);
		}
		// Column widths, layout and table contents are refreshed in that order, and refreshTables
		// also updates action states.
		updateColumnWidths();
		splitPane.revalidate();
		refreshTables();
	}

	/**
	 * Sends a whole-table change event straight to each visible table, so the two tables rebuild
	 * rows from their models; the hidden pair is left alone.
	 */
	public void refreshTables() {
		stopCellEditing();
		if (supermarket!=null) {
			supermarketTable.tableChanged(new TableModelEvent(supermarketTable.getModel()));
			articleTable.tableChanged(new TableModelEvent(articleTable.getModel()));
		} else {
			aisleTable.tableChanged(new TableModelEvent(aisleTable.getModel()));
			itemTable.tableChanged(new TableModelEvent(itemTable.getModel()));
		}
		// Every refresh ends by recomputing which actions are enabled, since selections may have
		// been cleared by the reload.
		updateActionStates();
	}

	/**
	 * Enables actions from the current mode and selection; refreshTables, moveUp, moveDown,
	 * moveSelectedToAisle, pasteSelection and deleteSelection call it after each change.
	 */
	public void updateActionStates() {
		if (editMode) {
			newAisleAction.setEnabled(true);
			boolean mainSelection,subSelection;
			if (supermarket!=null) {
				// mainSelection means a row of the left table is selected, subSelection a row of
				// the right table.
				mainSelection=supermarketTable.getSelectedRow()!=-1;
				subSelection=articleTable.getSelectedRow()!=-1;
			} else {
				mainSelection=aisleTable.getSelectedRow()!=-1;
				subSelection=itemTable.getSelectedRow()!=-1;
			}
			newArticleAction.setEnabled(mainSelection);
			moveUpAction.setEnabled(mainSelection);
			moveDownAction.setEnabled(mainSelection);
			// Move-to-aisle needs rows in both tables.
			if (mainSelection) moveToAisleAction.setEnabled(subSelection);
			else moveToAisleAction.setEnabled(false);
			sortByAction.setEnabled(true);
			cutAction.setEnabled(mainSelection);
			// Entry-level objects, items or articles, can be pasted only into a selected aisle or
			// category. Aisles or categories can always be pasted: with nothing selected
			// getSelectedRow gives -1, so pasteSelection inserts from row -1 + 1 = 0.
			if (clipboard!=null) {
				if (supermarket==null) {
					if (clipboard[0] instanceof ShoppingListItem) pasteAction.setEnabled(mainSelection);
					else pasteAction.setEnabled(clipboard[0] instanceof ItemCategory);
				} else {
					if (clipboard[0] instanceof ListItem) pasteAction.setEnabled(mainSelection);
					else pasteAction.setEnabled(clipboard[0] instanceof Aisle);
				}
			} else pasteAction.setEnabled(false);
			deleteItemAction.setEnabled(mainSelection);
			saveTemplateAction.setEnabled(true);
			cancelTemplateAction.setEnabled(true);
		} else {
			// Outside edit mode, everything but the first action acts on the shown supermarket and
			// so is disabled while it is null.
			newSupermarketAction.setEnabled(true);
			if (supermarket==null) {
				deleteSupermarketAction.setEnabled(false);
				exportAction.setEnabled(false);
				supermarketInfoAction.setEnabled(false);
				shareSupermarketAction.setEnabled(false);
			} else {
				deleteSupermarketAction.setEnabled(true);
				exportAction.setEnabled(true);
				supermarketInfoAction.setEnabled(true);
				shareSupermarketAction.setEnabled(true);
			}
		}
	}

	/**
	 * Commits any open cell editor in the visible pair of tables, so typed values reach the model
	 * before rows are moved, replaced or saved.
	 */
	public void stopCellEditing() {
		if (supermarket!=null) {
			TableCellEditor editor=supermarketTable.getCellEditor();
			if (editor!=null) editor.stopCellEditing();
			editor=articleTable.getCellEditor();
			if (editor!=null) editor.stopCellEditing();
		} else {
			TableCellEditor editor=aisleTable.getCellEditor();
			if (editor!=null) editor.stopCellEditing();
			editor=itemTable.getCellEditor();
			if (editor!=null) editor.stopCellEditing();
		}
	}

	public void setRoot(ListContext root) {
		// Setting the same root again does nothing; otherwise the new root reaches the supermarket
		// or the template models, depending on the mode.
		if (this.root!=root) {
			stopCellEditing();
			this.root=root;
			if (supermarket!=null) supermarket.setCategories(root);
			else {
				aisleModel.setRoot(root);
				itemModel.setRoot(root);
			}
			refreshTables();
		}
	}

	public void reselectCurrent() {
		// The selection is read before setEditMode refreshes the tables and then reselected
		// afterwards.
		Object current=getSelectedObject();
		setEditMode(true);
		selectObject(current);
	}

	/**
	 * Callers treat -1 as a cancelled dialog; createSupermarket uses any other value as the new
	 * supermarket's type.
	 */
	public int askSupermarketInfo(SupermarketInfo supermarketInfo,boolean unique) {
		return new SupermarketInfoTabs(supermarketInfo,unique).saveSupermarketInfo();
	}

	public boolean createSupermarket() {
		try {
			SupermarketInfo supermarketInfo=new SupermarketInfo();
			// A fresh SupermarketInfo is filled in by the dialog before the supermarket is built
			// from it.
			int type=askSupermarketInfo(supermarketInfo,false);
			if (type==-1) return false;
			// The local variable hides the field; this method does not set the panel's own
			// supermarket, it only rebuilds the owner's tree and selects the new id there.
			Supermarket supermarket=new Supermarket(null,root,supermarketInfo,type,true);
			// The tree is rebuilt before selecting by id, so the new supermarket is present in it.
			owner.rebuildTree();
			owner.selectByName(supermarket.getId());
			refreshTables();
			return true;
		} catch (IOException e) { e.printStackTrace(); }
		JOptionPane.showMessageDialog(this,Messages.getMessage("newSupermarketFailedWarning"));
		return false;
	}

	public void deleteSupermarket() {
		if (supermarket!=null) if (JOptionPane.showConfirmDialog(this,
		Messages.getMessage("confirmDeleteSupermarketMss1")+supermarket.getName()+Messages.getMessage("confirmDeleteSupermarketMss2"),"",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
			// The panel is cleared to template mode before the tree is rebuilt; a failed delete
			// leaves everything as it was and shows a warning.
			if (Supermarket.deleteSupermarket(supermarket)) {
				setSupermarket((Supermarket)null);
				owner.rebuildTree();
				refreshTables();
			} else JOptionPane.showMessageDialog(this,Messages.getMessage("deleteSupermarketFailedWarning"));
		}
	}

	/**
	 * Sends the shown supermarket to the server. It needs registration and a stored DBcontId, then
	 * a user confirmation; the server's reply is checked and any message in it is shown.
	 */
	public void uploadSupermarket() {
		stopCellEditing();
		if (isRegistered()) {
			// The account dialog is created only for its side effect, and the next line reads the
			// preference again, so a cancelled setup ends the method silently.
			if (ShoppingList.getPreference("DBcontId")==null) new AccountSetupDialog(false,true);
			if (ShoppingList.getPreference("DBcontId")!=null) {
				if (!AppUtils.showYesNo(this,Messages.getMessage("uploadConfirmationMss"))) return;
				String result=null;
				String sentQuery=null;
				// Every field is URL-encoded as UTF-8. URLEncoder.encode throws
				// NullPointerException on a null value such as a missing password; the outer catch
				// reports that as a connection error.
				try {
					String credentials;
					String contId=ShoppingList.getPreference("DBcontId");
					String password=ShoppingList.getPreference("DBpassword");
					credentials="contId="+URLEncoder.encode(contId,"UTF-8")+
						"&p="+URLEncoder.encode(password,"UTF-8");
					HttpClient client=new HttpClient();
					// The supermarket travels as its own XML in the data field, from toXml(false),
					// and update=true is sent along with it.
					sentQuery="action="+URLEncoder.encode("upload","UTF-8")+
						"&"+credentials+
						"&localSupId="+URLEncoder.encode(supermarket.getId(),"UTF-8")+
						"&name="+URLEncoder.encode(supermarket.getInfo().getName(),"UTF-8")+
						"&description="+URLEncoder.encode(supermarket.getInfo().getDescription(),"UTF-8")+
						"&address="+URLEncoder.encode(supermarket.getInfo().getAddress(),"UTF-8")+
						"&city="+URLEncoder.encode(supermarket.getInfo().getCity(),"UTF-8")+
						"&zip="+URLEncoder.encode(supermarket.getInfo().getZip(),"UTF-8")+
						"&state="+URLEncoder.encode(supermarket.getInfo().getState(),"UTF-8")+
						"&country="+URLEncoder.encode(supermarket.getInfo().getCountryCode(),"UTF-8")+
						"&type="+URLEncoder.encode(String.valueOf(supermarket.getInfo().getType()),"UTF-8")+
						"&data="+URLEncoder.encode(supermarket.toXml(false),"UTF-8")+
						"&update="+URLEncoder.encode("true","UTF-8")+
						"&locale="+URLEncoder.encode(Messages.getMessage("locale"),"UTF-8")+
						"&SLLocale="+URLEncoder.encode(supermarket.getInfo().getLocale().getLanguage(),"UTF-8")+
						"&editionLetter="+URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8");
					// result is assigned before parsing so every error path below can log the raw
					// reply next to the masked query.
					result=client.fetchWithDataAndBody(getServerUrl(),sentQuery);
					Element resultElement;
					try {
						// Any parse failure is logged, shown as a connection error and ends the
						// upload.
						Document doc=createDocumentBuilder().parse(new InputSource(new StringReader(result)));
						resultElement=doc.getDocumentElement();
					} catch (Exception exc) {
						System.err.println("Badly formatted supermarket upload result: "+result+", query: "+maskPassword(sentQuery));
						exc.printStackTrace();
						JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
						return;
					}
					// A well-formed reply whose root element is not named Result is treated as a
					// bad reply too.
					if (!resultElement.getTagName().equals("Result")) {
						// something went wrong !
						System.err.println("Badly formatted supermarket upload message: "+result+", query: "+maskPassword(sentQuery));
						JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
						return;
					}
					// The server reports both success and failure through the Message child; an
					// absent or empty message ends the upload with no dialog.
					String message=AppUtils.getChildText(resultElement,"Message");
					if (message==null || message.equals("")) return;
					JOptionPane.showMessageDialog(this,message);
				} catch (Exception e) {
					// Covers encoding, network and server address failures; the password is masked
					// before the query is printed.
					System.err.println("Supermarket upload query: "+maskPassword(sentQuery)+", result: "+result);
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
					return;
				}
			}
		}
	}

	// return true on success
	public boolean searchOnlineSupermarkets() {
		// Runs three steps inside one try: a search form and request, a result list from which the
		// user picks, and a download that is loaded with Supermarket.fromXml. It returns true only
		// when a supermarket was imported and selected in the owner's tree.
		stopCellEditing();
		if (isRegistered()) {
			if (ShoppingList.getPreference("DBcontId")==null) new AccountSetupDialog(false,true);
			if (ShoppingList.getPreference("DBcontId")!=null) {
				// The form has a search-type combo, a text field and a country combo; the index of
				// the type combo is sent as searchType, in the combo's order of name, city, zip
				// and state.
				GridBagPanel panel=new GridBagPanel();
				JTextField searchField=new JTextField();
				JComboBox searchType=new JComboBox(new String[] { Messages.getMessage("supermarketNameItem"),
				Messages.getMessage("supermarketCityItem"),Messages.getMessage("supermarketZipItem"),Messages.getMessage("supermarketStateItem") });
				JComboBox countryCode=new CountryComboBox();
				panel.addWithMargins(searchType,0,0,1,1,5,5,0.1,0,GridBagConstraints.HORIZONTAL);
				panel.addWithMargins(new JLabel(Messages.getMessage("containsPrompt")),1,0,1,1,5,5,0,0,GridBagConstraints.NONE);
				panel.addWithMargins(searchField,2,0,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
				panel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoCountryPrompt")),0,1,2,1,5,5,0,0,GridBagConstraints.HORIZONTAL);
				panel.addWithMargins(countryCode,2,1,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
				// Option 0 is the Search button.
				int option=JOptionPane.showOptionDialog(this,panel,Messages.getMessage("supermarketOnlineSearchTitle"),
				JOptionPane.YES_NO_OPTION,-1,null,
				new String[] { Messages.getMessage("searchButton"),Messages.getMessage("cancelButton") },Messages.getMessage("searchButton"));
				// Search needs at least two characters: with one character, "a", and the Search
				// button, the else branch below shows the no-results message without contacting
				// the server.
				if (searchField.getText().length()>1 && option==0) {
					String result=null;
					String sentQuery=null;
					try {
						String credentials;
						String contId=ShoppingList.getPreference("DBcontId");
						String password=ShoppingList.getPreference("DBpassword");
						credentials="contId="+URLEncoder.encode(contId,"UTF-8")+
							"&p="+URLEncoder.encode(password,"UTF-8");
						HttpClient client=new HttpClient();
						// Same credentials and encoding rules as uploadSupermarket; the chosen
						// country is sent through its toString value.
						sentQuery="action="+URLEncoder.encode("search","UTF-8")+
							"&"+credentials+
							"&country="+URLEncoder.encode(countryCode.getSelectedItem().toString(),"UTF-8")+
							"&searchType="+URLEncoder.encode(String.valueOf(searchType.getSelectedIndex()),"UTF-8")+
							"&search="+URLEncoder.encode(searchField.getText(),"UTF-8")+
							"&locale="+URLEncoder.encode(Messages.getMessage("locale"),"UTF-8")+
							"&SLLocale="+URLEncoder.encode(ShoppingList.getDefaultLocale().getLanguage(),"UTF-8")+
							"&editionLetter="+URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8");
						// Reply checking follows uploadSupermarket, but every failure here returns
						// false.
						result=client.fetchWithDataAndBody(getServerUrl(),sentQuery);
						Element resultElement;
						try {
							Document doc=createDocumentBuilder().parse(new InputSource(new StringReader(result)));
							resultElement=doc.getDocumentElement();
						} catch (Exception exc) {
							System.err.println("Badly formatted supermarket search result: "+result+", query: "+maskPassword(sentQuery));
							exc.printStackTrace();
							JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
							return false;
						}
						if (!resultElement.getTagName().equals("Result")) {
							// something went wrong !
							System.err.println("Badly formatted supermarket search message: "+result+", query: "+maskPassword(sentQuery));
							JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
							return false;
						}
						// In a search reply a non-empty Message means no result list follows, so
						// it is shown and the search ends.
						String message=AppUtils.getChildText(resultElement,"Message");
						if (message!=null && !message.equals("")) {
							// proper message, display it
							JOptionPane.showMessageDialog(this,message);
							return false;
						}
						// Only the first SearchResults element is read. If it is missing, item(0)
						// gives null and the call on the next line throws, which the outer catch
						// reports as a connection error.
						Element searchResults=(Element)resultElement.getElementsByTagName("SearchResults").item(0);
						NodeList setNodes=searchResults.getChildNodes();
						Vector supermarkets=new Vector();
						// Text and other non-element children are skipped, and so are element
						// children not named SupermarketSet.
						for (int i=0;i<setNodes.getLength();i++) {
							if (setNodes.item(i) instanceof Element) {
								Element setNode=(Element)setNodes.item(i);
								if (!setNode.getTagName().equals("SupermarketSet")) continue;
								// The id attribute is later sent as supId to download the chosen
								// supermarket.
								String contId2=setNode.getAttribute("id");
								String name=AppUtils.getChildText(setNode,"Name");
								String description=AppUtils.getChildText(setNode,"Description");
								String address=AppUtils.getChildText(setNode,"Address");
								String city=AppUtils.getChildText(setNode,"City");
								String zip=AppUtils.getChildText(setNode,"Zip");
								String state=AppUtils.getChildText(setNode,"State");
								String theCountryCode=AppUtils.getChildText(setNode,"Country");
								String theLocale=AppUtils.getChildText(setNode,"Locale");
								String downloadCount=AppUtils.getChildText(setNode,"DownloadCount");
								// Each SupermarketSet becomes one entry; its position in the
								// Vector matches its row in the result list shown below.
								supermarkets.add(new SupermarketInfo2(this,contId2,name,description,address,city,zip,state,theCountryCode,theLocale,downloadCount));
							}
						}
						// any results ?
						if (supermarkets.size()<=0) {
							// An empty or absent result set is shown as a message and counts as
							// failure.
							AppUtils.showHtmlMessage(this,Messages.getMessage("noSupermarketsFoundMss"));
							return false;
						}
						// display results
						JList list=new SupermarketResultList(this,supermarkets);
						// The read-only text area beside the list is filled by ItemMemoUpdater as
						// the list selection changes.
						JTextArea info=new SupermarketDetailArea(this);
						info.setEditable(false);
						info.setLineWrap(true);
						info.setWrapStyleWord(true);
						list.addListSelectionListener(new ItemMemoUpdater(this,list,info,supermarkets));
						list.setVisibleRowCount(10);
						// Row 0 is selected up front, so the details show at once and Import works
						// without a click.
						list.setSelectedIndex(0); // auto-selection
						info.setRows(10);
						panel=new GridBagPanel();
						panel.addWithMargins(new JScrollPane(list),0,0,1,1,5,5,1,1,GridBagConstraints.BOTH);
						panel.addWithMargins(new JScrollPane(info),1,0,1,1,5,5,1,1,GridBagConstraints.BOTH);
						option=JOptionPane.showOptionDialog(this,panel,null, JOptionPane.YES_NO_OPTION,-1,null,
						new String[] { Messages.getMessage("importButtonText"),Messages.getMessage("cancelButton") },Messages.getMessage("importButtonText"));
						// Import with no row selected is treated like cancel.
						if (option!=0 || list.getSelectedIndex()==-1) return false; // canceled
						SupermarketInfo2 selectedSupermarket=(SupermarketInfo2)supermarkets.get(list.getSelectedIndex());
						HttpClient client2=new HttpClient();
						// The download sends the same credentials with only the picked
						// supermarket's id, locale and edition code.
						sentQuery="action="+URLEncoder.encode("download","UTF-8")+
							"&"+credentials+
							"&supId="+URLEncoder.encode(selectedSupermarket.getId(),"UTF-8")+
							"&locale="+URLEncoder.encode(Messages.getMessage("locale"),"UTF-8")+
							"&editionLetter="+URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8");
						// result is reset so a failure before the download reply arrives logs null
						// instead of the earlier search reply.
						result=null;
						result=client2.fetchWithDataAndBody(getServerUrl(),sentQuery);
						Element result2;
						try {
							Document doc2=createDocumentBuilder().parse(new InputSource(new StringReader(result)));
							result2=doc2.getDocumentElement();
						} catch (Exception exc) {
							System.err.println("Badly formatted supermarket download result: "+result+", query: "+maskPassword(sentQuery));
							exc.printStackTrace();
							JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
							return false;
						}
						if (!result2.getTagName().equals("Result")) {
							// something went wrong !
							System.err.println("Badly formatted supermarket download message: "+result+", query: "+maskPassword(sentQuery));
							JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
							return false;
						}
						String message2=AppUtils.getChildText(result2,"Message");
						if (message2!=null && !message2.equals("")) {
							// proper error message
							JOptionPane.showMessageDialog(this,message2);
							return false;
						}
						// The Value child holds the supermarket's XML.
						String supermarketXML=AppUtils.getChildText(result2,"Value");
						// The downloaded supermarket is built against the current root, and the
						// tree is then rebuilt so it can be selected by its id.
						Supermarket supermarket2=Supermarket.fromXml(root,supermarketXML,true,true);
						owner.rebuildTree();
						owner.selectByName(supermarket2.getId());
						return true;
					} catch (Exception e) {
						System.err.println("Supermarket search query: "+maskPassword(sentQuery)+", result: "+result);
						e.printStackTrace();
						JOptionPane.showMessageDialog(this,Messages.getMessage("connectionErrorMss"));
						return false;
					}
				} else if (option==0) AppUtils.showHtmlMessage(this,Messages.getMessage("noSupermarketsFoundMss"));
			}
		}
		// Reached without registration, without an account id after the setup dialog, or after the
		// short-search or cancel branch.
		return false;
	}

	public void saveSupermarket() {
		// The try block is the if statement's body, so saving runs only when the info dialog was
		// not cancelled; unique is true here and false in createSupermarket.
		if (askSupermarketInfo(supermarket.getInfo(),true)!=-1)
		try {
			supermarket.save();
			owner.rebuildTree();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this,
				Messages.getMessage("supermarketSaveFailedWarning"));
		}
	}

	public void populateExportMenu(JMenu menu) {
		CommandListener2 listener=new CommandListener2(this);
		// The menu is emptied and refilled on every call, so repeated calls never duplicate the
		// two entries; one listener serves both.
		menu.removeAll();
		JMenuItem exportItem=new JMenuItem(tabDelimitedFormatLabel);
		exportItem.addActionListener(listener);
		menu.add(exportItem);
		exportItem=new JMenuItem(xmlFormatLabel);
		exportItem.addActionListener(listener);
		menu.add(exportItem);
	}

	public void exportFile(String option) {
		// Any other label, in practice xmlFormatLabel, takes the XML branch.
		if (option.equals(tabDelimitedFormatLabel)) exportTextFile();
		else try {
			// FileDialog gets a new Frame as parent and proposes the supermarket name plus ".xml";
			// getFile returns null when the user cancels.
			FileDialog shell=new FileDialog(new Frame(),"",FileDialog.SAVE);
			shell.setFile(supermarket.getName()+".xml");
			shell.show();
			if (shell.getFile()!=null) {
				File theFile=new File(shell.getDirectory(),shell.getFile());
				// The file is written as UTF-8 with the output of toXml(true).
				BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(theFile),"UTF-8"));
				writer.write(supermarket.toXml(true));
				writer.flush();
				writer.close();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			AppUtils.showHtmlMessage(this,Messages.getMessage("errorWhileExportingMss"));
		}
	}

	public void exportTextFile() {
		// Does nothing when no supermarket is shown, and reports any IOException with the shared
		// export error message.
		if (supermarket!=null) try {
			FileDialog shell=new FileDialog(new Frame(),"",FileDialog.SAVE);
			shell.setFile(supermarket.getName()+".txt");
			shell.show();
			if (shell.getFile()!=null) {
				File theFile=new File(shell.getDirectory(),shell.getFile());
				BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(theFile),"UTF-8"));
				// The header line holds nine localized column names joined by tabs.
				writer.write(Messages.getMessage("aisleColumnName")+"\t"+Messages.getMessage("articleNameColumnName")+"\t"+Messages.getMessage("articleBrandColumnName")+"\t"+Messages.getMessage("articleBarcodeColumnName")+"\t"+Messages.getMessage("articleSupplierIdColumnName")+"\t"+Messages.getMessage("articleSizeColumnName")+"\t"+Messages.getMessage("articleSellingUnitColumnName")+"\t"+Messages.getMessage("articlePricePerUnitColumnName")+"\t"+Messages.getMessage("articleIsWholeColumnName"));
				writer.newLine();
				// Articles are written aisle by aisle in display order, one line each, so the file
				// mirrors the article table.
				for (int i=0;i<supermarket.getAisleCount();i++) {
					Aisle aisle=supermarket.getAisle(i);
					for (int i2=0;i2<aisle.getArticleCount();i2++) {
						ListItem article=aisle.getArticle(i2);
						// Each line carries nine tab-separated values in header order; the last is
						// "1" or "0" from isChecked.
						writer.write(article.getAisle().getName()+"\t"+article.getName()+"\t"+article.getBrand()+"\t"+article.getBarcode()+"\t"+article.getSupplierId()+"\t"+article.getSize()+"\t"+article.getUnit()+"\t"+article.getQuantity()+"\t"+(article.isChecked()? "1":"0"));
						writer.newLine();
					}
				}
				writer.flush();
				writer.close();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			AppUtils.showHtmlMessage(this,Messages.getMessage("errorWhileExportingMss"));
		}
	}

	public boolean importFile(boolean update) {
		// Import is available only while a supermarket is shown; a cancelled file dialog returns
		// false.
		if (supermarket!=null) {
			FileDialog shell=new FileDialog(new Frame(),"",FileDialog.LOAD);
			shell.show();
			if (shell.getFile()!=null) {
				File theFile=new File(shell.getDirectory(),shell.getFile());
				return importFromFile(theFile,update);
			}
		}
		return false;
	}

	public boolean importFromFile(File theFile,boolean update) {
		// Shows a format dialog, then an ImportMappingPanel for the column mapping, imports the
		// rows into the shown supermarket in edit mode, and offers to import again any lines the
		// first pass skipped.
		if (supermarket!=null) {
			GridBagPanel formPanel=new GridBagPanel();
			JRadioButton tabMode=new JRadioButton(Messages.getMessage("tabSeparatedValuesCheckbox"));
			JRadioButton comma=new JRadioButton(Messages.getMessage("commaSeparatedValuesCheckbox"));
			JRadioButton semicolon=new JRadioButton(Messages.getMessage("semicolonSeparatedValuesCheckbox"));
			JRadioButton fixedWidth=new JRadioButton(Messages.getMessage("fixedWidthColumnCheckbox"));
			JTextField fixedColumnWidths=new JTextField();
			// The width field starts disabled; CheckBoxEnabler ties its enabled state to the
			// fixed-width radio button.
			fixedColumnWidths.setEnabled(false);
			ButtonGroup radioGroup=new ButtonGroup();
			radioGroup.add(tabMode);
			radioGroup.add(comma);
			radioGroup.add(semicolon);
			radioGroup.add(fixedWidth);
			new CheckBoxEnabler(fixedWidth,fixedColumnWidths,true);
			// The preselected format follows the extension without regard to case, so "prices.CSV"
			// starts with comma and any other name with tab.
			if (theFile.getName().toLowerCase().endsWith(".csv")) comma.setSelected(true);
			else tabMode.setSelected(true);
			formPanel.addWithMargins(new JLabel(Messages.getMessage("selectFileFormatPrompt")),0,0,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
			formPanel.addWithMargins(tabMode,0,1,2,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
			formPanel.addWithMargins(comma,0,2,2,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
			formPanel.addWithMargins(semicolon,0,3,2,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
			formPanel.addWithMargins(fixedWidth,0,4,2,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
			formPanel.addWithMargins(new JLabel(Messages.getMessage("columnWidthPrompt")),0,5,2,1,5,5,0,0,GridBagConstraints.HORIZONTAL);
			formPanel.addWithMargins(fixedColumnWidths,0,6,2,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
			int optionPicked=JOptionPane.showConfirmDialog(this,formPanel,null, JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
			// YES_OPTION and OK_OPTION share the value 0, so this matches the OK button of the
			// OK/Cancel dialog.
			if (optionPicked==JOptionPane.YES_OPTION) {
				// 0 comma, 1 semicolon, 2 tab, 3 fixed widths
				int separatorType;
				if (comma.isSelected()) separatorType=0;
				else if (semicolon.isSelected()) separatorType=1;
				else if (tabMode.isSelected()) separatorType=2;
				else separatorType=3;
				try {
					// The mapping panel reads the file itself; the width text is used only for the
					// fixed-width type.
					ImportMappingPanel mappingPanel=new ImportMappingPanel(theFile,separatorType,fixedColumnWidths.getText(),update);
					if (JOptionPane.showOptionDialog(this,mappingPanel,null, JOptionPane.YES_NO_OPTION,-1,null,
					new String[] { Messages.getMessage("importButtonText"),Messages.getMessage("cancelButton") },Messages.getMessage("importButtonText"))!=0) return false;
					// Edit mode is entered before the rows are added, so the import becomes part
					// of an edit session that ends through saveEdition or cancelEdition.
					setEditMode(true);
					mappingPanel.importRows(supermarket);
					refreshTables();
					// Lines the mapping panel did not import are shown in a read-only area, with
					// the choice to import them as new entries.
					if (mappingPanel.hasSkippedLines()) {
						String importedContents=mappingPanel.getSkippedLines();
						formPanel=new GridBagPanel();
						formPanel.addWithMargins(new JLabel(Messages.getMessage("dataIgnoredDuringupdateMss")),0,0,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
						JTextArea skippedTextArea=new WideTextArea(this,importedContents);
						skippedTextArea.setRows(20);
						skippedTextArea.setEditable(false);
						formPanel.addWithMargins(new JScrollPane(skippedTextArea),0,1,1,1,5,5,1,1,GridBagConstraints.BOTH);
						optionPicked=JOptionPane.showOptionDialog(this,formPanel,null, JOptionPane.YES_NO_OPTION,-1,null,
						new String[] { Messages.getMessage("importAsNewButton"),Messages.getMessage("ignoreButton") },Messages.getMessage("importAsNewButton"));
						if (optionPicked==0) {
							// The skipped text is read back as tab-separated (type 2) with no
							// column widths and true as the last argument, through a second
							// mapping dialog.
							mappingPanel=new ImportMappingPanel(
								new BufferedReader(new StringReader(importedContents)),
								2,"",true);
							if (JOptionPane.showOptionDialog(this,mappingPanel,null, JOptionPane.YES_NO_OPTION,-1,null,
							new String[] { Messages.getMessage("importButtonText"),Messages.getMessage("cancelButton") },Messages.getMessage("importButtonText"))==0) {
								setEditMode(true);
								mappingPanel.importRows(supermarket);
								refreshTables();
							}
						}
					}
					// True once the first import ran, whether or not the skipped lines were
					// imported afterwards.
					return true;
				} catch (SupermarketException e) {
					e.printStackTrace();
					// Each error code of the mapping panel picks a warning; for code 1 the detail
					// follows an HTML line break, and unknown codes fall back to the read error.
					switch (e.getCode()) {
					case 0:
						AppUtils.showHtmlMessage(this,Messages.getMessage("errorWhileReadingFileWarning"));
						break;
					case 1:
						AppUtils.showHtmlMessage(this,Messages.getMessage("fileFormatNotRecognizedAtLineWarning")+"<BR>"+e.getDetail());
						break;
					case 2:
						AppUtils.showHtmlMessage(this,Messages.getMessage("noArticleNameSelectedWarning"));
						break;
					case 3:
						AppUtils.showHtmlMessage(this,Messages.getMessage("noMatchinColumnSelectedMss"));
						break;
					case 4:
						AppUtils.showHtmlMessage(this,Messages.getMessage("errorWhileReadingColumnWidthsWarning"));
						break;
					default:
						AppUtils.showHtmlMessage(this,Messages.getMessage("errorWhileReadingFileWarning"));
					}
					// A SupermarketException always leaves edit mode, whether it came from the
					// mapping panel's constructor or from importRows; an IOException leaves the
					// mode as it was.
					setEditMode(false);
				} catch (IOException exc) {
					exc.printStackTrace();
					AppUtils.showHtmlMessage(this,Messages.getMessage("errorWhileReadingFileWarning"));
				}
			}
		}
		return false;
	}

	/**
	 * Returns the article after current in aisle order, skipping empty aisles and wrapping to the
	 * start. A null current starts the scan before aisle 0, and null comes back when no candidate
	 * is found.
	 */
	private ListItem findNextArticle(ListItem current) {
		if (supermarket!=null) {
			int fromAisle,fromArticle;
			// Both indexes start at -1 so the forward scan below begins at aisle 0.
			if (current==null) {
				fromAisle=-1;
				fromArticle=-1;
			} else {
				fromAisle=supermarket.indexOfAisle(current.getAisle());
				fromArticle=current.getAisle().indexOfArticle(current);
			}
			int destAisle=fromAisle;
			int destArticle=fromArticle;
			boolean repeat=false;
			// Next article in the same aisle when current is not its last one.
			if (current!=null && destArticle!=current.getAisle().getArticleCount()-1) { destArticle++; repeat=true; }
			else {
				// Otherwise the first article of the next non-empty aisle: with aisle sizes [2, 0,
				// 1] and current at aisle 0 article 1, aisle 1 is skipped and aisle 2 article 0 is
				// chosen.
				for (int i=destAisle+1; i<supermarket.getAisleCount() && !repeat; i++) {
					if (supermarket.getAisle(i).getArticleCount()>0) {
						destAisle=i;
						destArticle=0;
						repeat=true;
					}
				}
				if (!repeat) {
					// Wrapping scans only the aisles before the current one, so with sizes [2, 0,
					// 1] and current at aisle 2 article 0 the result is aisle 0 article 0; with a
					// single aisle the result after its last article is null.
					for (int i=0; i<destAisle && !repeat; i++) {
						if (supermarket.getAisle(i).getArticleCount()>0) {
							destAisle=i;
							destArticle=0;
							repeat=true;
						}
					}
				}
			}
			if (!repeat) return null;
			else return supermarket.getAisle(destAisle).getArticle(destArticle);
		} else return null;
	}

	/**
	 * Builds the path of root, selected category and selected item for TreeSearch, dropping levels
	 * that have no selection; supermarket mode has no such path and returns null.
	 */
	private TreeNode[] getSelectedPath() {
		if (supermarket==null) {
			ItemCategory category=aisleModel.getNodeAt(aisleTable.getSelectedRow());
			if (category!=null) {
				// The item row is looked up only once a category is resolved.
				ShoppingListItem item=itemModel.getItemAt(itemTable.getSelectedRow());
				if (item!=null)
					return new TreeNode[] { root,category,item };
				else return new TreeNode[] { root,category };
			} else return new TreeNode[] { root };
		} else return null;
	}

	public void selectPath(TreeNode[] selectedPath) {
		// Acts only in template mode and only for a path starting at the current root; the
		// category at position 1 and the item at position 2 are optional.
		if (supermarket==null && selectedPath[0].equals(root)) {
			ItemCategory category=null;
			if (selectedPath.length>1) {
				category=(ItemCategory)selectedPath[1];
				// getIndex gives -1 when the category is no longer a child of root, and then
				// nothing is selected.
				int row=root.getIndex(category);
				if (row!=-1) {
					aisleTable.setRowSelectionInterval(row,row);
					aisleTable.scrollRectToVisible(aisleTable.getCellRect(row,0,false));
					if (selectedPath.length>2) {
						row=category.getIndex((ShoppingListItem)selectedPath[2]);
						// The item row is selected later through invokeLater, after the events of
						// the category selection have been handled.
						if (row!=-1) SwingUtilities.invokeLater(new ScrollToItemRowTask(this,row));
					}
				}
			}
		}
	}

	/**
	 * Finds the next entry matching the search text, starting after the current selection.
	 */
	public void searchArticles() {
		stopCellEditing();
		String searchText;
		// The search text comes from whichever toolbar is shown.
		if (editMode) searchText=editSearchField.getText();
		else searchText=searchField.getText();
		if (supermarket!=null) {
			Aisle aisle=null;
			ListItem current=null;
			// Candidates start at the article after the selected one, or at the first article when
			// none is selected.
			aisle=supermarket.getAisle(supermarketTable.getSelectedRow());
			if (aisle!=null) current=aisle.getArticle(articleTable.getSelectedRow());
			ListItem nextItem=findNextArticle(current);
			// The first candidate marks where a full cycle ends, so the loop stops after visiting
			// every article once.
			ListItem firstItem=nextItem;
			boolean abort=false;
			while (nextItem!=null && !abort) {
				// Matching is a case-insensitive substring test on name or supplier id, so "milk"
				// matches "Oat Milk".
				if (nextItem.getName().toLowerCase().indexOf(searchText.toLowerCase())>-1 ||
				nextItem.getSupplierId().toLowerCase().indexOf(searchText.toLowerCase())>-1) {
					// found something, select corresponding row
					int aisleIndex=supermarket.indexOfAisle(nextItem.getAisle());
					int articleIndex=nextItem.getAisle().indexOfArticle(nextItem);
					// The aisle row is selected first and the article row later through
					// invokeLater, after the aisle selection has been handled.
					supermarketTable.setRowSelectionInterval(aisleIndex,aisleIndex);
					supermarketTable.scrollRectToVisible(supermarketTable.getCellRect(aisleIndex,0,true));
					SwingUtilities.invokeLater(new ScrollToRecipeRowTask(this,articleIndex));
					return;
				} else {
					nextItem=findNextArticle(nextItem);
					if (nextItem==firstItem) abort=true;
				}
			}
			// A beep signals that no article matched, or that there were no candidates at all.
			Toolkit.getDefaultToolkit().beep();
		} else {
			TreeSearch treeSearch=new TreeSearch(root);
			// Template mode hands the search to TreeSearch, starting from the selected path, and
			// selects the path it reports on success.
			boolean success=treeSearch.findNextMatch(searchText,getSelectedPath(),false);
			if (!success) Toolkit.getDefaultToolkit().beep(); // failed
			else {
				selectPath(treeSearch.getPath());
			}
		}
	}

	/**
	 * Enters or leaves edit mode: swaps toolbar and popup menu, sets the models' editable flag,
	 * installs or removes edit cell editors, and marks the owner as modified or clears that mark.
	 */
	public void setEditMode(boolean editMode) {
		// Editing is committed before the mode flag changes, so the value lands under the old
		// setting.
		stopCellEditing();
		this.editMode=editMode;
		if (this.editMode) {
			createEditActions();
			buildEditToolBar();
			// The toolbar in the NORTH slot is replaced and the layout redone at once.
			remove(toolBar);
			add(editToolBar,BorderLayout.NORTH);
			revalidate();
			repaint();
		} else {
			if (editToolBar!=null) remove(editToolBar);
			add(toolBar,BorderLayout.NORTH);
			revalidate();
			repaint();
		}
		// Only the shown pair of models is made editable; the hidden pair keeps its flag until it
		// is shown and this runs again.
		if (supermarket!=null) {
			((SupermarketTableModel)supermarketTable.getModel()).setEditable(editMode);
			((ArticleTableModel)articleTable.getModel()).setEditable(editMode);
			if (this.editMode) {
				// While editing, ShoppingListItem and DisplayLabel cells in the article table get
				// an editor and renderer pair of the same class, constructed with false for the
				// editor and true for the renderer.
				articleTable.setDefaultEditor(ShoppingListItem.class,new ItemCellEditorRenderer(this,root,false,130));
				articleTable.setDefaultRenderer(ShoppingListItem.class,new ItemCellEditorRenderer(this,root,true,130));
				articleTable.setDefaultEditor(DisplayLabel.class,new ShoppingTableCellEditor(supermarket,root,false));
				articleTable.setDefaultRenderer(DisplayLabel.class,new ShoppingTableCellEditor(supermarket,root,true));
			} else {
				// Clearing a class renderer makes JTable fall back to the renderer of a
				// superclass, here the Object renderer, so ShoppingListItem cells no longer use
				// itemRenderer from layoutComponents after an edit session. The editors stay
				// installed, but the models are no longer editable.
				articleTable.setDefaultRenderer(ShoppingListItem.class,null);
				articleTable.setDefaultRenderer(DisplayLabel.class,null);
			}
		} else {
			((AisleTableModel)aisleTable.getModel()).setEditable(editMode);
			((ItemTableModel2)itemTable.getModel()).setEditable(editMode);
			// Template editing starts with a copy of the tree, items included, for cancelEdition
			// to restore.
			if (this.editMode) templateRoot=(ListContext)root.copyWithItems();
		}
		// The tables are refreshed before the popup is swapped, so action states already reflect
		// the new mode.
		refreshTables();
		if (this.editMode) {
			buildEditPopupMenu();
			setPopupMenu(editPopupMenu);
		} else setPopupMenu(popupMenu);
		// The owner's modified flag follows the mode: set on entering, cleared on leaving.
		if (this.editMode) owner.markModified();
		else owner.clearModified();
	}

	/**
	 * Inserts an aisle, or a category in template mode, just below the selected row and starts
	 * editing its name.
	 */
	public synchronized void addAisle() {
		int newAisle;
		stopCellEditing();
		if (supermarket==null) {
			// With nothing selected the row is -1, so the new entry lands at row 0.
			newAisle=aisleTable.getSelectedRow();
			newAisle++;
			root.insertCategory(newAisle,Messages.getMessage("defaultAisleName"),false);
			aisleModel.fireTableRowsInserted(newAisle,newAisle);
			aisleTable.setRowSelectionInterval(newAisle,newAisle);
			// Template mode starts editing the name cell at once; supermarket mode defers it to
			// EditCellTask via invokeLater.
			aisleTable.editCellAt(newAisle,0);
			aisleTable.requestFocus();
			aisleTable.scrollRectToVisible(aisleTable.getCellRect(newAisle,0,true));
		} else {
			Aisle aisle=new Aisle(supermarket,Messages.getMessage("defaultAisleName"));
			newAisle=supermarketTable.getSelectedRow();
			newAisle++;
			supermarket.addAisle(newAisle,aisle);
			supermarketModel.fireTableRowsInserted(newAisle,newAisle);
			supermarketTable.setRowSelectionInterval(newAisle,newAisle);
			SwingUtilities.invokeLater(new EditCellTask(this,newAisle));
		}
	}

	/**
	 * Inserts an empty entry below the selected one in the selected aisle or category, then starts
	 * editing its first cell; newArticleAction is enabled only when a left row is selected, which
	 * provides that aisle or category.
	 */
	public synchronized void addArticle() {
		int newArticle;
		stopCellEditing();
		if (supermarket==null) {
			ItemCategory category=aisleModel.getNodeAt(aisleTable.getSelectedRow());
			newArticle=itemTable.getSelectedRow();
			newArticle++;
			// The new item is created through the category with empty texts.
			category.addItem(newArticle,"","",false);
			itemModel.fireTableRowsInserted(newArticle,newArticle);
			itemTable.setRowSelectionInterval(newArticle,newArticle);
			itemTable.editCellAt(newArticle,0);
			itemTable.requestFocus();
			itemTable.scrollRectToVisible(itemTable.getCellRect(newArticle,0,true));
		} else {
			Aisle aisle=supermarketModel.getAisleAt(supermarketTable.getSelectedRow());
			// The new article gets empty texts, -1 and false, and belongs to the selected aisle.
			ListItem article=new ListItem(supermarket,aisle,"","",-1,"","","","","",false);
			newArticle=articleTable.getSelectedRow();
			newArticle++;
			supermarket.addArticle(aisle,newArticle,article);
			articleModel.fireTableRowsInserted(newArticle,newArticle);
			articleTable.setRowSelectionInterval(newArticle,newArticle);
			articleTable.editCellAt(newArticle,0);
			articleTable.requestFocus();
			articleTable.scrollRectToVisible(articleTable.getCellRect(newArticle,0,true));
		}
	}

	/**
	 * Moves the selected block one row up by taking the single entry just above it and reinserting
	 * it just below the block. Right-table rows are moved when any is selected, otherwise
	 * left-table rows; a block that already starts at row 0 only beeps.
	 */
	public synchronized void moveUp() {
		stopCellEditing();
		if (supermarket==null) {
			// A left row must be selected, since selectedRows[0] is read at once; the move actions
			// are enabled only with such a selection.
			int[] selectedRows=aisleTable.getSelectedRows();
			int firstRow=selectedRows[0];
			int lastRow=selectedRows[selectedRows.length-1];
			selectedRows=itemTable.getSelectedRows();
			if (selectedRows.length==0) {
				// move categories
				if (firstRow==0) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// Example with rows 2 to 4 selected: the entry at row 1 is removed, so the
					// block becomes rows 1 to 3, and is reinserted at index 4, just below it.
					ItemCategory current=aisleModel.getNodeAt(firstRow-1);
					root.remove(current);
					root.insert(current,lastRow);
					// Rows 1 to 4 in that example changed, and the selection moves to rows 1 to 3
					// so the same block stays selected.
					aisleModel.fireTableRowsUpdated(firstRow-1,lastRow);
					aisleTable.setRowSelectionInterval(firstRow-1,lastRow-1);
					aisleTable.requestFocus();
					aisleTable.scrollRectToVisible(itemTable.getCellRect(lastRow-1,0,true));
					aisleTable.scrollRectToVisible(itemTable.getCellRect(firstRow-1,0,true));
				}
			} else {
				// move items
				int firstItemRow=selectedRows[0];
				int lastItemRow=selectedRows[selectedRows.length-1];
				if (firstItemRow==0) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// The same swap inside one category: the item above the block is removed from
					// its parent and reinserted after the block.
					ShoppingListItem current=itemModel.getItemAt(firstItemRow-1);
					ItemCategory category=(ItemCategory)current.getParent();
					category.remove(current);
					category.insert(current,lastItemRow);
					itemModel.fireTableRowsUpdated(firstItemRow-1,lastItemRow);
					itemTable.setRowSelectionInterval(firstItemRow-1,lastItemRow-1);
					itemTable.requestFocus();
					itemTable.scrollRectToVisible(itemTable.getCellRect(lastItemRow-1,0,true));
					itemTable.scrollRectToVisible(itemTable.getCellRect(firstItemRow-1,0,true));
				}
			}
		} else {
			int[] selectedRows=supermarketTable.getSelectedRows();
			int firstRow=selectedRows[0];
			int lastRow=selectedRows[selectedRows.length-1];
			selectedRows=articleTable.getSelectedRows();
			if (selectedRows.length==0) {
				// move aisles
				if (firstRow==0) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// Supermarket mode does the same with aisles through removeAisle and addAisle.
					Aisle current=supermarketModel.getAisleAt(firstRow-1);
					supermarket.removeAisle(current);
					supermarket.addAisle(lastRow,current);
					supermarketModel.fireTableRowsUpdated(firstRow-1,lastRow);
					supermarketTable.setRowSelectionInterval(firstRow-1,lastRow-1);
					supermarketTable.requestFocus();
					supermarketTable.scrollRectToVisible(articleTable.getCellRect(lastRow-1,0,true));
					supermarketTable.scrollRectToVisible(articleTable.getCellRect(firstRow-1,0,true));
				}
			} else {
				// move items
				int firstItemRow=selectedRows[0];
				int lastItemRow=selectedRows[selectedRows.length-1];
				if (firstItemRow==0) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// Articles are removed and added back into their own aisle at the row below
					// the block.
					ListItem current=articleModel.getItem(firstItemRow-1);
					Aisle aisle=current.getAisle();
					supermarket.removeArticle(current);
					supermarket.addArticle(aisle,lastItemRow,current);
					articleModel.fireTableRowsUpdated(firstItemRow-1,lastItemRow);
					articleTable.setRowSelectionInterval(firstItemRow-1,lastItemRow-1);
					articleTable.requestFocus();
					articleTable.scrollRectToVisible(articleTable.getCellRect(lastItemRow-1,0,true));
					articleTable.scrollRectToVisible(articleTable.getCellRect(firstItemRow-1,0,true));
				}
			}
		}
		// The selection has moved, so action states are recomputed.
		updateActionStates();
	}

	/**
	 * Mirror of moveUp: the single entry just below the block is moved above it, and a block that
	 * already ends at the last row only beeps.
	 */
	public synchronized void moveDown() {
		stopCellEditing();
		if (supermarket==null) {
			int[] selectedRows=aisleTable.getSelectedRows();
			int firstRow=selectedRows[0];
			int lastRow=selectedRows[selectedRows.length-1];
			selectedRows=itemTable.getSelectedRows();
			if (selectedRows.length==0) {
				// move categories
				if (lastRow==aisleModel.getRowCount()-1) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// Example with rows 2 to 4 selected: the entry at row 5 is removed and
					// reinserted at index 2, so the block moves to rows 3 to 5.
					ItemCategory current=aisleModel.getNodeAt(lastRow+1);
					root.remove(current);
					root.insert(current,firstRow);
					aisleModel.fireTableRowsUpdated(firstRow,lastRow+1);
					// The selection follows the block to rows firstRow+1 to lastRow+1.
					aisleTable.setRowSelectionInterval(firstRow+1,lastRow+1);
					aisleTable.requestFocus();
					aisleTable.scrollRectToVisible(itemTable.getCellRect(firstRow+1,0,true));
					aisleTable.scrollRectToVisible(itemTable.getCellRect(lastRow+1,0,true));
				}
			} else {
				int firstItemRow=selectedRows[0];
				int lastItemRow=selectedRows[selectedRows.length-1];
				if (lastItemRow==itemModel.getRowCount()-1) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// Items are moved inside their own category just as categories are.
					ShoppingListItem current=itemModel.getItemAt(lastItemRow+1);
					ItemCategory category=(ItemCategory)current.getParent();
					category.remove(current);
					category.insert(current,firstItemRow);
					itemModel.fireTableRowsUpdated(firstItemRow,lastItemRow+1);
					itemTable.setRowSelectionInterval(firstItemRow+1,lastItemRow+1);
					itemTable.requestFocus();
					itemTable.scrollRectToVisible(itemTable.getCellRect(firstItemRow+1,0,true));
					itemTable.scrollRectToVisible(itemTable.getCellRect(lastItemRow+1,0,true));
				}
			}
		} else {
			int[] selectedRows=supermarketTable.getSelectedRows();
			int firstRow=selectedRows[0];
			int lastRow=selectedRows[selectedRows.length-1];
			selectedRows=articleTable.getSelectedRows();
			if (selectedRows.length==0) {
				// move aisles
				if (lastRow==supermarketModel.getRowCount()-1) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					Aisle current=supermarketModel.getAisleAt(lastRow+1);
					supermarket.removeAisle(current);
					supermarket.addAisle(firstRow,current);
					supermarketModel.fireTableRowsUpdated(firstRow,lastRow+1);
					supermarketTable.setRowSelectionInterval(firstRow+1,lastRow+1);
					supermarketTable.requestFocus();
					supermarketTable.scrollRectToVisible(articleTable.getCellRect(firstRow+1,0,true));
					supermarketTable.scrollRectToVisible(articleTable.getCellRect(lastRow+1,0,true));
				}
			} else {
				// move items
				int firstItemRow=selectedRows[0];
				int lastItemRow=selectedRows[selectedRows.length-1];
				if (lastItemRow==articleModel.getRowCount()-1) Toolkit.getDefaultToolkit().beep(); // cannot move
				else {
					// Articles are moved inside their own aisle, with the same index arithmetic.
					ListItem current=articleModel.getItem(lastItemRow+1);
					Aisle aisle=current.getAisle();
					supermarket.removeArticle(current);
					supermarket.addArticle(aisle,firstItemRow,current);
					articleModel.fireTableRowsUpdated(firstItemRow,lastItemRow+1);
					articleTable.setRowSelectionInterval(firstItemRow+1,lastItemRow+1);
					articleTable.requestFocus();
					articleTable.scrollRectToVisible(articleTable.getCellRect(firstItemRow+1,0,true));
					articleTable.scrollRectToVisible(articleTable.getCellRect(lastItemRow+1,0,true));
				}
			}
		}
		// Recomputed as in moveUp.
		updateActionStates();
	}

	/**
	 * Moves the selected right-table entries into the aisle or category at row aisle2 of the left
	 * table; choosing the current one does nothing.
	 */
	public void moveSelectedToAisle(int aisle2) {
		stopCellEditing();
		if (supermarket==null) {
			ItemCategory aisle1=aisleModel.getNodeAt(aisleTable.getSelectedRow());
			ItemCategory cat2=aisleModel.getNodeAt(aisle2);
			if (aisle1!=cat2) {
				// All entries are collected before any is removed, since each removal shifts the
				// rows after it.
				int[] selectedRows=itemTable.getSelectedRows();
				ShoppingListItem[] items=new ShoppingListItem[selectedRows.length];
				for (int i=0; i<selectedRows.length; i++) {
					items[i]=itemModel.getItemAt(selectedRows[i]);
				}
				for (int i=0; i<items.length; i++) {
					aisle1.remove(items[i]);
					// Items go in before the category's special items, at childCount minus the
					// special-item count, so special items stay at the end.
					cat2.insert(items[i],cat2.getChildCount()-cat2.countSpecialItems());
				}
				aisleTable.setRowSelectionInterval(aisle2,aisle2);
				aisleTable.scrollRectToVisible(aisleTable.getCellRect(aisle2,0,true));
				SwingUtilities.invokeLater(new SelectNewItemsTask(this,items));
			}
		} else {
			Aisle aisle1=supermarketModel.getAisleAt(supermarketTable.getSelectedRow());
			Aisle aisle2Obj=supermarketModel.getAisleAt(aisle2);
			// In supermarket mode articles are appended to the target aisle through addArticle.
			if (aisle1!=aisle2Obj) {
				int[] selectedRows=articleTable.getSelectedRows();
				ListItem[] items=new ListItem[selectedRows.length];
				for (int i=0; i<selectedRows.length; i++) {
					items[i]=articleModel.getItem(selectedRows[i]);
				}
				for (int i=0; i<items.length; i++) {
					aisle1.removeArticle(items[i]);
					aisle2Obj.addArticle(items[i]);
				}
				// The target row is selected, and the moved entries are selected later via
				// invokeLater once the right table shows that aisle.
				supermarketTable.setRowSelectionInterval(aisle2,aisle2);
				supermarketTable.scrollRectToVisible(supermarketTable.getCellRect(aisle2,0,true));
				SwingUtilities.invokeLater(new SelectNewRecipesTask(this,items));
			}
		}
		updateActionStates();
	}

	/**
	 * A cut: the selected entries go to the clipboard and are then removed by deleteSelection.
	 * Right-table rows win when any is selected; otherwise the selected left rows are taken.
	 */
	public void copySelection() {
		stopCellEditing();
		if (supermarket==null) {
			// cut items or categories ?
			if (itemTable.getSelectedRowCount()>0) {
				// The clipboard holds the model objects themselves, in row order, replacing
				// whatever it held before.
				int[] rows=itemTable.getSelectedRows();
				clipboard=new Object[rows.length];
				for (int i=0; i<rows.length; i++) {
					clipboard[i]=itemModel.getItemAt(rows[i]);
				}
				deleteSelection();
			} else {
				int[] rows=aisleTable.getSelectedRows();
				clipboard=new Object[rows.length];
				for (int i=0; i<rows.length; i++) {
					clipboard[i]=aisleModel.getNodeAt(rows[i]);
				}
				deleteSelection();
			}
		} else {
			// cut articles or aisles ?
			if (articleTable.getSelectedRowCount()>0) {
				int[] rows=articleTable.getSelectedRows();
				clipboard=new Object[rows.length];
				for (int i=0; i<rows.length; i++) {
					clipboard[i]=articleModel.getItem(rows[i]);
				}
				deleteSelection();
			} else {
				int[] rows=supermarketTable.getSelectedRows();
				clipboard=new Object[rows.length];
				for (int i=0; i<rows.length; i++) {
					clipboard[i]=supermarketModel.getAisleAt(rows[i]);
				}
				deleteSelection();
			}
		}
	}

	/**
	 * Inserts the clipboard's entries just below the selected row, keeping their order, then
	 * empties the clipboard, so each cut is pasted once. The class of element 0 decides whether
	 * they go into the selected aisle or category or into the left table; updateActionStates
	 * enables this only with a non-null clipboard.
	 */
	public void pasteSelection() {
		stopCellEditing();
		if (supermarket==null) {
			// paste items or categories ?
			if (clipboard[0] instanceof ShoppingListItem) {
				ItemCategory category=aisleModel.getNodeAt(aisleTable.getSelectedRow());
				int selectedRow=itemTable.getSelectedRow();
				// With row 3 selected and two entries held, they go to rows 4 and 5; with no row
				// selected they start at row 0.
				selectedRow++;
				int firstSelectedRow=selectedRow;
				for (int i=0; i<clipboard.length; i++) {
					category.insert((ShoppingListItem)clipboard[i],selectedRow++);
				}
				// The counter ends one past the last insert, so it is stepped back to give the
				// range 4 to 5 that is announced and selected.
				selectedRow--;
				itemModel.fireTableRowsInserted(firstSelectedRow,selectedRow);
				itemTable.setRowSelectionInterval(firstSelectedRow,selectedRow);
				itemTable.requestFocus();
				itemTable.scrollRectToVisible(itemTable.getCellRect(selectedRow,0,true));
				itemTable.scrollRectToVisible(itemTable.getCellRect(firstSelectedRow,0,true));
			} else if (clipboard[0] instanceof ItemCategory) {
				int selectedRow=aisleTable.getSelectedRow();
				selectedRow++;
				int firstSelectedRow=selectedRow;
				for (int i=0; i<clipboard.length; i++) {
					root.insert((ItemCategory)clipboard[i],selectedRow++);
				}
				selectedRow--;
				aisleModel.fireTableRowsInserted(firstSelectedRow,selectedRow);
				aisleTable.setRowSelectionInterval(firstSelectedRow,selectedRow);
				aisleTable.requestFocus();
				aisleTable.scrollRectToVisible(aisleTable.getCellRect(selectedRow,0,true));
				aisleTable.scrollRectToVisible(aisleTable.getCellRect(firstSelectedRow,0,true));
			}
		} else {
			// paste articles or aisles ?
			if (clipboard[0] instanceof ListItem) {
				Aisle aisle=supermarketModel.getAisleAt(supermarketTable.getSelectedRow());
				int selectedRow=articleTable.getSelectedRow();
				selectedRow++;
				int firstSelectedRow=selectedRow;
				for (int i=0; i<clipboard.length; i++) {
					ListItem article=(ListItem)clipboard[i];
					supermarket.addArticle(aisle,selectedRow++,(ListItem)clipboard[i]);
				}
				selectedRow--;
				articleModel.fireTableRowsInserted(firstSelectedRow,selectedRow);
				articleTable.setRowSelectionInterval(firstSelectedRow,selectedRow);
				articleTable.requestFocus();
				articleTable.scrollRectToVisible(articleTable.getCellRect(selectedRow,0,true));
				articleTable.scrollRectToVisible(articleTable.getCellRect(firstSelectedRow,0,true));
			} else if (clipboard[0] instanceof Aisle) {
				int selectedRow=supermarketTable.getSelectedRow();
				selectedRow++;
				int firstSelectedRow=selectedRow;
				for (int i=0; i<clipboard.length; i++) {
					supermarket.addAisle(selectedRow++,(Aisle)clipboard[i]);
				}
				selectedRow--;
				supermarketModel.fireTableRowsInserted(firstSelectedRow,selectedRow);
				supermarketTable.setRowSelectionInterval(firstSelectedRow,selectedRow);
				supermarketTable.requestFocus();
				supermarketTable.scrollRectToVisible(supermarketTable.getCellRect(selectedRow,0,true));
				supermarketTable.scrollRectToVisible(supermarketTable.getCellRect(firstSelectedRow,0,true));
				// After aisles are pasted the article table's structure is announced as changed as
				// well.
				articleModel.fireTableStructureChanged();
			}
		}
		// The clipboard is emptied even when element 0 matched no branch.
		clipboard=null;
		updateActionStates();
	}

	/**
	 * Removes the selected right-table rows when any exist, otherwise the selected left-table
	 * rows, then announces one deleted range from the first to the last selected row, which is a
	 * single block under single interval selection.
	 */
	public void deleteSelection() {
		stopCellEditing();
		if (supermarket==null) {
			if (itemTable.getSelectedRowCount()>0) {
				int[] selectedRows=itemTable.getSelectedRows();
				ItemCategory category=aisleModel.getNodeAt(aisleTable.getSelectedRow());
				// Rows are removed from the last to the first, so each remaining index still
				// points at its row while it is looked up.
				for (int i=selectedRows.length-1;i>=0; i--) {
					category.remove(itemModel.getItemAt(selectedRows[i]));
				}
				itemModel.fireTableRowsDeleted(selectedRows[0],selectedRows[selectedRows.length-1]);
			} else {
				int[] selectedRows=aisleTable.getSelectedRows();
				for (int i=selectedRows.length-1;i>=0; i--) {
					root.remove(aisleModel.getNodeAt(selectedRows[i]));
				}
				aisleModel.fireTableRowsDeleted(selectedRows[0],selectedRows[selectedRows.length-1]);
			}
		} else {
			if (articleTable.getSelectedRowCount()>0) {
				int[] selectedRows=articleTable.getSelectedRows();
				for (int i=selectedRows.length-1;i>=0; i--) {
					supermarket.removeArticle(articleModel.getItem(selectedRows[i]));
				}
				articleModel.fireTableRowsDeleted(selectedRows[0],selectedRows[selectedRows.length-1]);
			} else {
				int[] selectedRows=supermarketTable.getSelectedRows();
				for (int i=selectedRows.length-1;i>=0; i--) {
					supermarket.removeAisle(supermarketModel.getAisleAt(selectedRows[i]));
				}
				supermarketModel.fireTableRowsDeleted(selectedRows[0],selectedRows[selectedRows.length-1]);
			}
		}
		updateActionStates();
	}

	/**
	 * Sorts the left table when option is 0, otherwise the entries inside each selected aisle or
	 * category; each group is lifted out, sorted, then put back.
	 */
	public void sortRows(int option) {
		stopCellEditing();
		if (supermarket==null) {
			if (option==0) {
				// sort all aisles
				ListContext root2=aisleModel.getRoot();
				// Only the first childCount minus countItemLists children are taken as categories,
				// and the sorted ones go back at indexes 0 to n-1, so the remaining children stay
				// after them.
				ItemCategory[] aisles=new ItemCategory[root2.getChildCount()-root2.countItemLists()];
				for (int i=0; i<aisles.length; i++) {
					aisles[i]=(ItemCategory)root2.getChildAt(i);
				}
				for (int i=0; i<aisles.length; i++) {
					root2.remove(aisles[i]);
				}
				// Categories are ordered by ItemNameComparator; items below use
				// CategoryNameComparator2.
				Arrays.sort(aisles,new ItemNameComparator(this));
				for (int i=0; i<aisles.length; i++) {
					root2.insert(aisles[i],i);
				}
				// The row count is checked because an empty table would give the range 0 to -1.
				if (aisleModel.getRowCount()>0) aisleModel.fireTableRowsUpdated(0,aisleModel.getRowCount()-1);
			} else {
				// sort items
				int[] aisleRows=aisleTable.getSelectedRows();
				for (int i=0; i<aisleRows.length; i++) {
					ItemCategory aisle=aisleModel.getNodeAt(aisleRows[i]);
					// Special items are left out of the sort and end up after the sorted items.
					ShoppingListItem[] items=new ShoppingListItem[aisle.getChildCount()-aisle.countSpecialItems()];
					for (int j=0; j<items.length; j++) {
						items[j]=(ShoppingListItem)aisle.getChildAt(j);
					}
					for (int j=0; j<items.length; j++) {
						aisle.remove(items[j]);
					}
					Arrays.sort(items,new CategoryNameComparator2(this));
					for (int j=0; j<items.length; j++) {
						aisle.insert(items[j],j);
					}
				}
				if (itemModel.getRowCount()>0) itemModel.fireTableRowsUpdated(0,itemModel.getRowCount()-1);
			}
		} else {
			if (option==0) {
				// sort all aisles
				Supermarket supermarket2=supermarketModel.getSupermarket();
				Aisle[] aisles=new Aisle[supermarket2.getAisleCount()];
				for (int i=0; i<aisles.length; i++) {
					aisles[i]=supermarket2.getAisle(i);
				}
				for (int i=0; i<aisles.length; i++) {
					supermarket2.removeAisle(aisles[i]);
				}
				Arrays.sort(aisles,new SupermarketNameComparator2(this));
				for (int i=0; i<aisles.length; i++) {
					// Aisles are appended in sorted order after all were removed, so the list ends
					// up fully in that order.
					supermarket2.addAisle(aisles[i]);
				}
				if (supermarketModel.getRowCount()>0) supermarketModel.fireTableRowsUpdated(0,supermarketModel.getRowCount()-1);
			} else {
				// sort articles
				int[] aisleRows=supermarketTable.getSelectedRows();
				for (int i=0; i<aisleRows.length; i++) {
					Aisle aisle=supermarketModel.getAisleAt(aisleRows[i]);
					ListItem[] articles=new ListItem[aisle.getArticleCount()];
					for (int j=0; j<articles.length; j++) {
						articles[j]=aisle.getArticle(j);
					}
					for (int j=0; j<articles.length; j++) {
						aisle.removeArticle(articles[j]);
					}
					// Articles are ordered by RecordFieldComparator with option passed through
					// unchanged.
					Arrays.sort(articles,new RecordFieldComparator(this,option));
					for (int j=0; j<articles.length; j++) {
						aisle.addArticle(articles[j]);
					}
				}
				if (articleModel.getRowCount()>0) articleModel.fireTableRowsUpdated(0,articleModel.getRowCount()-1);
			}
		}
	}

	/**
	 * Saves the edited supermarket, or the template store's shop in template mode, then leaves
	 * edit mode and restores the selection.
	 */
	public void saveEdition() {
		try {
			stopCellEditing();
			// The clipboard is dropped before saving, so cut entries never outlive the session.
			clipboard=null;
			// The selection is read before saving because setEditMode refreshes the tables;
			// selectObject then finds it again by id.
			Object selection=getSelectedObject();
			if (supermarket!=null) supermarket.save();
			else {
				// Template edits live in the template store panel's document; after saving, the
				// panel refreshes its model and notifies its listeners.
				ShoppingListPanel panel=ShoppingList.getTemplateStore();
				panel.getDocument().getShop().save();
				panel.refreshModel();
				panel.notifyListenersBeforeChange();
			}
			setEditMode(false);
			selectObject(selection);
		} catch (IOException exc) {
			// On failure the panel stays in edit mode, and the warning names a supermarket or a
			// template depending on the mode.
			exc.printStackTrace();
			if (supermarket!=null) JOptionPane.showMessageDialog(this,
				Messages.getMessage("supermarketSaveFailedWarning"));
			else JOptionPane.showMessageDialog(this,
				Messages.getMessage("saveTemplateFailedWarning"));
		}
	}

	/**
	 * Reverts the edit session after a confirmation and leaves edit mode, keeping the selection
	 * where the entry can still be found.
	 */
	public void cancelEdition() {
		try {
			stopCellEditing();
			clipboard=null;
			// The clipboard is already empty when the user declines, and edit mode stays on.
			if (!AppUtils.showYesNo(this,Messages.getMessage("cancelEditionWarningMss"))) return;
			if (supermarket!=null) {
				Object selection=getSelectedObject();
				// The edited supermarket is replaced by a new Supermarket built from the same id
				// and root; setSupermarket rebinds the tables to it.
				setSupermarket(new Supermarket(supermarket.getId(),root,true));
				setEditMode(false);
				selectObject(selection);
			} else {
				Object selection=getSelectedObject();
				ShoppingListPanel panel=ShoppingList.getTemplateStore();
				// The snapshot taken by setEditMode goes back to the template store, and setRoot
				// takes the tree the store then reports, so the tables show it.
				panel.setShoppingList(templateRoot);
				panel.refreshModel();
				panel.notifyListenersBeforeChange();
				setRoot(panel.getShoppingList());
				setEditMode(false);
				selectObject(selection);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If building the replacement fails, the panel falls back to template mode with no
			// supermarket.
			setSupermarket((Supermarket)null);
		}
	}

	/**
	 * Returns the selected item or article if there is one, else the selected category or aisle,
	 * else null.
	 */
	public Object getSelectedObject() {
		if (supermarket==null) {
			int selectedAisle=aisleTable.getSelectedRow();
			int selectedItem=-1;
			ItemCategory aisle=null;
			ShoppingListItem item=null;
			if (selectedAisle!=-1) aisle=aisleModel.getNodeAt(selectedAisle);
			if (aisle!=null) {
				selectedItem=itemTable.getSelectedRow();
				if (selectedItem!=-1) item=itemModel.getItemAt(selectedItem);
			}
			// A right-table row counts only when a left row is selected too.
			if (item!=null) return item;
			else return aisle;
		} else {
			int selectedAisle=supermarketTable.getSelectedRow();
			int selectedArticle=-1;
			Aisle aisle=null;
			ListItem article=null;
			if (selectedAisle!=-1) aisle=supermarketModel.getAisleAt(selectedAisle);
			if (aisle!=null) {
				selectedArticle=articleTable.getSelectedRow();
				if (selectedArticle!=-1) article=articleModel.getItem(selectedArticle);
			}
			if (article!=null) return article;
			else return aisle;
		}
	}

	/**
	 * Selects the given entry again by looking up its id in the current data, so it works after
	 * the data was saved or rebuilt with new objects. Entries of the other mode's types are
	 * ignored.
	 */
	public void selectObject(Object curSelectedObject) {
		if (supermarket==null) {
			if (curSelectedObject instanceof ShoppingListItem) {
				// select item in list
				ItemCategory parent=(ItemCategory)((ShoppingListItem)curSelectedObject).getParent();
				if (parent!=null) {
					// The category is found by id under the current root; a missing parent or
					// category selects nothing.
					ItemCategory newAisle=root.findCategoryById(parent.getId());
					int row=newAisle==null? -1:root.getIndex(newAisle);
					if (row!=-1) {
						aisleTable.setRowSelectionInterval(row,row);
						// The item is found again by its item id, and its row is selected later
						// via invokeLater, once the item table shows that category.
						row=newAisle.getIndex(root.findItemById(((ShoppingListItem)curSelectedObject).getItemId()));
						if (row!=-1) SwingUtilities.invokeLater(new TableRowSelector(this,row));
					}
				}
			} else if (curSelectedObject instanceof ItemCategory) {
				// select category in list
				ItemCategory newAisle=root.findCategoryById(((ItemCategory)curSelectedObject).getId());
				if (newAisle!=null) {
					int row=root.getIndex(newAisle);
					aisleTable.setRowSelectionInterval(row,row);
				}
			}
		} else {
			if (curSelectedObject instanceof ListItem) {
				// select article in list
				int aisleId=((ListItem)curSelectedObject).getAisle().getAisleId();
				// The aisle is found by aisle id in the shown supermarket.
				Aisle newAisle=supermarket.getAisleById(aisleId);
				if (newAisle!=null) {
					int row=supermarket.indexOfAisle(newAisle);
					if (row!=-1) {
						supermarketTable.setRowSelectionInterval(row,row);
						// Articles are looked up by their getPosition value through
						// getArticleById.
						ListItem newArticle=newAisle.getArticleById(((ListItem)curSelectedObject).getPosition());
						if (newArticle!=null) {
							row=newArticle.getAisle().indexOfArticle(newArticle);
							// As in template mode, the article row is selected after the aisle
							// selection has been handled.
							if (row!=-1) SwingUtilities.invokeLater(new ListRowSelector(this,row));
						}
					}
				}
			} else if (curSelectedObject instanceof Aisle) {
				// select aisle in list
				int aisleId=((Aisle)curSelectedObject).getAisleId();
				Aisle newAisle=supermarket.getAisleById(aisleId);
				if (newAisle!=null) {
					int row=supermarket.indexOfAisle(newAisle);
					if (row!=-1) {
						supermarketTable.setRowSelectionInterval(row,row);
					}
				}
			}
		}
	}

	public static boolean isRegistered() {
		// An empty rNum preference opens the registration dialog; the preference is then read
		// again, and only a non-empty value counts as registered.
		if (ShoppingList.getPreference("rNum").equals("")) new RegistrationDialog3(null);
		return !ShoppingList.getPreference("rNum").equals("");
	}
}
