package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Titled, word-wrapped comment box with a fixed width and a 100-pixel height.
 */
public class CommentPanel extends JPanel implements TextHolder {
	private TitleBar titleBar;
	private JTextArea textArea;
	private int width;

	public CommentPanel(String comment, int width, boolean editable) {
		super();
		this.width = width;

		setOpaque(false);
		setLayout(new BorderLayout());

		// show a title for the comment section
		titleBar = new TitleBar(ShoppingList.getSetting("commentTitle"), true,
				5, width);

		// Exact match on "1.3"; every other specification version takes the JTextArea branch.
		if (System.getProperty("java.specification.version").equals("1.3")) {
			// use a custom text area on JDK1.3
			textArea = new PlainTextArea(this, comment, editable);
		} else {
			// use standard text area in JDK1.4 and above
			textArea = new JTextArea(comment);
			// On this branch, editable only decides whether the area can take focus.
			textArea.setFocusable(editable);
		}
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		// put the comment area in a scroll pane
		JScrollPane scroll = new JScrollPane();
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setViewportView(textArea);

		// arrange the title bar and text area in the comment panel
		add(titleBar, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
	}

	@Override
	public Dimension getMinimumSize() {
		// The preferred size equals this minimum, so layouts that honour it never grow the panel.
		return new Dimension(width, 100);
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	@Override
	public void setText(String text) {
		textArea.setText(text);
	}

	@Override
	public String getText() {
		return textArea.getText();
	}
}
