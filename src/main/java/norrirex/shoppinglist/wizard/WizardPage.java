/*
 * Contract every wizard page implements; PageWizard calls isApplicable and onShow.
 */
package norrirex.shoppinglist.wizard;

public interface WizardPage {

    boolean isApplicable();

    String getExplanation();

    Object getValue();

    boolean checkInput();

    void onShow();

}
