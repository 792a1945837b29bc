package norrirex.shoppinglist;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A caret listener for an auto-growing text area which determines when a text area should resize.
 *
 */
public class AutoGrowCaretListener implements CaretListener {

    final AutoGrowTextArea area;

    /**
     * Constructor.
     * @param area The auto-growing text area to resize.
     */
    public AutoGrowCaretListener(AutoGrowTextArea area) {
        this.area = area;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // The height is read before the text is copied, so listeners hear only of real changes in
        // the measured height.
        if (area.measureArea != null) {
            int oldHeight = area.measureArea.getPreferredSize().height;
            area.measureArea.setText(area.getText());
            area.measureArea.invalidate();

            if (area.popupWindow != null) {
                // The hidden window is laid out again before the new height is compared.
                area.popupWindow.getContentPane().validate();
            }

            if (area.measureArea.getPreferredSize().height != oldHeight) {
                area.notifyListeners();
            }
        }
    }
}
