package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.text.Element;
import javax.swing.text.html.FormView;

// Extends the FormView class and overrides actionPerformed to ignore
// all user interaction with the form

public class FormInputView extends FormView {

    /**
     * The form components are still shown, but their actions, such as submitting, are dropped.
     */
    public FormInputView(Element element) {
        super(element);
    }

    // Override actionPerformed to disable user interaction
    public void actionPerformed(ActionEvent ev) {
    }

}
