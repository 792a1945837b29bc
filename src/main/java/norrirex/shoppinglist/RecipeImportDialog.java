/*
 * Modal editor that shows recipe text for correction before it is parsed and imported into a
 * cookbook. The constructor stores the text and guesses its format from the first 400 characters.
 * It then builds a toolbar above an editable text pane, holding import and cancel buttons plus
 * file format and language selectors, and centres and shows the dialog, returning once the dialog
 * is disposed. The import button either runs performImport(), or, when importOnConfirm is false,
 * only closes the dialog so the caller can read getText(), getSelectedFormat() and
 * getSelectedLocale(). performImport() parses the edited text in a background task, asks the
 * import manager dialog for a cookbook and category, and adds the recipes. isConfirmed() and
 * wasImported() report the outcome afterwards.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Recipe import dialog box.
 * The user is presented with a text area where
 * the recipe text is presented for editing
 * before it is imported.
 */
public class RecipeImportDialog extends JDialog {

    /**
     * Localised label for plain text. It is the last format entry and the fallback of
     * detectFormat(), so detection always yields an item present in the file type combo.
     */
    public static final String plainTextFormat = Messages.getMessage("plainTextFormatItem")+" (.txt)";
    
    /**
     * detectFormat() returns entries by index, so reordering this array changes which format a
     * detected header selects.
     */
    public static final String fileFormats[] = {
	"Shop'NCook (.scx)",
	"Meal-Master (.mm)",
	"MasterCook (.mxp)",
	"MasterCook (.mx2)",
	"Now You're Cooking (.txt)",
        "TheRecipeManager (.txt)",
	plainTextFormat
    };	
    /** main toolbar */
    JToolBar toolBar;
    /** recipe file type select combo box */
    JComboBox fileTypeCombo;
    /** language select combo box */
    JComboBox languageCombo;
    /** validation button */
    JButton importButton;
    /** cancel button */
    JButton cancelButton;
    /** text component in which the
        recipe text can be displayed */
    JEditorPane textPane;
    /** associated cookbook */
    CookbookPanel shoppingList;
    /** file text upon loading */
    String recipeText;
    /** guessed file format */
    String detectedFormat;
    /** import has been performed */
    boolean imported = false;
    /** set to true to import the recipes
        if user clicks on confirmation button */
    boolean importOnConfirm=true;
    /** set when the dialog was closed
        through the import button */
    boolean confirmed=false;
    
