/*
 * Form panel for a cookbook's descriptive fields: a wrapping comment area, an author field and an
 * image-edit button. The panel keeps the current image in a field. The edit listener replaces that
 * image directly when the editor is confirmed, so getImage returns the latest confirmed image, or
 * the constructor's image if none was confirmed.
 */
package norrirex.shoppinglist;

import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CookbookInfoPanel extends GridBagPanel{
	BufferedImage image = null;
	JTextArea commentArea;
	JTextField authorField;
	final CookbookPanel window;
	
	public CookbookInfoPanel(CookbookPanel window, BufferedImage image){
		super();
		this.window = window;
		this.image = image;
		JButton editImageButton = new JButton(Messages.getMessage("editImageButtonText"));
		
		// The listener gets this panel so that it can write a confirmed image back into the image
		// field.
		editImageButton.addActionListener(new EditImageListener2(this, window));
		// The comment area starts with the cookbook's title text, 10 rows by 50 columns.
		commentArea = new JTextArea(window.cookbook.getTitle(), 10, 50);
		commentArea.setEditable(true);
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		// The author field starts with the cookbook's subtitle text.
		authorField = new JTextField(window.cookbook.getSubtitle(), 50);
		
		// Each addWithMargins call uses y++, which stacks the five components in rows 0 through 4
		// of a single column.
		int y = 0;
		addWithMargins(new JLabel(Messages.getMessage("inputCookbookCommentPrompt")), 0, y++, 1, 1, 5, 5, 0.0, 0.0, 1);
		addWithMargins(new JScrollPane(commentArea), 0, y++, 1, 1, 5, 5, 1.0, 1.0, 1);
		addWithMargins(new JLabel(Messages.getMessage("inputCookbookAuthorPrompt")), 0, y++, 1, 1, 5, 5, 0.0, 0.0, 1);
		addWithMargins(authorField, 0, y++, 1, 1, 5, 5, 1.0, 1.0, 1);
		addWithMargins(editImageButton, 0, y++, 1, 1, 5, 5, 0.0, 0.0, 0);
	}
	
	/**
	 * Return the value inputed as the author of the cookbook
	 */
	public String getAuthor(){
		return authorField.getText();
	}
	
	/**
	 * Return the comment input for the cookbook
	 */
	public String getComment(){
		return commentArea.getText();
	}
	
	public BufferedImage getImage(){
		return image;
	}
}
