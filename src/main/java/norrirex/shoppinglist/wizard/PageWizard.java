/*
 * Drives a CardLayout wizard whose pages are JPanels that also implement WizardPage. Each page is
 * registered under its insertion index, which serves as both card name and hashtable key.
 * Navigation skips any page whose isApplicable returns false, and each page shown gets an onShow
 * call. isApplicable is queried again on every isFirst, isLast, showNext and showPrevious call, so
 * any side effects a page has there run repeatedly.
 */
package norrirex.shoppinglist.wizard;

import java.awt.CardLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

import norrirex.shoppinglist.setup.WizardSettings;

public class PageWizard extends CardLayout {

    int currentIndex = 0;
    Hashtable pages = new Hashtable();
    JPanel container;

    // Pages are keyed by their insertion index, which is also their card name
    public void addPage(JPanel container, JPanel page) {
        // Only the container from the latest call is kept, so all pages must share one container.
        this.container = container;
        int index = pages.size();
        container.add(page,String.valueOf(index));
        pages.put(new Integer(index),page);
        page.setBackground(WizardSettings.noteBackground);
    }

    public void showPage(int pageIndex) {
        currentIndex = pageIndex;
        show(container,String.valueOf(pageIndex));
        getPage(pageIndex).onShow();
    }

    public void showFirst() {
        showPage(findFirstApplicable());
    }

    private int findLastApplicable() {
        int pageIndex = pages.size() - 1;
        while (pageIndex > 0 && ! getPage(pageIndex).isApplicable()) {
            pageIndex--;
        }
        return pageIndex;
    }

    private int findFirstApplicable() {
        int pageIndex = 0;
        while (pageIndex < pages.size() && ! getPage(pageIndex).isApplicable()) {
            pageIndex++;
        }
        return pageIndex;
    }

    public void showNext() {
        if (currentIndex == findLastApplicable()) {
            return;
        }
        int pageIndex = currentIndex + 1;
        // Example: with pages 0 to 3, current page 1 and page 2 not applicable, page 2 is skipped
        // and page 3 is shown. The scan never goes past the last applicable page.
        while (pageIndex < findLastApplicable() && !getPage(pageIndex).isApplicable())   {
            pageIndex++;
        }
        showPage(pageIndex);
    }

    public void showPrevious() {
        if (currentIndex == findFirstApplicable()) {
            return;
        }
        int pageIndex = currentIndex - 1;
        // Scans backwards but stops at page 0 even if that page is not applicable.
        while (pageIndex > 0 && ! getPage(pageIndex).isApplicable()) {
            pageIndex--;
        }
        showPage(pageIndex);
    }

    public boolean isFirst() {
        return (currentIndex == findFirstApplicable());
    }

    public boolean isLast() {
        return (currentIndex == findLastApplicable());
    }

    public WizardPage getPage(int index) {
        // Throws ClassCastException if the stored panel does not implement WizardPage, and returns
        // null for an index that was never added.
        return (WizardPage)pages.get(new Integer(index));
    }

    public WizardPage getCurrentPage() {
        return getPage(currentIndex);
    }

}
