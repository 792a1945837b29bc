/*
 * Builds and runs a modal setup wizard. start stores the caller's mode, file and items in static
 * fields, adds five pages to the PageWizard that lays out the central page area, and shows an
 * undecorated dialog. Back and Next move the navigator, then refresh updates the button labels and
 * the HTML explanation pane. Next first asks the current page to validate its input; on the last
 * page it calls finish, which copies the page answers into WizardSettings and closes the dialog,
 * after which the getters read those static settings back.
 */
package norrirex.shoppinglist.setup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.Currency;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import norrirex.shoppinglist.setup.widgets.HoverButton;
import norrirex.shoppinglist.setup.widgets.TitleLabel;
import norrirex.shoppinglist.wizard.CurrencyPage;
import norrirex.shoppinglist.wizard.ImportPage;
import norrirex.shoppinglist.wizard.LanguagePage;
import norrirex.shoppinglist.wizard.PageWizard;
import norrirex.shoppinglist.wizard.PrimaryLanguagePage;
import norrirex.shoppinglist.wizard.UnitPage;

public class WizardPanel extends JPanel {
  
    /**
     * Loaded once per class in the default locale; getString throws MissingResourceException for
     * an absent key.
     */
    private static final ResourceBundle messages=ResourceBundle.
      getBundle("Properties/wizard",Locale.getDefault());  
    
    JDialog dialog=new JDialog();
    Image background=null;
    /**
     * Passed to each HoverButton as its preferred width.
     */
    int buttonWidth=150;
 
    /**
     * Static, so the values start stores are shared by every WizardPanel and overwritten on each
     * start.
     */
    public static int mode=0;
    public static File targetFile=null;
    public static Vector items=null;
    
    public PageWizard navigator=new PageWizard();
    private JButton backButton;
    private JPanel buttonBar;
    private JPanel pageArea;
    private JPanel bottomPanel;
    private JPanel mainPanel;
    private JPanel descriptionPanel;
    private JPanel sidePanel;
    private JPanel spacerPanel;
    private JScrollPane scrollPane;
    private JTextPane descriptionPane;
    private JLabel titleLabel;
    private JPanel headerPanel;
    private JButton nextButton;

    public WizardPanel() {
      // Appends the four language options to a static list, so each construction adds them again.
      WizardSettings.populateLanguages();
      background=loadImage("background.png");
      buildLayout();
      // Runs after buildLayout, which creates pageArea with a null layout, so the navigator
      // replaces that layout.
      pageArea.setLayout(navigator);
      descriptionPane.setBackground(WizardSettings.textPaneBackground);
    }

    /**
     * Looks up a key in the wizard bundle; used here for the title and by WizardSettings for
     * language labels.
     */
    public static String getMessage(String s){
      return messages.getString(s);
    }
    