    /**
     * constructor 
     * @param parent parent frame
     * @param shoppingList selected carnet de cuisine panel
     * @param rText text to edit
     * @param importOnConfirm true to import if the user clicks on "import" button
     */
    public RecipeImportDialog ( JFrame parent, 
				CookbookPanel shoppingList,
				String rText,
                                boolean importOnConfirm){

	//create dialog
        super( parent, Messages.getMessage("importEditorTitle"), true ); 

        // escape to close dialog
        KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0);
        ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "cancelImport");
        ((JComponent)getContentPane()).getActionMap().put( "cancelImport", new CancelImportAction( this ));
        
        //dispose on close
        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        
        //save args
        this.shoppingList = shoppingList;
        // recipeText must be set before detectInitialFormat() and layoutEditor(), which both read
        // it.
        recipeText = rText;
        detectedFormat = detectInitialFormat();
        this.importOnConfirm = importOnConfirm;

	//layout components
	layoutEditor();
	// Fixed 570x550 size; the scrolled text pane in the centre fills whatever space the toolbar
	// leaves.
	setSize(570,550);
	// Makes the dialog displayable before it is positioned and shown.
	addNotify();
	
	//center relative to screen
	Point center = ShoppingList.getScreenCenter();
	// Centres the dialog: with a screen centre of (640,400), the 570x550 dialog is placed at
	// (355,125).
	this.setLocation(center.x - getSize().width/2,
			 center.y - getSize().height/2);
	// Blocks until the dialog is disposed by an import, a close, a cancel or Escape.
	this.show();

    }

    public void layoutEditor(){
	
        Container contentPane = getContentPane();
	
        contentPane.setLayout( new BorderLayout() );
	
	//create toolbar
	buildToolBar();
	contentPane.add( toolBar, BorderLayout.NORTH );
	
	//create text pane
        textPane = new JEditorPane ("text/plain", recipeText );
        // Puts the caret on the first character so the pane opens at the start of the recipe text.
        textPane.setCaretPosition( 0 );
        textPane.setEditable( true );
	JScrollPane scrollPane = new JScrollPane( textPane );
	scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
	contentPane.add( scrollPane, BorderLayout.CENTER );
	
    }
            
    public void buildToolBar(){
	
	//create toolbar
	toolBar = new JToolBar();
	toolBar.setFloatable( false );
	toolBar.setBackground(ShoppingList.getBackgroundColor());
	  	
        toolBar.addSeparator( new Dimension( 4,7));

	//import button
        importButton = AppUtils.createMnemonicIconButton( null,
                                                 Messages.getMessage("browserImportButtonText"),
                                                 Messages.getMessage("browserImportTip"),
                                                 KeyEvent.VK_I );
	// Depending on importOnConfirm, the listener either imports or only closes the dialog.
	importButton.addActionListener( new ImportButtonListener( this ));
	toolBar.add( importButton );
	  	
        toolBar.addSeparator( new Dimension( 7,7));
	
	//cancel button
        cancelButton = AppUtils.createMnemonicIconButton( null,
                                                 Messages.getMessage("cancelImportButtonText"),
                                                 Messages.getMessage("cancelImportTip"),
                                                 KeyEvent.VK_ESCAPE );
	cancelButton.addActionListener( new CancelButtonListener(this));
	toolBar.add( cancelButton );

	//file type selector
	fileTypeCombo = new SizedComboBox( fileFormats, 140 );
	fileTypeCombo.setBackground(ShoppingList.getBackgroundColor());
	fileTypeCombo.setEditable( false );
	// Preselects the guessed format; detectFormat() returns only strings from fileFormats, so the
	// combo always holds a matching item.
	fileTypeCombo.setSelectedItem( detectedFormat );
	
	//locale selector
	GridBagPanel selectorPanel = new GridBagPanel();
	selectorPanel.setOpaque( false );
	
	int line=0;

	selectorPanel.addWithInsets ( new JLabel( Messages.getMessage("fileTypePrompt"), 
						  JLabel.RIGHT),
				      line++ ,
				      1,1,
				      1,
				      10, 5,
				      0, 0,
				      0.0, 0.0,
				      GridBagConstraints.HORIZONTAL);
	JPanel leftBuffer = new JPanel();
	leftBuffer.setOpaque( false );
	selectorPanel.addWithMargins( leftBuffer,
				      line ,
				      0,
				      1,1,
				      0, 0,
				      0, 1.0,
				      GridBagConstraints.BOTH );
	 
	selectorPanel.addWithMargins( fileTypeCombo,
				      line ,
				      1,
				      1,1,
				      0, 0,
				      0.0, 0.0,
				      GridBagConstraints.NONE );
	
	JPanel rightBuffer = new JPanel();
	rightBuffer.setOpaque( false );
	selectorPanel.addWithMargins( rightBuffer,
				      line++ ,
				      2,
				      1,1,
				      0, 0,
				      0, 1.0,
				      GridBagConstraints.BOTH );
		
	// The language choice starts at the application's current locale and is passed to the parser
	// as the import locale.
	languageCombo = new LocaleComboBox(ShoppingList.getAvailableLocales(), ShoppingList.getCurrentLocale());
	languageCombo.setBackground(ShoppingList.getBackgroundColor());

	selectorPanel.addWithInsets ( new JLabel( Messages.getMessage("languagePrompt"), 
						  JLabel.RIGHT),
				      line++ ,
				      1,1,
				      1,
				      10, 5,
				      0, 0,
				      0.0, 0.0,
				      GridBagConstraints.HORIZONTAL);
	
	JPanel leftBuffer2 = new JPanel();
	leftBuffer2.setOpaque( false );
	selectorPanel.addWithMargins( leftBuffer2,
				      line ,
				      0,
				      1,1,
				      0, 0,
				      0, 1.0,
				      GridBagConstraints.VERTICAL );
	 
	selectorPanel.addWithMargins( languageCombo,
				      line ,
				      1,
				      1,1,
				      0, 0,
				      0.0, 0.0,
				      GridBagConstraints.NONE );
	
	JPanel rightBuffer2 = new JPanel();
	rightBuffer2.setOpaque( false );
	selectorPanel.addWithMargins( rightBuffer2,
				      line++ ,
				      2,
				      1,1,
				      0, 0,
				      0, 1.0,
				      GridBagConstraints.VERTICAL );
	
 
	JPanel buffer = new JPanel();
	buffer.setOpaque( false );
	selectorPanel.addWithMargins( buffer,
				      line ,
				      0,
				      1,3,
				      0, 0,
				      1.0, 0.0,
				      GridBagConstraints.BOTH );
 
	toolBar.add( selectorPanel );
	

    }

    private String detectInitialFormat(){
        return detectFormat( recipeText );
    }

    /**
     * Looks only at the first 400 characters, or the whole text if it is shorter, and tests
     * markers in a fixed order, so the first match wins. A header containing both 'Meal-Master'
     * and 'MasterCook' is reported as Meal-Master, and one containing '<mx2' as the .mx2 format
     * even if 'MasterCook' also appears. Text with none of the markers is reported as plain text.
     */
    public static String detectFormat(String recipeText){
        String header = recipeText;
        if ( recipeText.length()>400 ){
            header = recipeText.substring(0, 400 );
        }
	if ( header.indexOf( "<ShopNCook" ) > -1 ){
	    return fileFormats[0];
	} else  if ( header.indexOf( "<mx2" ) > -1 ){
	    return fileFormats[3];
	} else  if ( header.indexOf( "Meal-Master" ) > -1 ){
	    return fileFormats[1];
	} else  if ( header.indexOf( "MasterCook" ) > -1 ||
		     header.indexOf( "BigOven" ) > -1 ){
	    return fileFormats[2];
	} else  if ( header.indexOf( 
			    "@@@@@ Now You're Cooking! Export Format" ) > -1 ){
	    return fileFormats[4];
	} else  if ( header.indexOf("* Exported from TheRecipeManager *")>-1){
            return fileFormats[5];
        }else{
            return plainTextFormat;    
        }
    }

    public Locale getSelectedLocale(){
	return (Locale)languageCombo.getSelectedItem();
    }

    public String getText(){
	return textPane.getText();
    }

    public String getSelectedFormat(){
	return (String)fileTypeCombo.getSelectedItem();
    }

    public boolean isConfirmed(){
	return confirmed;
    }

    /**
     * attempts to import recipes
     */
    public void performImport(){

	// Set first, so isConfirmed() reports true even if parsing or the import manager later fails
	// or is cancelled.
	confirmed = true;

	//we close the editor
	dispose();
	
	// The editor is already disposed, but its text pane and combos still hold the user's edits,
	// which the parser reads below.
	try{
	    
	    //parse text while we show a progress dialog box
	    //we collect the recipes to import
	    Vector out=new Vector();
	    // The reader fills out with the parsed recipes, working from the edited text, the cookbook
	    // context, the chosen locale and the format name.
	    ProgressStringReader parser = new RecipeImportReader( out,
							      textPane.getText(),
							      shoppingList.getContext(),
							      getSelectedLocale(),
							      (String)fileTypeCombo.getSelectedItem());
	    BackgroundTask runner = new BackgroundTask( parser, Messages.getMessage("importProgressTitle") );
		    
	    // Runs the parser under a progress dialog; afterwards, any error recorded on the parser is
	    // checked below.
	    runner.execute();

	    // A recorded parse error is rethrown so the catch blocks below report it; a failure while
	    // closing the parser is swallowed, so the original error is the one thrown.
	    if ( parser.hasError() ){
		Exception ex = parser.getError();
		try{
		parser.close();
		}catch(Exception e){}
		throw ex;
	    }
	    
	    //ask user for the category and cookbook
	    ImportManagerDialog importManager
		      = new ImportManagerDialog( new JFrame(),
						 shoppingList,
						 out,
						 Messages.getMessage("defaultImportCategory") );
	    
	    // The manager dialog is modal, so by this point the user has confirmed or cancelled it; on
	    // cancel, nothing is added and imported stays false.
	    if ( importManager.isConfirmed() ){
		// Adds the chosen category to each parsed recipe before the recipes are handed to the
		// cookbook.
		importManager.addCategoryToRecipes();
		
		//import
		Cookbook2 target = shoppingList.getCookbookModel();
		target.addRecipes( out );
		
		//leave section mode after the import
		if ( target.isSectionMode() ){
		    target.switchMode( 0 );
		}
		
		
		//select category
		shoppingList.selectCategory( importManager.getSelectedCategory() );
		
		//select the recipes
		shoppingList.selectRecipes( out,
					    false );
		// Set only after the recipes were added and selected; any exception above leaves it false.
		imported = true;
	    }
	    
	}catch( RecipeLimitException e ){
	    // The recipe limit and a locked cookbook each get their own message; any other failure is
	    // printed and reported with a generic message.
	    DialogHelper.showNotYetDialog( Messages.getMessage("maxUnregisteredRecNbReachedWarning") );
	}catch( LockedCookbookException e ){
	    AppUtils.showMessage( Messages.getMessage("importIntoLockedCookbookWarning") );
	}catch(Exception e){   
            e.printStackTrace();       
            JOptionPane.showMessageDialog( this,
                                Messages.getMessage("importRecipeFailedMss"));
	}
	
    }

    public void cancel(){
        confirmed = false;
        dispose();
    }
    /**
     * Differs from cancel() only in the confirmed flag; it lets a caller that opened the dialog
     * with importOnConfirm false read the edited text afterwards.
     */
    public void closeDialog(){
        confirmed = true;
        dispose();
    }

    /**
     * True only when performImport() completed an import that was confirmed in the manager dialog.
     */
    public boolean wasImported(){
	return imported;
    }


}
