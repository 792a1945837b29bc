package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;
import javax.swing.text.DefaultCaret;

/** Used as a pane to display menus and shopping lists, which can also be sent to the printer
 */
public class PrintPreviewPane extends JScrollPane implements Printable
{
	// Document currently in the view.
	Vector content=null;
	private JTable table=null;
	private JTextArea notes=null;
	private GridBagPanel grid=null;
	/**
	 * Layout width. When printing it is the full imageable width; on screen buildView takes it
	 * from the viewport.
	 */
	int width=0;

	// Line heights for the defined fonts.
	private int lineHeight=0;
	private int subLineHeight=0;
	private int headingHeight=0;
	
	// Print state
	private PageFormat pageFormat;
	private JWindow printWindow=null;
	/**
	 * -1 means pagination has not started. print() lays out the first page when it sees this
	 * value.
	 */
	private int pageCount;
	private int pageTop;
	private int pageSpan;
	private int pageWidth,pageHeight;
	
	// Defined fonts for the various elements of a product sheet
	Font bodyFont=null;
	Font headerFont=null;
	Font itemFont=null;
	Font titleFont=null;
	
	// Used to detect changes in the text colour
	Color textColor=null; 
	
	// true when print purposes, false when displaying on screen.
	private boolean printMode=false;
	
	private Color background=Color.WHITE;

	/** Constructor when displaying on screen
	 */
	public PrintPreviewPane()
	{
		super();
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Rebuild the view on resizing.
		addComponentListener(new ResizeListener(this));
	}

	/** Used as a print target
	 */
	public PrintPreviewPane(PageFormat pf)
	{
		super();
		printMode=true;
		pageFormat=pf;
		// The page cuts use pageWidth, which is 10 pixels narrower to leave a 5-pixel margin on
		// each side.
		width=(int)Math.floor(pageFormat.getImageableWidth());
		setBackground(background);
		setOpaque(true);
		resetPages();
	}
	
	/**
	 * Overridden so the viewport shares the colour. buildView also reuses it for the table header
	 * and the grid.
	 */
	public void setBackground(Color c)
	{
		background=c;
		super.setBackground(c);
		getViewport().setBackground(c);
	}

	/** Makes sure the total document is visible.
	 */
	public void scrollToTop()
	{
		// Erase selection.
		if(notes!=null)
			notes.setCaret(new DefaultCaret());
		getVerticalScrollBar().setValue(0);
	}
	
	/** Used to create or re-create the visible view from the
	  currently selected document. */
	private void buildView()
	{
		// On screen, follow the viewport width.
		if(!printMode)
			width=getViewport().getExtentSize().width;
			
		// Create the product sheet display table
		table=new JTable();
		table.setOpaque(false);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// A new model is built from content on every rebuild, so the flattened rows always match
		// the current document.
		table.setModel(new ItemTableModel4(this,getTitle(),content));
		table.setRowSelectionAllowed(false);
		table.setDefaultRenderer(Object.class,new MenuCellRenderer(this,false));
		JTableHeader tableHeader=table.getTableHeader();
		tableHeader.setDefaultRenderer(new MenuCellRenderer(this,true));
		tableHeader.setBackground(background);
		tableHeader.setBorder(BorderFactory.createEmptyBorder());

		// Compute the line heights in the table
		if(fontsChanged())
			loadFonts();
			
		// Scroll in once-line increments
		getVerticalScrollBar().setUnitIncrement(lineHeight);
		// Must run after loadFonts and after the model is set, because the heights use both the
		// line heights and the flattened rows.
		setRowHeights();

		// Build the note area at the bottom
		notes=new JTextArea("");
		notes.setOpaque(false);
		notes.setFont(titleFont);
		notes.setForeground(textColor);
		notes.setEditable(false);
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		// Needs notes to exist, since it writes into the text area.
		updateNotes();
		
		// Compose the GridBag
		grid=new GridBagPanel();
		grid.setBackground(background);
		grid.setOpaque(true);
		// The header is added by hand. The table is not the direct view of a scroll pane, so
		// JTable would not show its header by itself.
		grid.addWithMargins(table.getTableHeader(),0,0,1,1,5,5,1.,0.,GridBagConstraints.BOTH);
		grid.addWithMargins(table,0,1,1,1,5,5,1.,0.,GridBagConstraints.BOTH);
		// Only the notes row has vertical weight, so extra height goes to the notes and the table
		// rows keep their set heights.
		grid.addWithMargins(notes,0,2,1,1,5,5,1.,1.,GridBagConstraints.BOTH);
		
		// Make the grid the one and only visible element.
		setViewportView(grid);
		// Jump up to the top of the document.
		scrollToTop();		
	}

