/*
 * Shows a message in an option dialog whose first button opens the purchase page and whose second
 * just dismisses it.
 */
package norrirex.shoppinglist;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DialogHelper {
	public static void showNotYetDialog(String message) {
		showPurchaseDialog(message, Messages.getMessage("notYetButton"));
	}
	public static void showPurchaseDialog(String message, String rejectText) {
		String buyText = null;
		// In edition two the first button is labelled for a license key, but it opens the same
		// page.
		if (AppEdition.isEditionTwoEnabled()) {
			buyText = Messages.getMessage("getLicenseKeyButton");
		} else {
			buyText = Messages.getMessage("buyNowButton");
		}
		String[] options = {
				buyText,
				rejectText
			};
		// The DIV fixes the label width at 400 pixels, so long messages wrap.
		JLabel label = new JLabel("<HTML><DIV style=\"width:400px\">" + message);
		int result = JOptionPane.showOptionDialog(null,
				label,
				null,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				null,
				options,
				buyText);
		// Only the first custom button returns YES_OPTION; the second button or closing does
		// nothing.
		if (result == JOptionPane.YES_OPTION) {
			BuyNowAction.openBuyNowPage();
		}
	}

}
