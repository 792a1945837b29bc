package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** Enables or disables a component when a check box or radio button is
  * clicked: with enable true the component is enabled while the button is
  * selected, with enable false it is disabled while the button is selected.
  * The three-argument form registers itself with the button. */
public class CheckBoxEnabler implements ActionListener {
	private AbstractButton button;
	private JComponent component;
	private boolean enable;

	public CheckBoxEnabler(AbstractButton button, JComponent component) {
		this.button = button;
		this.component = component;
		this.enable = true;
	}

	public CheckBoxEnabler(AbstractButton button, JComponent component, boolean enable) {
		this(button, component);
		this.enable = enable;
		button.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		component.setEnabled(button.isSelected() == enable);
	}
}