	/** Loads fonts and computes line heights.
	 */
	private void loadFonts()
	{
		// Color.decode throws NumberFormatException if the preference is not a number.
		textColor=Color.decode(ShoppingList.getPreference("textColor"));
		bodyFont=ShoppingList.getTextFont();
		headerFont=ShoppingList.getTitleFont();
		itemFont=ShoppingList.getSubtitleFont();
		titleFont=ShoppingList.getFootnoteFont();
		
		// Compute line heights, using a temporary window when no graphics are available
		if(getGraphics()==null)
		{
			JWindow win= new JWindow();
			win.pack();
			lineHeight=win.getGraphics().getFontMetrics(bodyFont).getHeight();
			subLineHeight=win.getGraphics().getFontMetrics(itemFont).getHeight();
			headingHeight=win.getGraphics().getFontMetrics(titleFont).getHeight();
			win.dispose();
		}
		else
		{
			lineHeight=getGraphics().getFontMetrics(bodyFont).getHeight();
			subLineHeight=getGraphics().getFontMetrics(itemFont).getHeight();
			headingHeight=getGraphics().getFontMetrics(titleFont).getHeight();
		}
	}
	
	/** Tells when fonts or the text colour differ from the current preferences */
	private boolean fontsChanged()
	{
		boolean res=false;
		if(textColor==null || !textColor.equals(Color.decode(ShoppingList.getPreference("textColor"))))
			res=true;
		if(bodyFont==null || !bodyFont.equals(ShoppingList.getTextFont()))
			res=true;
		if(headerFont==null || !headerFont.equals(ShoppingList.getTitleFont()))
			res=true;
		if(itemFont==null || !itemFont.equals(ShoppingList.getSubtitleFont()))
			res=true;
		if(titleFont==null || !titleFont.equals(ShoppingList.getFootnoteFont()))
			res=true;
		return res;
	}

	/** Sets the document to be displayed. 
	*/
	public void setContent(Vector doc)
	{
		// Only stores the document. The view changes on the next rebuild() or resize.
		content=doc;
	}
	
	/** What string to display in the table header
	 */
	private String getTitle()
	{
		String res="";
		// Both null and empty content give an empty header.
		if(content==null || content.size()==0)
			res="";
		else if(content instanceof Chapter)
			res=((Chapter)content).getName2();
		else if(content instanceof DailyMenu)
			res=content.toString();
		else
			res=Messages.getMessage("menusTitle");
		return res;
	}

	/** Rebuilds the view from the selected content 
	*/
	protected void rebuild()
	{
		buildView();	
	}

	/** Updates the text in the note area, reflecting possible changes in the 
	 * nutrition information. */
	public void updateNotes()
	{
		String nNotes="";
		// Display nutrition information, if it is known
		if(content instanceof Chapter && ShoppingList.getPreference("displayNutrInMenus").equals("true"))
		{
			Chapter c=(Chapter)content;
			nNotes+=c.render(1,"\n");
		}
		notes.setText(nNotes);
	}