    private void buildLayout(){
      mainPanel=new JPanel();
      pageArea=new JPanel();
      descriptionPanel=new JPanel();
      scrollPane=new JScrollPane();
      descriptionPane=new JTextPane();
      sidePanel=new JPanel();
      bottomPanel=new JPanel();
      buttonBar=new JPanel();
      backButton=new HoverButton(buttonWidth);
      nextButton=new HoverButton(buttonWidth);
      headerPanel=new JPanel();
      titleLabel=new TitleLabel();
      spacerPanel=new JPanel();

      // The side, bottom, header and spacer panels are made non-opaque so the painted background
      // shows around mainPanel.
      setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
      setLayout(new BorderLayout());

      mainPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
      mainPanel.setLayout(new BorderLayout());

      pageArea.setLayout(null);
      mainPanel.add(pageArea, BorderLayout.CENTER);

      descriptionPanel.setLayout(new BorderLayout());

      scrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      // HTML content type lets refresh wrap the page explanation in a FONT tag.
      descriptionPane.setContentType("text/html");
      descriptionPane.setEditable(false);
      descriptionPane.setMargin(new Insets(10, 10, 10, 10));
      descriptionPane.setMinimumSize(new Dimension(6, 100));
      descriptionPane.setPreferredSize(new Dimension(6, 100));
      scrollPane.setViewportView(descriptionPane);

      descriptionPanel.add(scrollPane, BorderLayout.CENTER);

      mainPanel.add(descriptionPanel, BorderLayout.SOUTH);

      add(mainPanel, BorderLayout.CENTER);

      sidePanel.setOpaque(false);
      sidePanel.setPreferredSize(new Dimension(150, 100));
      add(sidePanel, BorderLayout.WEST);

      bottomPanel.setOpaque(false);
      bottomPanel.setLayout(new BorderLayout());

      buttonBar.setOpaque(false);

      // These placeholder texts are replaced by refresh before the dialog is shown.
      backButton.setText("jButton1");
      backButton.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	  onBackClicked(evt);
	}
      });
      buttonBar.add(backButton);

      nextButton.setText("jButton2");
      nextButton.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	  onNextClicked(evt);
	}
      });
      buttonBar.add(nextButton);

      bottomPanel.add(buttonBar, BorderLayout.EAST);

      add(bottomPanel, BorderLayout.PAGE_END);

      headerPanel.setOpaque(false);
      headerPanel.setPreferredSize(new Dimension(100, 100));
      headerPanel.setLayout(new BorderLayout());

      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.setText("labelTitle");
      headerPanel.add(titleLabel, BorderLayout.CENTER);

      add(headerPanel, BorderLayout.PAGE_START);

      spacerPanel.setMinimumSize(new Dimension(30, 10));
      spacerPanel.setOpaque(false);
      spacerPanel.setPreferredSize(new Dimension(30, 10));
      add(spacerPanel, BorderLayout.LINE_END);
    }

    /**
     * Hides Back on the first page and labels Next as Finish on the last, so the button text tells
     * onNextClicked's two outcomes apart.
     */
    void refresh(){
	backButton.setText("Back");
	if(navigator.isFirst())
	    backButton.setVisible(false);
	else
	    backButton.setVisible(true);
	if(navigator.isLast())
	    nextButton.setText("Finish");
	else
	    nextButton.setText("Next");
	descriptionPane.setText("<FONT COLOR='BLACK'>"+
	  navigator.getCurrentPage().getExplanation()+
	  "</FONT>");
    }

    /**
     * Only moves on when the current page's checkInput accepts it; on the last page it finishes
     * instead of advancing.
     */
    private void onNextClicked(final ActionEvent evt){
	if(navigator.getCurrentPage().checkInput()){
	    if(navigator.isLast())
	        finish();
	    else{
	        navigator.showNext();
		refresh();
	    }
	}
    }
    private void onBackClicked(final ActionEvent evt) {
	navigator.showPrevious();
	refresh();
    }
    
    /**
     * Resolves the image under Images/ via the system class loader and blocks with a MediaTracker
     * until it is fully loaded, so its width and height are known when painting; on any exception
     * it prints the trace and returns null, which makes paintComponent fall back to default
     * painting.
     */
    Image loadImage(String s){
	URL imgURL=ClassLoader.getSystemResource("Images/"+s);
	Toolkit tk=Toolkit.getDefaultToolkit();
	Image img=null;
	try{
	    MediaTracker tracker=new MediaTracker(this);
	    img=tk.getImage(imgURL);
	    tracker.addImage(img,0);
	    tracker.waitForAll();
	}catch(Exception e){
	    e.printStackTrace();
	    img=null;
	}
	return img;
    }

    /**
     * Centers a 700 by 500 dialog: on a 1920 by 1080 screen the corner is at (610, 290). Being
     * modal, setVisible blocks until the dialog is disposed, so start returns only after the
     * wizard closes.
     */
    void showDialog(){
       Toolkit kit=Toolkit.getDefaultToolkit();
       Dimension screenSize=kit.getScreenSize();
       Dimension dialogSize=new Dimension(700,500);
       int w=(screenSize.width-dialogSize.width)/2;
       int h=(screenSize.height-dialogSize.height)/2;

      dialog.getContentPane().add(this,"Center");
      dialog.setModal(true);
      dialog.setSize(dialogSize);
      dialog.setLocation(w,h);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.setUndecorated(true);
      // The dialog is undecorated, yet this listener still disposes it if a window-closing event
      // arrives.
      dialog.addWindowListener(new WizardCloseListener(this));
      dialog.setVisible(true);
    }

    @Override
    protected void paintComponent(Graphics g){
	if(background!=null){
	Graphics2D g2=(Graphics2D)g;
	g2.setRenderingHint(
		RenderingHints.KEY_TEXT_ANTIALIASING,
		RenderingHints.VALUE_TEXT_ANTIALIAS_ON
	);
	int w=getWidth();
	int h=getHeight();
	int imgw=background.getWidth(this);
	int imgh=background.getHeight(this);
	g2.drawImage(background,0,0,imgw,imgh+1,this);
	}
	else{
	  super.paintComponent(g);
	}
    }

  /**
   * Pages are added in the order language, primary language, unit, currency, import; finish reads
   * them back by index 0, 2, 3 and 4 in that scheme.
   */
  public void start(int m,Vector v,File f){
    mode=m;
    targetFile=f;
    items=v;
    titleLabel.setText(getMessage("wizardTitle"));
    navigator.addPage(pageArea,new LanguagePage());
    navigator.addPage(pageArea,new PrimaryLanguagePage());
    navigator.addPage(pageArea,new UnitPage());
    navigator.addPage(pageArea,new CurrencyPage());
    navigator.addPage(pageArea,new ImportPage());
    navigator.showFirst();
    refresh();
    showDialog();
  }
  
  // copies the answers of the applicable pages into the settings and closes the dialog
  void finish(){
    // Each answer is copied only if its page reports itself applicable, so skipped pages leave the
    // previous setting in place.
    if(navigator.getPage(2).isApplicable())WizardSettings.includeExtras=
	(Boolean)navigator.getPage(2).getValue();
    if(navigator.getPage(0).isApplicable()){
      WizardSettings.selectedLocales=new Vector();
      // Page 0's value is treated as a Vector of LocaleOption. Every option with a selected check
      // box joins selectedLocales, and the last option whose radio button is selected becomes
      // selectedLocale.
      ListIterator i=((Vector)navigator.getPage(0).getValue()).listIterator();
      while(i.hasNext()){
	LocaleOption option=(LocaleOption)i.next();
	if(option.checkBox!=null&&option.checkBox.isSelected())
	  WizardSettings.selectedLocales.add(option.locale);
	if(option.radioButton.isSelected())
          WizardSettings.selectedLocale=option.locale;
      }
    }
    if(navigator.getPage(3).isApplicable()){
      WizardSettings.selectedCurrency=((Currency)navigator.getPage(3).getValue());
    }
    if(navigator.getPage(4).isApplicable()){
      WizardSettings.selectedQuantity=((Integer)navigator.getPage(4).getValue()).intValue();
    }
    // Hiding and disposing the modal dialog releases the blocked showDialog call in start.
    dialog.setVisible(false);
    dialog.dispose();
  }
  
  /**
   * Returns the value finish last stored from page 2.
   */
  public boolean getIncludeExtras(){
    return WizardSettings.includeExtras;
  }

  public Vector getSelectedLocales(){
    return WizardSettings.selectedLocales;
  }

  public Locale getSelectedLocale(){
    return WizardSettings.selectedLocale;
  }  
  
  public Currency getSelectedCurrency(){
    return WizardSettings.selectedCurrency;
  }  
  
  public int getSelectedQuantity(){
    return WizardSettings.selectedQuantity;
  }  

}
