package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Title shown above a comment or a category of a list, in a fixed width,
  * with a margin above and below and, if asked for, a line underneath. */
public class TitleBar extends JPanel implements CategoryBindable {
	private JLabel label;
	private boolean underlined;
	private int margin;
	private int width;

	public TitleBar(String title, boolean underlined, int margin, int width) {
		super(new BorderLayout());
		this.underlined = underlined;
		this.margin = margin;
		this.width = width;
		setOpaque(false);
		label = new JLabel(title);
		add(label, BorderLayout.CENTER);
		setHeaderColor(label.getForeground());
	}

	public void setHeaderFont(Font font) {
		label.setFont(font);
	}

	public void setHeaderColor(Color color) {
		label.setForeground(color);
		if (underlined)
			label.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(0, 0, 1, 0, color),
					BorderFactory.createEmptyBorder(margin, 0, margin, 0)));
		else
			label.setBorder(BorderFactory.createEmptyBorder(margin, 0, margin, 0));
	}

	public void bindCategory(ItemCategory category) {
		label.setText(category.getName());
	}

	public Dimension getMinimumSize() {
		return new Dimension(width, super.getMinimumSize().height);
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, super.getPreferredSize().height);
	}
}
