/*
 * Manages a status area with three alternative views: a text label, a progress panel holding a bar
 * and its label, and a temporary message label. A stack of levels filters updates. setText,
 * setStatus, setProgress, setProgressValue and clearAtLevel act only when their level is at least
 * the top of the stack, which counts as 0 when the stack is empty. A visible message takes
 * priority: showText and showProgress then only record which view is wanted in textVisible, and
 * HideMessageListener later restores it through showCurrent. The icon fields feed IconPanel2,
 * which paints currentIcon.
 */
package norrirex.shoppinglist;

import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Interface component that manages the visibility of the status text, progress bar and messages
 */
public class ProgressDisplay extends GridBagPanel
{

    /**
     * Stack of Integer levels; only the top one is ever compared.
     */
    Stack levels = new Stack();

    /**
     * Pending one-shot timer that will hide the current message, or null when no message is
     * scheduled to hide.
     */
    Timer hideTimer = null;

    /**
     * True when the text view, rather than the progress view, should show once no message covers
     * them.
     */
    boolean textVisible;

    JLabel textLabel;

    JLabel progressLabel;

    JProgressBar progressBar;

    ImageIcon waitIcon;

    ImageIcon defaultIcon;

    ImageIcon currentIcon;

    GridBagPanel progressPanel;

    JLabel messageLabel;

    JPanel iconPanel;

    public ProgressDisplay()
    {
        textLabel = new JLabel();

        textVisible = true;
        progressLabel = new JLabel();
        // The bar ranges from 0 to 1000, so fractional progress is scaled by 1000: 0.25 shows as
        // 250.
        progressBar = new ProgressBar(this, 0, 1000);
        progressBar.setStringPainted(false);

        waitIcon = AppUtils.loadScaledIcon("smallWait.png", 16);
        defaultIcon = null;
        currentIcon = null;
        iconPanel = new IconPanel2(this);

        messageLabel = new JLabel("");

        progressPanel = new GridBagPanel();
        progressPanel.addWithMargins(progressBar, 0, 0, 1, 1, 0, 0, 0.0,
                0.0, 0);
        progressPanel.addWithMargins(progressLabel, 1, 0, 1, 1, 10, 0,
                1.0, 0.0, 2);
        addWithMargins(textLabel, 0, 0, 1, 1, 20, 0, 1.0, 0.0, 2);

        addWithMargins(progressPanel, 0, 0, 1, 1, 20, 0, 1.0, 0.0, 2);
        progressPanel.setVisible(false);

        addWithMargins(messageLabel, 0, 0, 1, 1, 20, 0, 1.0, 0.0, 2);
        messageLabel.setVisible(false);

    }

    public void pushLevel(int level)
    {
        // Pushing a level does not change what is displayed; it only raises the threshold for
        // later updates.
        levels.push(new Integer(level));

    }

    public void popLevel()
    {
        // Popping an empty stack does nothing. Otherwise the text is cleared and the text view is
        // made the current one.
        if (!levels.empty())
        {
            levels.pop();
            textLabel.setText("");
            progressPanel.setVisible(false);
            if (!messageLabel.isVisible())
                textLabel.setVisible(true);
            textVisible = true;
        }

    }

    public int currentLevel()
    {
        // An empty stack gives 0, so any level of 0 or more passes.
        return levels.empty() ? 0
                : ((Integer) levels.peek()).intValue();
    }

    public void clearAtLevel(int level)
    {
        // With 10 on top of the stack, clearAtLevel(5) does nothing and clearAtLevel(10) clears.
        if (level >= currentLevel())
        {
            textLabel.setText("");
            progressPanel.setVisible(false);
            if (!messageLabel.isVisible())
                textLabel.setVisible(true);
            textVisible = true;
        }
    }

    public void clearIcons()
    {
        defaultIcon = null;
        currentIcon = null;
        iconPanel.repaint();
    }

    public void showText()
    {
        progressPanel.setVisible(false);
        if (!messageLabel.isVisible())
            textLabel.setVisible(true);
        textVisible = true;
    }

    public void showProgress()
    {
        textLabel.setVisible(false);
        if (!messageLabel.isVisible())
            progressPanel.setVisible(true);
        textVisible = false;
    }

    public void showCurrent()
    {
        if (!messageLabel.isVisible())
        {
            if (textVisible)
                textLabel.setVisible(true);
            else
                progressPanel.setVisible(true);
        }
    }

    public void hideAll()
    {
        // textVisible is left unchanged so that showCurrent can later restore the same view.
        progressPanel.setVisible(false);
        textLabel.setVisible(false);
    }

    public void setProgress(String status, double value, boolean spin, int level)
    {
        if (level >= currentLevel())
        {
            progressLabel.setText(status);
            // A negative value switches the bar to indeterminate mode. Otherwise the value is
            // scaled and truncated, so 0.4567 becomes 456.
            if (value < 0)
                progressBar.setIndeterminate(true);
            else
            {
                progressBar.setValue((int) (value * 1000));
                progressBar.setIndeterminate(false);
            }

            showProgress();

            // With spin set, the wait icon shows while the value is below 1, and the default icon
            // returns at 1 or above.
            if (spin)
            {
                if (value < 1)
                {
                    currentIcon = waitIcon;
                    iconPanel.repaint();
                }
                else
                {
                    currentIcon = defaultIcon;
                    iconPanel.repaint();
                }
            }
        }
    }

    public void setStatus(String status, boolean spin, int level)
    {
        if (level >= currentLevel())
        {
            // Only the label changes; the bar keeps its previous value and mode.
            progressLabel.setText(status);
            showProgress();

            if (spin)
            {
                currentIcon = waitIcon;
                iconPanel.repaint();
            }
        }
    }

    public void setProgressValue(double value, int level)
    {
        if (level >= currentLevel())
        {
            if (value < 0)
                progressBar.setIndeterminate(true);
            else
            {
                progressBar.setValue((int) (value * 1000));
                progressBar.setIndeterminate(false);
            }
            showProgress();

            // Only a value of exactly 1.0 restores the default icon; values above 1 leave the
            // current icon.
            if (value == 1.0)
            {
                currentIcon = defaultIcon;
                iconPanel.repaint();
            }
        }
    }

    public void setText(String text, int level)
    {
        if (level >= currentLevel())
        {
            textLabel.setText(text);
            showText();
        }
    }

    public void setIcon(ImageIcon icon)
    {
        // The icon becomes both the one shown now and the one restored after waiting ends.
        this.defaultIcon = icon;
        currentIcon = icon;
        iconPanel.repaint();

    }

    /**
     * Shows a temporary message instead of the standard text or progress display
     */
    public void showMessage(String message, int timeout)
    {
        // Any earlier timer is stopped first so that it cannot hide this new message early. The
        // new timer fires once, after timeout milliseconds.
        if (hideTimer != null)
            hideTimer.stop();
        hideTimer = new Timer(timeout, new HideMessageListener(this));
        hideAll();
        messageLabel.setText(message);
        messageLabel.setVisible(true);
        hideTimer.setRepeats(false);
        hideTimer.start();
    }

}