	/** Defines the optimal row heights in the product sheet display
	 * table,
	 */	
	protected void setRowHeights()
	{
		Vector rows=((FlatListTableModel)table.getModel()).getFlatRows();
		for(int i=0;i<rows.size();++i)
		{
			Object row=rows.elementAt(i);
			if(row instanceof NutritionRow)
			{
				// The HTML is laid out at the current width on the measure window to find its
				// wrapped height.
				JLabel tmp=new JLabel("<HTML>"+row.toString());
				tmp.setSize(width,10000);
				tmp.paint(ShoppingList.measureWindow.getGraphics());
				table.setRowHeight(i,tmp.getPreferredSize().height);
			}
			else if(content instanceof Chapter)
			{
				if(row instanceof SmallHtmlStyle)
					table.setRowHeight(i,headingHeight);
				else if(row instanceof BoldHtmlDocument)
					table.setRowHeight(i,2*subLineHeight);
				else
					table.setRowHeight(i,(int)(1.5*lineHeight));
			}
			else if(content instanceof DailyMenu)
			{
				if(row instanceof Chapter)
					table.setRowHeight(i,3*subLineHeight);
				else if(row instanceof SmallHtmlStyle)
					table.setRowHeight(i,headingHeight);
				else if(row instanceof BoldHtmlDocument)
					table.setRowHeight(i,2*lineHeight);
				else
					table.setRowHeight(i,(int)(1.5*lineHeight));
			}
			// When displaying a whole list of menus
			else if(row instanceof DailyMenu)
				table.setRowHeight(i,2*lineHeight+1);
			else if(row instanceof Chapter)
				table.setRowHeight(i,(int)(1.5*lineHeight));
			else
				table.setRowHeight(i,lineHeight);
		}
	}

	/** Clears the displayed view. Useful for rebuilding from a smaller
	 * width or from scratch.
	 */		
	protected void clearViewport()
	{
		setViewportView(null);
	}

	/** Resets the list of page breaks.
	 */		
	protected void resetPages()
	{
		pageCount=-1;
	}
	
	/** Determines where to cut before pageTop+pageHeight,
	 * avoiding cuts through a table row or a line of the notes.
	 * Called upon "countPages" and "print".
	 */	
	private void computePageBreak()
	{
		// Page runs past the end of the document
		if(pageTop+pageHeight>grid.getSize().height)
			pageSpan=grid.getSize().height-pageTop;
		// Might cut the note area
		else if(pageTop+pageHeight>notes.getLocation().y)
		{
			// Bottom of screen might even be in the notes
			if(pageTop>notes.getLocation().y)
			{
				int lineHeight=notes.getFontMetrics(notes.getFont()).getHeight();
				pageSpan=pageHeight-(pageHeight%lineHeight);
			}
			// Cut in middle of notes area
			else
			{
				int lineHeight=notes.getFontMetrics(notes.getFont()).getHeight();
				int delta=(pageTop+pageHeight-notes.getLocation().y)%lineHeight; 
				pageSpan=pageHeight-delta;
			}
		}		
		// Might cut the table area
		else if(pageTop+pageHeight>table.getLocation().y
				&& pageTop+pageHeight<table.getLocation().y+table.getSize().height)
		{
			// The cut moves up to the top of the row holding the page's bottom edge, so that row
			// starts the next page.
			int bottomPoint=pageTop+pageHeight-table.getLocation().y;
			int cuttingRow=table.rowAtPoint(new Point(0,bottomPoint));
			int tableBottom=table.getCellRect(cuttingRow,0,true).y+table.getLocation().y;
			pageSpan=tableBottom-pageTop;
		}		
		else
		// Full page height
			pageSpan=pageHeight;
	}
	
