/*
 * Shows and edits one row of the shopping tree. A row holds either a ShoppingListItem (ItemHeader
 * is a special case of it) or an ItemRecord, whose item is looked up in the ListContext by article
 * id. showItem fills the columns, sets what is visible and editable from the object's type and the
 * store's column flags, and remembers currentItem and lastQuantityText. saveEdits later writes the
 * name, comment and quantity back to that same object, so it must follow showItem. The helper
 * listener and action classes call back into the panel and then end the tree's edit. After each
 * showItem the panel is repacked into its own JWindow, and closeWindow disposes that window.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

public class ItemRowPanel extends GridBagPanel implements VectorSource {
	/**
	 * Shared by all rows and uses the default locale, with 0 to 3 fraction digits and no grouping;
	 * 2 formats as "2", 1.5 as "1.5" in a dot-decimal locale, and 1234 as "1234".
	 */
	public static NumberFormat quantityFormat;
	/**
	 * Always exactly two fraction digits with no grouping, so 3 formats as "3.00" and 12.5 as
	 * "12.50" in a dot-decimal locale.
	 */
	public static NumberFormat priceFormat;
	static {
		quantityFormat = NumberFormat.getNumberInstance(ShoppingList.getDefaultLocale());
		quantityFormat.setMinimumFractionDigits(0);
		quantityFormat.setMaximumFractionDigits(3);
		quantityFormat.setGroupingUsed(false);
		priceFormat = NumberFormat.getNumberInstance(ShoppingList.getDefaultLocale());
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);
		priceFormat.setGroupingUsed(false);
	}
	
	/**
	 * Decoded from a colour preference string with Color.decode; used as the background of a
	 * selected row.
	 */
	protected Color lineBackground = Color.decode(ShoppingList.getPreference("backgroundLineColor"));
	protected Color normalBackground = Color.white;
	
    /**
     * unitLabel exists only in editable rows, so every use is guarded by editable or a null check.
     */
    JLabel barcodeLabel, supplierLabel, unitLabel = null, pricePerUnitLabel, priceLabel, commentPlaceholder;
    JTextArea nameArea, commentArea, quantityArea, brandArea, sizeArea, aisleArea;
    JButton removeButton, lockButton, unlockButton, magicWandButton, viewButton;
    ImageIcon lockIcon = AppUtils.loadScaledIcon("smallLock2.png", 14);
    ImageIcon unlockIcon = AppUtils.loadScaledIcon("smallUnlock2.png", 14);
    PopupArrowButton supermarketButton;
    /**
     * Built on the first hover over the view button and reused afterwards.
     */
    JPopupMenu popupMenu = null;
    /**
     * Created only for non-editable rows, where it takes the remove button's column.
     */
    FontSizedPanel spacer;
    
    /**
     * The object last passed to showItem; saveEdits, getItems, runMagicWand and the listener
     * classes all act on it.
     */
    Object currentItem;
    ListContext itemRepository;
    JTree tree;
    boolean editable, coloredText;
    int width, nameWidth;
    protected JWindow window; 
    /**
     * The quantity text as showItem left it; saveEdits compares against it so that an untouched
     * quantity is not parsed and written back.
     */
    String lastQuantityText = "";

	public ItemRowPanel(JTree tree, ListContext repository, boolean editable, int width, int nameWidth, boolean coloredText) {
		
		this.tree = tree;
		this.width = width;
		this.nameWidth = nameWidth;
		this.itemRepository = repository;
		this.editable = editable;
		this.coloredText = coloredText;
		
		// use a fixed-size name area
		
		nameArea = new SingleColumnTextArea(this, "");
		nameArea = new SizedTextArea("", nameWidth, true);
		nameArea.setOpaque(false);
		
		// Editable rows put the unit in a separate label, so the amount needs only 32 pixels;
		// read-only rows show amount and unit together in 60.
		quantityArea = new SizedTextArea("", editable ? 32 : 60, true);
		quantityArea.setOpaque(false);
		quantityArea.setEditable(false);
		quantityArea.setBorder(null);
		if (editable) {
			unitLabel = new SizedLabel("", 10, 25);
		}
		
		brandArea = new SizedTextArea("", 90, true);
		brandArea.setOpaque(false);
		brandArea.setEditable(false);
		
		commentArea = createCommentArea("");
		commentArea.setOpaque(false);
		
		aisleArea = new SizedTextArea("", 90, true);
		aisleArea.setOpaque(false);
		aisleArea.setEditable(false);
		
		sizeArea = new SizedTextArea("", 90, true);
		sizeArea.setOpaque(false);
		sizeArea.setEditable(false);
						
		barcodeLabel = new SizedLabel("", 10, 90);		
		supplierLabel = new SizedLabel("", 10, 90);		
		pricePerUnitLabel = new SizedLabel("", 11, 50);
		priceLabel = new SizedLabel("", 11, 50);
		commentPlaceholder = new JLabel("");
		commentPlaceholder.setVisible(false);
		
		supermarketButton = new PopupArrowButton(AppUtils.loadScaledIcon("supermarketSmall.png", 12), new ArticleActionListener(this), false);
		supermarketButton.setMenuModel(this);
	    supermarketButton.setBorder(null);
	    supermarketButton.setContentAreaFilled(false);
	    supermarketButton.setBorderPainted(false);
		
		unlockButton = new JButton(unlockIcon);
		unlockButton.setContentAreaFilled(false);
		unlockButton.setBorderPainted(false);
		unlockButton.setBorder(null);
		unlockButton.addActionListener(new LockActionListener(this));
		
		lockButton = new JButton(lockIcon);
		lockButton.setContentAreaFilled(false);
		lockButton.setBorderPainted(false);
		lockButton.setBorder(null);
		lockButton.addActionListener(new UnlockActionListener(this));
		
		magicWandButton = new JButton(AppUtils.loadScaledIcon("smallMagicWand.png", 16));
		magicWandButton.setContentAreaFilled(false);
		magicWandButton.setBorderPainted(false);
		magicWandButton.setBorder(null);
		magicWandButton.addActionListener(new MagicWandListener(this));
		magicWandButton.setVisible(false);
		
		viewButton = new JButton(AppUtils.loadScaledIcon("smallView.png", 16));
		viewButton.setContentAreaFilled(false);
		viewButton.setBorderPainted(false);
		viewButton.setBorder(null);
		viewButton.addMouseListener(new ViewMouseListener(this));
		viewButton.setVisible(false);
		
		if (editable) {
			removeButton = new JButton(AppUtils.loadScaledIcon("smallRemove.png", 16));
			removeButton.setContentAreaFilled(false);
			removeButton.setBorderPainted(false);
			removeButton.setBorder(null);
			removeButton.addActionListener(new RemoveActionListener(this));
		} else {
			// The spacer takes the name area's font and colour before the coloured text settings
			// below change them.
			spacer = new FontSizedPanel(nameArea.getFont(), nameArea.getForeground());
		}
		
		if (coloredText) {
			Color textColor = Color.decode(ShoppingList.getPreference("textColor"));
			Font textFont = ShoppingList.getTextFont();

			aisleArea.setFont(textFont);
			aisleArea.setForeground(textColor);
			sizeArea.setFont(textFont);
			sizeArea.setForeground(textColor);
			brandArea.setFont(textFont);
			brandArea.setForeground(textColor);
			barcodeLabel.setFont(textFont);
			barcodeLabel.setForeground(textColor);
			supplierLabel.setFont(textFont);
			supplierLabel.setForeground(textColor);
			pricePerUnitLabel.setFont(textFont);
			pricePerUnitLabel.setForeground(textColor);
			priceLabel.setFont(textFont);
			priceLabel.setForeground(textColor);
			nameArea.setFont(textFont);
			nameArea.setForeground(textColor);
			commentArea.setFont(textFont);
			commentArea.setForeground(textColor);
			quantityArea.setFont(textFont);
			quantityArea.setForeground(textColor);
		}
        
		// Columns are added left to right with col counting up. An editable row starts with the
		// remove button and has an extra unit column after quantity. Coloured-text rows get no
		// button columns at the end.
		int col = 0;
		if (editable) {
			addWithMarginsAnchored(removeButton, col++, 0, 1, 1, 2, 0, 0, 0, 0, GridBagConstraints.NORTH);
		} else {
			addWithMarginsAnchored(spacer, col++, 0, 1, 1, 2, 0, 0, 0, 0, GridBagConstraints.NORTH);
		}
		addWithMarginsAnchored(nameArea, col++, 0, 1, 1, 2, 1, 0, 1, 1, GridBagConstraints.NORTH);
		addWithMarginsAnchored(brandArea, col++, 0, 1, 1, 2, 1, 0, 1, 1, GridBagConstraints.NORTH);
		addWithMarginsAnchored(sizeArea, col++, 0, 1, 1, 2, 1, 0, 1, 1, GridBagConstraints.NORTH);
		addWithMarginsAnchored(aisleArea, col++, 0, 1, 1, 2, 1, 0, 1, 1, GridBagConstraints.NORTH);
		addWithMarginsAnchored(barcodeLabel, col++, 0, 1, 1, 2, 1, 0, 0, 2, GridBagConstraints.NORTH);
		addWithMarginsAnchored(supplierLabel, col++, 0, 1, 1, 2, 1, 0, 0, 2, GridBagConstraints.NORTH);
		addWithMarginsAnchored(quantityArea, col++, 0, 1, 1, 2, 1, 0, 1, 1, GridBagConstraints.NORTH);
		if (editable) {
			addWithMarginsAnchored(unitLabel, col++, 0, 1, 1, 2, 1, 0, 0, 2, GridBagConstraints.NORTH);
		}
		addWithMarginsAnchored(pricePerUnitLabel, col++, 0, 1, 1, 2, 1, 0, 0, 2, GridBagConstraints.NORTH);
		addWithMarginsAnchored(priceLabel, col++, 0, 1, 1, 2, 1, 0, 0, 2, GridBagConstraints.NORTH);
		addWithMarginsAnchored(commentArea, col++, 0, 1, 1, 2, 1, 1, 1, 1, GridBagConstraints.NORTH);
		addWithMarginsAnchored(commentPlaceholder, col++, 0, 1, 1, 2, 1, 1, 0, 2, GridBagConstraints.NORTH);
		if (!coloredText) {
			addWithMarginsAnchored(magicWandButton, col++, 0, 1, 1, 2, 0, 0, 0, 0, GridBagConstraints.NORTH);
			addWithMarginsAnchored(viewButton, col++, 0, 1, 1, 2, 0, 0, 0, 0, GridBagConstraints.NORTH);
			addWithMarginsAnchored(supermarketButton, col++, 0, 1, 1, 2, 0, 0, 0, 0, GridBagConstraints.NORTH);
			addWithMarginsAnchored(unlockButton, col++, 0, 1, 1, 0, 0, 0, 0, 0, GridBagConstraints.NORTH);
			addWithMarginsAnchored(lockButton, col++, 0, 1, 1, 0, 0, 0, 0, 0, GridBagConstraints.NORTH);
		}
		
		// Each binding fires whenever the row's window has focus. The panel, the comment area and
		// the name area each end the tree's edit on Enter.
		KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(enterKey, "stopEditing");
		getActionMap().put("stopEditing", new StopEditingAction(this));
		commentArea.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(enterKey, "stopEditing");
		commentArea.getActionMap().put("stopEditing", new CommentStopEditingAction(this));
		nameArea.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(enterKey, "stopEditing");
		nameArea.getActionMap().put("stopEditing", new NameStopEditingAction(this));
		commentArea.addKeyListener(new TextKeyListener(this));
		nameArea.addKeyListener(new TextKeyListener(this));
		quantityArea.addKeyListener(new TextKeyListener(this));
		
		// Packing the row in a window gives it a laid-out size; the height is then forced to 500
		// while the packed width is kept.
		window = new JWindow();
		window.getContentPane().add(this);
        window.pack();
        window.setSize(window.getSize().width, 500);
	}

	public void closeWindow() {
		window.dispose();
	}
	
	/**
	 * A read-only, word-wrapping area; showItem makes it editable only for editable rows.
	 */
	private JTextArea createCommentArea(String txt) {
		JTextArea st = new JTextArea(txt);
		st.setEditable(false);
		st.setLineWrap(true);
		st.setWrapStyleWord(true);
		return st;
	}
		
	/**
	 * unitLabel is skipped when it is null, which is the case in non-editable rows.
	 */
	public void setTextColor(Color textColor) {
		barcodeLabel.setForeground(textColor);
		supplierLabel.setForeground(textColor);
		if (unitLabel != null) {
			unitLabel.setForeground(textColor);
		}
		pricePerUnitLabel.setForeground(textColor);
		priceLabel.setForeground(textColor);
		commentPlaceholder.setForeground(textColor);
		nameArea.setForeground(textColor);
		commentArea.setForeground(textColor);
		quantityArea.setForeground(textColor);
		brandArea.setForeground(textColor);
		sizeArea.setForeground(textColor);
		aisleArea.setForeground(textColor);
	}
	
	/**
	 * The width always comes from the width field; only the height follows the grid layout.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, super.getPreferredSize().height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(width, super.getMinimumSize().height);
	}

	public Dimension getMaximumSize() {
		return new Dimension(width, super.getMaximumSize().height);
	}
	
	public void showItem(Object obj) {
		// The colour is reset for each shown object, because record rows with no quantity switch
		// to blue further down.
		if (!coloredText) {
			setTextColor(Color.BLACK);
		}
		
		currentItem = obj;
		
		// show list name and comments
		if (obj instanceof ShoppingListItem) {
			ShoppingListItem ingredient = (ShoppingListItem) obj;
			
			// In editable rows only an ItemHeader gets an editable, bevelled name, which is the
			// only name saveEdits writes back; all list entries get an editable comment.
			if (editable) {
				// header items get an editable name; comments are editable
				if (obj instanceof ItemHeader) {
					nameArea.setEditable(true);
					nameArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));					
				} else {
					nameArea.setEditable(false);
					nameArea.setBorder(null);
				}
				commentArea.setEditable(true);
				commentArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			} else {
				// 'shopping' items, simply show them and no editing
				nameArea.setEditable(false);
				nameArea.setBorder(null);
				commentArea.setEditable(false);
				commentArea.setBorder(null);
			}

			// fill in name and comments
			nameArea.setText(ingredient.getDisplayName());						
			commentArea.setText(ingredient.getComments());
			commentArea.setVisible(true);
			
			aisleArea.setVisible(false);
			sizeArea.setVisible(false);
			brandArea.setVisible(false);
			barcodeLabel.setVisible(false);
			supplierLabel.setVisible(false);

			// quantity column is read-only here
			quantityArea.setEditable(false);
			quantityArea.setBorder(null);
			// For list entries the quantity column follows the "addRecipeTitle" preference rather
			// than column flags.
			if (ShoppingList.getPreference("addRecipeTitle").equals("true")) {
				quantityArea.setVisible(true);
				if (editable) {
					unitLabel.setVisible(true);
				}
				
				// fill in quantity if known
				QuantityValue quantityValue = ((ShoppingListItem) obj).parseCommentQuantities();
				// The quantity counts as unknown when nothing was parsed, when it has no unit, or
				// when the amount is zero; the column is then left blank.
				if (quantityValue == null || quantityValue.getUnit() == null || quantityValue.getAmount() == 0) {
					// quantity unknown: set quantity column empty
					quantityArea.setText("");
					if (editable) {
						unitLabel.setText("");
					}
				} else {
					// An amount of 1.5 with unit "kg" shows as "1.5" plus the label "kg" in an
					// editable row, and as the amount from DocumentExporter.formatQuantity
					// followed by " kg" in a read-only row.
					if (editable) {
						// quantity known: amount in the quantity area, unit in the unit label
						quantityArea.setText(quantityFormat.format(quantityValue.getAmount()));
						unitLabel.setText(quantityValue.getUnit());
					} else {
						quantityArea.setText(DocumentExporter.formatQuantity(quantityValue.getAmount()) + " " + quantityValue.getUnit());
					}
				}
			} else {
				quantityArea.setVisible(false);
				if (editable) {
					unitLabel.setVisible(false);
				}
			}
			pricePerUnitLabel.setVisible(false);
			priceLabel.setVisible(false);
			
			if (obj instanceof ItemHeader) {
				supermarketButton.setVisible(false);
			} else {						
				final int itemId = ingredient.getItemId();
				// The supermarket menu button shows when the item has its own articles or the main
				// state has any sorted articles.
				if (ShoppingList.getMainState().getArticlesById(itemId).size() > 0 || ShoppingList.getMainState().getSortedArticles().size() > 0) {
					supermarketButton.setVisible(true);
				} else {
					supermarketButton.setVisible(false);
				}
			}
			commentPlaceholder.setVisible(false);
			supermarketButton.setEnabled(true);
			lockButton.setVisible(false);
			unlockButton.setVisible(false);
			
			// Among list entries only headers get the magic wand, which runMagicWand turns into
			// the link editor.
			if (ingredient instanceof ItemHeader) {
				magicWandButton.setVisible(true);
			} else {
				magicWandButton.setVisible(false);				
			}
			viewButton.setVisible(false);
		}
		
		// text fields of a shopping item (ItemRecord)
		else if (obj instanceof ItemRecord) {
			
			// record column data and visibility
			final ItemRecord record = (ItemRecord) obj;
			// The item behind the record supplies the comment, the lock state and the match score
			// input.
			ShoppingListItem ingredient = itemRepository.findItemById(record.getArticleId());
			// Per-store column flags use the same indices as ColumnHeaderRow, so header and rows
			// agree.
			final boolean[] view = ShoppingList.getMainState().getArticle(record.getStoreName()).getFlags();
	
			nameArea.setVisible(view[1]);
			nameArea.setText(record.getName());			
			nameArea.setEditable(false);
			nameArea.setBorder(null);
			
			commentArea.setVisible(view[7]);
			// When the comment column is hidden, the view button and placeholder take its place,
			// so the comment can still be read by hovering.
			viewButton.setVisible(!commentArea.isVisible());
			commentPlaceholder.setVisible(!commentArea.isVisible());
			commentArea.setText(ingredient.getComments());
			if (editable) {
				commentArea.setEditable(true);
				commentArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			} else {
				commentArea.setEditable(false);
				commentArea.setBorder(null);
			}
			
			aisleArea.setVisible(view[0]);
			final RecipeSnapshot2 state = ShoppingList.getMainState().getArticleSize(record.getStoreName(), record.getAisleIndex());
			aisleArea.setText(state.getTitle());
			
			sizeArea.setVisible(view[3]);
			sizeArea.setText(record.getUnit());
			
			brandArea.setVisible(view[2]);
			brandArea.setText(record.getSupplierId());

			barcodeLabel.setVisible(view[4]);
			barcodeLabel.setText(record.getBrand());
			
			supplierLabel.setVisible(view[5]);
			supplierLabel.setText(record.getBarcode());
						
			quantityArea.setVisible(view[6]);
			if (editable) {
				unitLabel.setVisible(view[6]);
				unitLabel.setText(record.getSize());
			}
			
			quantityArea.setText("");
			// A score of zero means no quantity, so the area stays blank; an editable row then
			// shows the amount alone and the record's size goes in the unit label.
			final float amount = ShoppingList.getMainState().computeMatchScore(ingredient, record);
			if (amount != 0.0f) {
				if (editable) {
					quantityArea.setText(quantityFormat.format(amount));
					unitLabel.setText(record.getSize());
				} else {
					// read-only: amount followed by unit
					quantityArea.setText(DocumentExporter.formatQuantity(amount) + " " + record.getSize());
				}
			}

			// quantity is editable only while the comment column is hidden
			if (editable && !commentArea.isVisible() && record.getNote() != null) {
				quantityArea.setEditable(true);
				quantityArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			} else {
				quantityArea.setEditable(false);
				quantityArea.setBorder(null);
			}

			// A record with no quantity gets the magic wand and, unless coloured text is on, blue
			// text.
			if (quantityArea.getText().equals("")) {
				magicWandButton.setVisible(true);
				if (!coloredText) {
					setTextColor(ShoppingListItem2.BLUE);
				}
			} else {
				magicWandButton.setVisible(false);
			}
			
			pricePerUnitLabel.setVisible(view[8]);
			pricePerUnitLabel.setText(record.getQuantity());
			priceLabel.setVisible(view[9]);
			
			// The price is amount times unit price, so 2 × 1.25 shows "2.50"; it stays blank when
			// either factor is zero.
			final float unitPrice = record.getQuantityValue();
			if (amount == 0.0f || unitPrice == 0.0f) {
				priceLabel.setText("");
			} else {
				priceLabel.setText(priceFormat.format(amount * unitPrice));
			}
				
			supermarketButton.setVisible(true);
			// A locked item shows the lock button and disables the supermarket menu; an unlocked
			// item shows the unlock button and enables the menu.
			if (ingredient.isOverridesLocked()) {
				lockButton.setVisible(true);
				unlockButton.setVisible(false);
				supermarketButton.setEnabled(false);
			} else {
				lockButton.setVisible(false);
				unlockButton.setVisible(true);
				supermarketButton.setEnabled(true);
			}
		}
		// This runs for every object type; types other than the two handled above only get the
		// window repack.
		lastQuantityText = quantityArea.getText();
		
		window.getContentPane().removeAll();
		window.getContentPane().add(this);
        window.pack();
        window.setSize(window.getSize().width, 500);
	}

	/**
	 * Writes back to whatever showItem last displayed; calling it before any showItem does
	 * nothing, because currentItem is null.
	 */
	public void saveEdits() {
		// list comments
		if (currentItem instanceof ShoppingListItem) {
			ShoppingListItem ingredient = (ShoppingListItem) currentItem;
			// list title + comments
			if (currentItem instanceof ItemHeader) {
				// Only a header's name is saved, matching showItem, where only headers get an
				// editable name.
				ingredient.setName(nameArea.getText());
			}
			ingredient.setComments(commentArea.getText());
		}
		
		// item comments and edited quantity
		else if (currentItem instanceof ItemRecord) {
			final ItemRecord record = (ItemRecord) currentItem;
			ShoppingListItem ingredient = itemRepository.findItemById(record.getArticleId());
			ingredient.setComments(commentArea.getText());
			
			// apply edited quantity field
			if (quantityArea.isEditable() && !quantityArea.getText().equals(lastQuantityText)) {
				try {
					float newUnits = quantityFormat.parse(quantityArea.getText()).floatValue();
					if (record.getNote() != null) {
						ingredient.setComments(quantityFormat.format(newUnits * record.getTotalPrice())
								+ " " + record.getNote());
					}
				} catch (Exception e) {
					// ignore number format error when changing quantity 
				}
			}
		}		
	}

	/**
	 * Only stores the width; later size queries report it.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setSelectedBackground(boolean selected) {
        if (selected)
            setBackground(lineBackground);
        else
            setBackground(normalBackground);
	}

    /**
     * Supplies the supermarket button's menu entries. A header gets an empty list. A list entry
     * gets its articles followed by the new-article entry. A record gets the main supermarket
     * entry first, then its articles, then the new-article entry.
     */
    public Vector getItems() {
    	if (currentItem instanceof ShoppingListItem) {
    		ShoppingListItem source = (ShoppingListItem) currentItem;
    		if (source instanceof ItemHeader) {
    			return new Vector();
    		} else {
    			final int itemId = source.getItemId();
    			Vector items = ShoppingList.getMainState().getArticlesById(itemId);
    			items.add(Messages.getMessage("newArticleItem"));
    			return items;
    		}
    	}
    	
    	// articles of the record's item, headed by the main supermarket entry
    	else {
    		final int itemId = ((ItemRecord) currentItem).getArticleId();
    		Vector items = ShoppingList.getMainState().getArticlesById(itemId);
    		items.add(0, Messages.getMessage("mainSupermarketItem"));
    		items.add(Messages.getMessage("newArticleItem"));
    		return items;
    	}
    }

	/**
	 * For a record the chosen dialog depends on the item's parsed comment quantity. No quantity,
	 * or a zero optional amount, opens the comment template. A quantity without a unit converts
	 * using its names. Otherwise the lookup data is filled in first and then the record's note and
	 * the unit are converted. A header opens the link editor. Every path ends the tree's edit.
	 */
	public void runMagicWand() {
		// update article quantity data
		if (currentItem instanceof ItemRecord) {
			final ItemRecord record = (ItemRecord) currentItem;
			ShoppingListItem ingredient = itemRepository.findItemById(record.getArticleId());
			
			QuantityValue quantityValue = ingredient.parseCommentQuantities();
			if (quantityValue == null) {
				// no quantity in the comments: open comment template
				showCommentTemplate(ingredient, true);
			} else if (quantityValue.getUnit() == null) {
				convertQuantity(ingredient, quantityValue.getName(), quantityValue.getDisplayName());
			} else if (quantityValue.getAmount() == 0 && quantityValue.isOptional()) {
				showCommentTemplate(ingredient, true);
			} else {
				// fill in the record's lookup data, then convert
				ShoppingList.getMainState().fillLookupInfo(record);
				convertQuantity(ingredient, record.getNote(), quantityValue.getUnit());
			}
			
		} else if (currentItem instanceof ItemHeader) {
			new LinkEditorDialog((ItemHeader) currentItem);
		}
		tree.stopEditing();
	}

	/**
	 * Without a raw quantity the nutrition editor opens directly. Otherwise the unit is kept when
	 * the converter knows no amount for it, or translated from the override article's locale into
	 * the item's locale. A blank result becomes the "each" unit. The weight dialog then lists the
	 * item's weight data, and confirming it opens the editor with the chosen unit. An IOException
	 * opens the editor without a unit.
	 */
	public void convertQuantity(ShoppingListItem record, String lookupName, String unitToTranslate) {
		Locale targetLocale = record.getLocale();
		if (!record.getRawQuantity().equals("")) {
			try {
				// get item unit weight when available
				NutritionData item = new NutritionData(record.getRawQuantity(), targetLocale);

				// keep the unit as it is when the converter knows no amount for it, else translate
				String targetUnit;
				UnitConverter converter = new UnitConverter(targetLocale, record, true);
				if (converter.getAmount(unitToTranslate) == 0.0f) {
					targetUnit = unitToTranslate;
				} else {
					// try to translate the unit
					Locale sourceLocale = ShoppingList.getMainState().getArticle(record.getQuantityOverride()).getLocale();
					targetUnit = UnitTranslator.translate(lookupName, sourceLocale, targetLocale);
				}
				
				// empty unit: use the 'each' unit
				if (targetUnit.trim().equals("")) {
					targetUnit = UnitConverter.getString2(targetLocale, "eachUnit");
				}

				// open weight dialog box
				WeightUnit ingredient = new norrirex.shoppinglist.WeightUnit(targetUnit, 0.0f);
				if (new WeightUnitDialog(ingredient, item == null ? new Vector() :
						new Vector(Arrays.asList(item.getWeightData()))).showAndApply()) {
	                // open nutrition editor with the chosen unit
					new NutritionEditorDialog(ShoppingList.getMainWindow(), record, true, false, ingredient).showDialog();
				}
			} catch (IOException e) {
				e.printStackTrace(); // print stack trace but do not alert user
				new NutritionEditorDialog(ShoppingList.getMainWindow(), record, true, false).showDialog();
			}
		} else {
			// open nutrition editor dialog box
			new NutritionEditorDialog(ShoppingList.getMainWindow(), record, true, false).showDialog();
		}
	}

	// dialog for editing the item's comments, optionally with a quantity prompt
	public void showCommentTemplate(ShoppingListItem record, boolean markUnknown) {
		// This local area shadows the row's commentArea field. It is 200 pixels wide with five
		// wrapped rows and starts with the item's current comments.
		JTextArea commentArea = new SizedTextArea(record.getComments(), 200, false);
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentArea.setRows(5);
		
		GridBagPanel form = new GridBagPanel();
		// The unknown-quantity prompt is shown only when markUnknown is set, which runMagicWand
		// does and the view button's double click does not.
		if (markUnknown) {
			JTextArea message = new SizedTextArea(Messages.getMessage("commentQuantityUnkownPrompt"), 400, true);
			message.setOpaque(false);
			form.addWithMargins(message, 0, 0, 1, 1, 5, 5, 1, 0, 2);
		}
		form.addWithMargins(new JScrollPane(commentArea), 0, 1, 1, 1, 5, 5, 1, 1, 1);
		
		int answer = JOptionPane.showOptionDialog(ShoppingList.getContentArea(), form, 
				Messages.getMessage("commentTemplateColumnTitle"),
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.PLAIN_MESSAGE, null, null, null);

		if (answer == JOptionPane.OK_OPTION) {
			// eliminate newline and line breaks from note
			String cleanNote = AppUtils.joinTokens(commentArea.getText(), '\n', " ").trim();
			// put the single-line comment into the row's comment area
			this.commentArea.setText(cleanNote);
		}
	}

	/**
	 * Works only for records. The popup is cleared and refilled with a read-only, yellow,
	 * 15-column wrapped text of the item's comments. A temporary window is packed so the text gets
	 * a size, then it is added to the popup, which moves it out of the window, and the window is
	 * disposed. The popup opens 30 pixels below the view button's top-left corner.
	 */
	public void showFullComment(MouseEvent event) {
		if (currentItem instanceof ItemRecord) {
			if (popupMenu == null) {
				popupMenu = new JPopupMenu();
			}
			popupMenu.removeAll();
			final ItemRecord record = (ItemRecord) currentItem;
			ShoppingListItem ingredient = itemRepository.findItemById(record.getArticleId());
			JTextArea text  = new JTextArea(ingredient.getComments(), 0, 15);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setBackground(Color.YELLOW);
			
			JWindow window = new JWindow();
			window.getContentPane().add(text);
			window.pack();
	        
	        popupMenu.add(text);
	        popupMenu.show(viewButton, 0, 30);
	        window.dispose();
		}
	}

	/**
	 * Does nothing until a first hover has created the popup.
	 */
	public void hidePopup() {
		if (popupMenu != null) {
			popupMenu.setVisible(false);
		}
	}
}
