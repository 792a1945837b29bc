/*
 * Opens the purchase page in the user's browser with optional query parameters. The static
 * openBuyNowPage is shared, so this listener, BuyNowListener and DialogHelper all take one path.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

class BuyNowAction implements ActionListener {
	
	/**
	 * With a build tag T and registration number R the suffix is ?track=T&regNum=R; with only R it
	 * is ?regNum=R; with neither it is empty. Both values are URL-encoded as UTF-8.
	 */
	public static void openBuyNowPage() {
		StringWriter out = new StringWriter();
		StringWriter err = new StringWriter();
		String parameters = "";
		try {
			parameters = ShoppingList.readBuildTag();
			if (!"".equals(parameters)) {
				parameters = "?track=" + URLEncoder.encode(parameters, "UTF-8");
			}
			String registrationNumber = ShoppingList.getPreference("rNum");
			if (registrationNumber != null && !registrationNumber.equals("")) {
				if (parameters.equals("")) {
					parameters = "?regNum=" + URLEncoder.encode(registrationNumber, "UTF-8");
				} else {
					parameters += ("&regNum=" + URLEncoder.encode(registrationNumber, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		
		// The error dialog appears only when opening fails and the error stream captured text; a
		// failure with no error output is silent.
		if (!AppUtils.openUrl(ShoppingList.websiteUrl+"/"+ShoppingList.buyNowPage+ parameters, out, err) &&
				!err.toString().equals("")) {
			System.err.println("Buy now: error opening browser");
			System.err.println(err.toString());
			JOptionPane.showMessageDialog(null, Messages
					.getMessage("errorOpeningBrowserBuyNowMss"));
		} 
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		openBuyNowPage();
	}
}
