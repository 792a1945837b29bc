/*
 * Keeps a wrapping text area sized to its text by copying every text and font change into a second
 * area, measureArea, which sits in a separate JWindow, and by reporting that area's sizes as its
 * own. The caret listener added in the constructor copies the current text across on each caret
 * move. It calls notifyListeners only when the measured height changes, so registered Refreshable5
 * listeners can redo their layout. Each copy step is followed by validating the window's content
 * pane while the window exists; disposePopup releases the window.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * A wrapping text area whose size follows its text, measured with a copy of the
 * text held in a separate window. It can be in editable mode or not.
 *
 */
public class AutoGrowTextArea extends JTextArea {

    ArrowKeyNavigator sizer = new ArrowKeyNavigator();
    private int width;
    private int extraOffset = 0; // Extra width to take away from the wrapping width
    /**
     * The null checks on this and measureArea in setFont and setText are needed because
     * JTextArea's own constructor calls those overrides before these field initialisers run.
     */
    JWindow popupWindow = null;
    SizedTextArea measureArea;
    Vector listeners = new Vector();

    /**
     * Constructor.
     *
     * @param text The initial text to display.
     * @param width The fixed width of the control.
     * @param editable Whether the control should be editable.
     */
    public AutoGrowTextArea(String text, int width, boolean editable) {
        super(text);
        this.width = width;
        this.setEditable(editable);
        addCaretListener(new AutoGrowCaretListener(this));
        setLineWrap(true);
        setWrapStyleWord(true);

        // The copy gets the same text, width and word wrapping as this area, so its preferred
        // height is the height this area's text needs.
        measureArea = new SizedTextArea(text, width, !editable);
        measureArea.setLineWrap(true);
        measureArea.setWrapStyleWord(true);

        // Borders go on both areas so the measured size includes them: 10 pixels of padding above
        // and 5 below when read-only, a black line border when editable.
        if (!editable) {
            setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
            setOpaque(false);
            measureArea.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
            measureArea.setOpaque(false);
        } else {
            setBorder(BorderFactory.createLineBorder(Color.black));
            setOpaque(true);
            measureArea.setBorder(BorderFactory.createLineBorder(Color.black));
            measureArea.setOpaque(true);
        }

        // Placing the copy in a packed window gives it a container to lay out in; the height is
        // then set to 1000 and the packed width is kept.
        popupWindow = new JWindow();
        popupWindow.getContentPane().add(measureArea, BorderLayout.CENTER);
        popupWindow.pack();
        popupWindow.setSize(popupWindow.getSize().width, 1000);

        if (editable) {
            sizer.bindComponent(this, 0);
        }
    }

    public void addListener(Refreshable5 listener) {
        listeners.add(listener);
    }

    /**
     * Calls refresh on every registered listener in the order they were added; the same listener
     * added twice is refreshed twice.
     */
    public void notifyListeners() {
        Enumeration it = listeners.elements();

        while (it.hasMoreElements()) {
            Refreshable5 r = (Refreshable5) it.nextElement();
            r.refresh();
        }
    }

    @Override
    public void setFont(Font f) {
        // The copy gets the font first, so its wrapped height reflects the new font metrics before
        // any layout asks this area for a size.
        if (measureArea != null) {
            measureArea.setFont(f);
            measureArea.invalidate();
            if (popupWindow != null) {
                popupWindow.getContentPane().validate();
            }
        }

        super.setFont(f);
    }

    @Override
    public void setText(String text) {
        if (measureArea != null) {
            measureArea.setText(text);
            measureArea.invalidate();
            if (popupWindow != null) {
                popupWindow.getContentPane().validate();
            }
        }

        super.setText(text);
    }

    public void setExtraOffset(int n) {
        extraOffset = n;
        // The copy wraps at the fixed width minus n; for example, a width of 300 and an offset of
        // 20 give a wrapping width of 280.
        measureArea.setWidth(width - n);
        measureArea.invalidate();

        if (popupWindow != null) {
            popupWindow.getContentPane().validate();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Because all three size queries return the copy's sizes, a layout asking this area gets
        // the height its current text needs at the fixed width.
        return measureArea.getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return measureArea.getMinimumSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return measureArea.getMaximumSize();
    }


    /**
     * Later text and font changes still reach the copy, but the window validation step is skipped
     * once this has run.
     */
    public void disposePopup() {
        if (popupWindow != null) {
            popupWindow.dispose();
            popupWindow = null;
        }
    }

    public ArrowKeyNavigator getSizer() {
        return sizer;
    }
}
