package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BarcodeLookupPanel extends GridBagPanel implements ActionListener, DocumentListener{
    private static String barcodeUrl=null;
    
    JTextField searchField;
    JButton lookupButton;
    Vector importListeners=new Vector();
    Vector lookupListeners=new Vector();
    ItemRecord currentItem;

    //intermediate state information for presenting the editor
    Supermarket article;
    ListContext tree;
    int selectedIndex=-1;
    ShoppingItem importedBarcode=null; //clear at each search
    
    public BarcodeLookupPanel(Supermarket article, ListContext tree, boolean editable) {
        this.article=article;
        this.tree=tree;
        setOpaque(false);

        searchField = new FixedHeightTextField(this);
        searchField.setOpaque(true);
        searchField.setEditable(editable);
        if(editable) {
            searchField.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        } else {
            searchField.setBorder(null);
        }
        searchField.getDocument().addDocumentListener(this);
        DigitsOnlyFilter filter=new DigitsOnlyFilter(this);
        ((AbstractDocument)searchField.getDocument()).setDocumentFilter(filter);

        lookupButton = new JButton(AppUtils.loadScaledIcon("smallSearch.png", 16));
        lookupButton.setContentAreaFilled(false);
        lookupButton.setBorderPainted(false);
        lookupButton.setEnabled(false);
        lookupButton.addActionListener(this);

        addWithMarginsAnchored(searchField, 0, 0, 1, 1, 0, 0, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
        addWithMargins(lookupButton, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE);
    }

    public void setArticle(Supermarket article) {
        this.article=article;
    }

    public void setCurrentItem(ItemRecord item) {
        currentItem=item;
    }

    public void setSearchText(String text) {
        searchField.setText(text);
        updateButtonState();
    }
    
    public String getSearchText() {
        return searchField.getText();
    }

    private void updateButtonState() {
        if(searchField.getText().length()>=8) {
            lookupButton.setEnabled(true);
        } else {
            lookupButton.setEnabled(false);
        }
    }

    public void changedUpdate(DocumentEvent e) {
        updateButtonState();
    }

    public void insertUpdate(DocumentEvent e) {
        updateButtonState();
    }

    public void removeUpdate(DocumentEvent e) {
        updateButtonState();
    }

    public void addImportListener(ActionListener listener) {
        if(importListeners.indexOf(listener)==-1) {
            importListeners.add(listener);
        }
    }
    
    public void addLookupListener(ActionListener listener) {
        if(lookupListeners.indexOf(listener)==-1) {
            lookupListeners.add(listener);
        }
    }
    

    public void fireLookup(ActionEvent e) {
        for (Iterator listeners = lookupListeners.iterator(); listeners.hasNext();) {
            ActionListener listener = (ActionListener)listeners.next();
            listener.actionPerformed(e);
        }        
    }
    
    public void fireImport(ActionEvent e) {
        for (Iterator listeners = importListeners.iterator(); listeners.hasNext();) {
            ActionListener listener = (ActionListener)listeners.next();
            listener.actionPerformed(e);
        }
    }

    public static boolean ensureRegistered() {
        if(ShoppingList.getPreference("rNum").equals("")) new RegistrationDialog3(null);
        return (!ShoppingList.getPreference("rNum").equals(""));
    }

    private static void fetchBarcodeUrl() throws IOException {
    	BufferedReader dataIn = null;
        HttpURLConnection urlConn = (HttpURLConnection)new URL(ServerUrls.resolve("http://www.barcode-lookup.example/BarcodeURL4_0.txt")).openConnection();
        if(!System.getProperty("java.specification.version").equals("1.4")) {
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(20000);
        }
        try {
        	dataIn = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
        	barcodeUrl=dataIn.readLine();
        	dataIn.close();
        } catch (IOException e) {
        	if(dataIn!=null) {
        		dataIn.close();
        	}
        	throw e;
        }
    }

    public static String getBarcodeUrl() throws IOException {
        if(barcodeUrl == null) fetchBarcodeUrl();
        return barcodeUrl;
    }

    /** Hides the account id and password of a query before it is logged. */
    private static String maskCredentials(String query) {
        if(query==null) return null;
        return query.replaceAll("(^|&)(contId|p)=[^&]*", "$1$2=***");
    }

    public void actionPerformed(ActionEvent e) {
        fireLookup(e);
        selectedIndex=-1;
        if(ensureRegistered()) {
            if(ShoppingList.getPreference("DBcontId")==null) new AccountSetupDialog(false, true);
            if(ShoppingList.getPreference("DBcontId")!=null) {
                //TODO: encrypt the id!
                String result=null;
                String data=null;
                try {
                    String contId=ShoppingList.getPreference("DBcontId");
                    String password = ShoppingList.getPreference("DBpassword");
                    String params = "contId="+URLEncoder.encode(contId, "UTF-8")+"&p="+URLEncoder.encode(password, "UTF-8");
                    HttpClient httpClient = new HttpClient();
                    
                    data="action="+URLEncoder.encode("lookup", "UTF-8")+"&"+params+"&barcode="+URLEncoder.encode(getSearchText(), "UTF-8")+"&locale="+URLEncoder.encode(Messages.getMessage("locale"), "UTF-8")+"&SLLocale="+URLEncoder.encode(article.getInfo().getLocale().getLanguage(), "UTF-8")+"&editionLetter="+URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
                    result = httpClient.fetchWithData(getBarcodeUrl(), data);
                    Element root=null;
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        factory.setExpandEntityReferences(false);
                        root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(result))).getDocumentElement();
                    } catch (Exception e1) {
                        System.err.println("Badly formatter barcode lookup result: "+result+", query: "+maskCredentials(data));
                        e1.printStackTrace();
                        JOptionPane.showMessageDialog(null,Messages.getMessage("connectionErrorMss"));
                        return;
                    }
                    if (!root.getTagName().equals("Result")) {
                        System.err.println("Badly formatted Barcode lookup message: "+result+", query: "+maskCredentials(data));
                        JOptionPane.showMessageDialog(null,Messages.getMessage("connectionErrorMss"));
                        return;
                    }
                    NodeList nodes = root.getChildNodes();
                    Vector imports=new Vector();
                    for(int i=0;i<nodes.getLength();i++) {
                        if (nodes.item(i) instanceof Element) {
                            Element node=(Element)(nodes.item(i));
                            if (node.getTagName().equals("Message")) {
                                JOptionPane.showMessageDialog(null,AppUtils.getNodeText(node));
                                return;
                            }
                            if (node.getTagName().equals("BarcodeSet")) {
                                String index=AppUtils.getChildText(node,"Index");
                                String product=AppUtils.getChildText(node,"Product");
                                String brand=AppUtils.getChildText(node,"Brand");
                                String size=AppUtils.getChildText(node,"Size");
                                String itemId=AppUtils.getChildText(node,"ItemId");
                                imports.add(new ShoppingItem(tree, index, product, brand, size, itemId));
                            }
                        }
                    }
                    if(imports.size()>0) {
                        //select item
                        JList list = new JList(imports);
                        list.setSelectedIndex(0);
                        int selected = JOptionPane.showOptionDialog(null, new JScrollPane(list), null, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String [] {Messages.getMessage("importButtonText"), Messages.getMessage("uploadCorrectionButton"), Messages.getMessage("cancelButton")}, Messages.getMessage("importButtonText"));
                        if(selected==0) {
                            int index=list.getSelectedIndex();
                            if(index!=-1) {
                                importedBarcode=(ShoppingItem)imports.get(index);
                                fireImport(new ActionEvent(this,-1,"ImportBarcode"));
    
                                //report the selection in the background
                                Thread thread = new Thread(new SelectItemTask(this, params));
                                thread.start();
                            }
                        } else if(selected==1) {
                            String enteredProduct=currentItem.getName();
                            String enteredBrand=currentItem.getSupplierId();
                            String enteredSize=currentItem.getUnit();
                            int enteredItemId=currentItem.getArticleId();
    
                            int index=list.getSelectedIndex();
                            //Initialize to the selected entry's values
                            if(index!=-1) {
                                importedBarcode=(ShoppingItem)imports.get(index);
                                enteredProduct=importedBarcode.product;
                                enteredBrand=importedBarcode.brand;
                                enteredSize=importedBarcode.size;
                                try {
                                    if(currentItem.getArticleId()==-1) { //keep an existing item reference
                                        enteredItemId=Integer.parseInt(importedBarcode.itemId);
                                    }
                                } catch(NumberFormatException ex) {}
                            }
                            //let the user edit these values
                            showBarcodeDialog(getSearchText(), imports, enteredProduct, enteredBrand, enteredSize, enteredItemId);
                        }
                    } else { //no codes found, let the user enter the data
                        showBarcodeDialog(getSearchText(), imports, currentItem.getName(), currentItem.getSupplierId(), currentItem.getUnit(), currentItem.getArticleId());
                    }
                } catch (Exception e1) {
                    System.err.println("Barcode lookup query: "+maskCredentials(data)+", result: "+result);
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null,Messages.getMessage("connectionErrorMss"));
                    return;                
                }
            }
        }
    }



    public synchronized void showBarcodeDialog(String searchText, Vector imports, String enteredProduct, String enteredBrand, String enteredSize, final int enteredItemId) {
        selectedIndex=enteredItemId;

        final CloseablePanel assignInfo=new FixedWidthPanel(this);
        final ItemSelector articleSelector= new ItemSelector(tree, enteredProduct,true, ShoppingList.highlightColor, 250,true,false);
        final JTextField productField = new SizedTextField(enteredProduct, 300);
        JTextField brandField=new SizedTextField(enteredBrand, 300);
        JTextField sizeField=new SizedTextField(enteredSize, 300);
        articleSelector.addActionListener(new ItemPickListener(this, articleSelector, assignInfo));

        ShoppingListItem item = tree.findItemById(selectedIndex);
        if(item!=null) {
            assignInfo.setMessage(item.getDisplayName());
            assignInfo.setVisible(true);
            articleSelector.setVisible(false);
        } else {
            articleSelector.setVisible(true);
            assignInfo.setVisible(false);
        }

        assignInfo.addCloseListener(new ReselectListener(this, articleSelector, productField, assignInfo));

        productField.addActionListener(new SearchTextListener(this, articleSelector, productField));


        GridBagPanel panel = new GridBagPanel();
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);

        int y=0;
        if(imports.size()==0) {
            panel.addWithMargins(new JLabel("<HTML>"+Messages.getMessage("barcodeNoFoundMss")), 0, y++, 3, 1, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL);
        }

        panel.addWithMargins(new JLabel(Messages.getMessage("articleNameColumnName")+":"), 0, y, 1, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);
        panel.addWithMargins(productField, 1, y++, 2, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);

        panel.addWithMargins(new JLabel(Messages.getMessage("articleBrandColumnName")+":"), 0, y, 1, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);
        panel.addWithMargins(brandField, 1, y++, 1, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);

        panel.addWithMargins(new JLabel(Messages.getMessage("barcodeSizePrompt2")+":"), 0, y, 1, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);
        panel.addWithMargins(sizeField, 1, y++, 2, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);

        panel.addWithMargins(new JLabel(Messages.getMessage("articleItemColumnName")+":"), 0, y, 1, 2, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);
        panel.addWithMarginsAnchored(articleSelector, 1, y++, 2, 1, 5, 5, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
        panel.addWithMarginsAnchored(assignInfo, 1, y++, 2, 1, 5, 5, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

        int selected = JOptionPane.showOptionDialog(null, new JScrollPane(panel), null, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String [] {Messages.getMessage("uploadButton"), Messages.getMessage("cancelButton")}, Messages.getMessage("uploadButton"));
        if(selected==0) {
            importedBarcode=new ShoppingItem(tree, "-1", productField.getText().trim(), brandField.getText().trim(), sizeField.getText().trim(), String.valueOf(selectedIndex));
            fireImport(new ActionEvent(this,-1,"ImportBarcode"));
            boolean exists=false;
            //Do not upload if the data equals one of the returned entries
            if(! productField.getText().trim().equals("")) {
                for (Iterator iter = imports.iterator(); iter.hasNext()&&!exists;) {
                    ShoppingItem element = (ShoppingItem) iter.next();
                    exists=
                        (element.product.trim().equals(productField.getText().trim())
                        && element.brand.trim().equals(brandField.getText().trim())
                        && element.size.trim().equals(sizeField.getText().trim())
                        && element.itemId.equals(selectedIndex>=100000?"-1":String.valueOf(selectedIndex)));
                }
                if(!exists){
                    //TODO: Also add aisle ID?
                    Thread thread = new Thread(new AddItemTask(this, searchText, productField, brandField, sizeField));
                    thread.start();
                }
            }
        }
    }
    

    public ShoppingItem getImportedBarcode() {
        return importedBarcode;
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
}