	/** Counts the pages as they would cut on the screen if printed
	 * upon the currently defined paper size.
	 * Returns -1 when no page format is set.
	 */
	public int countPages()
	{
		resetPages();
		if(pageFormat==null)
			return -1;

		// Compute imageable size
		pageWidth=(int)Math.floor(pageFormat.getImageableWidth())-10;
		pageHeight=(int)Math.floor(pageFormat.getImageableHeight())-10;

		// Build dummy window when needed
		if(printWindow==null)
		{
			// grid must already exist, so rebuild() has to run before countPages or print.
			grid.setBackground(Color.white);
			printWindow=new JWindow();
			// Adding this pane to the window takes it out of any container it was in before.
			printWindow.getContentPane().add(this,BorderLayout.CENTER);
			printWindow.pack();
		}
		// No scroll bars
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		printWindow.setSize(pageWidth,pageHeight);
		// Make the window displayable without showing it
		printWindow.addNotify();
		printWindow.validate();
		
		// Page width is OK
		// Contents height unknown
		pageCount=0;
		pageTop=0;
		getViewport().setViewPosition(new Point(0,pageTop));
		computePageBreak();
		// Page by page, move down the view
		while(pageTop<grid.getSize().height)
		{
			// Move to top of next page
			pageTop+=pageSpan;
			computePageBreak();
			printWindow.setSize(pageWidth,pageSpan);
			printWindow.validate();
			if(pageTop<grid.getSize().height)
				getViewport().setViewPosition(new Point(0,pageTop));
			pageCount++;
		}

		int res=pageCount;
		// Reset so that printing starts from the first page
		resetPages();
		return res;
	}
	

	/** Prints one page, moving the view down to the next page when asked for it.
	 */
	public int print(Graphics g,PageFormat pf,int pageIndex)
	{
		// Work with a Graphics2D
		Graphics2D g2d=(Graphics2D)g;
		// Shifts to the imageable origin plus the 5-pixel margin.
		g2d.translate(pf.getImageableX()+5,pf.getImageableY()+5);
		pageWidth=(int)Math.floor(pf.getImageableWidth())-10;
		pageHeight=(int)Math.floor(pf.getImageableHeight())-10;

		// Build dummy window when needed
		if(printWindow==null)
		{
			grid.setBackground(Color.white);
			printWindow=new JWindow();
			printWindow.getContentPane().add(this,BorderLayout.CENTER);
			printWindow.pack();
		}

		// First page?
		if(pageCount==-1)
		{
			// No scroll bars
			this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);					
			printWindow.setSize(pageWidth,pageHeight);
			// Make the window displayable without showing it
			printWindow.addNotify();
			printWindow.validate();
			
			// Page width is OK
			// Contents height still unknown
			pageCount=0;
			pageTop=0;
			getViewport().setViewPosition(new Point(0,pageTop));
			computePageBreak();
		}
		// Move down the view to the next page
		if(pageIndex>pageCount)
		{
			// Move to top of next page
			pageTop+=pageSpan;
			computePageBreak();
			printWindow.setSize(pageWidth,pageSpan);
			printWindow.validate();
			if(pageTop<grid.getSize().height)
				getViewport().setViewPosition(new Point(0,pageTop));
			pageCount++;
		}
		
		// Job is done?
		if(grid.getSize().height<=pageTop)
			return NO_SUCH_PAGE;
			
		// Draw the desired page piece
		g2d.translate(0,-pageTop);
		g2d.setColor(Color.white);
		g2d.fillRect(-5,-5,pageWidth+10,pageHeight+10);
		g2d.setColor(Color.black);
		// Actual content of the document which crosses page top
		g2d.setClip(new Rectangle(0,pageTop,pageWidth,pageSpan));
		grid.printAll(g2d);
		// Bottom of document which fits entirely on this page
		g2d.setClip(new Rectangle(-5,pageTop-5,pageWidth+10,pageHeight+10+pageHeight));
		g2d.setColor(Color.white);
		g2d.fillRect(-5,pageTop+pageSpan,pageWidth+10,pageHeight+10);
		g2d.setColor(Color.black);
		return PAGE_EXISTS;
	}
	
	/** Close the print preview window, if needed.	
	 */
	public void closeWindow()
	{
		if(printWindow!=null)
		{
			printWindow.dispose();
			// Cleared so the next countPages or print builds a fresh window.
			printWindow=null;
		}
	}
}
