/*
 * A Runnable that posts one barcode entry to the barcode lookup service with action "add". It
 * reads the trimmed product, brand and size fields, the stored credentials, the lookup panel's
 * selected index and the locale and edition codes, and URL-encodes each value into a form body.
 * Any exception, whether from encoding or from the request, is printed and swallowed, so the
 * caller gets no result or error signal.
 */
package norrirex.shoppinglist;

import java.net.URLEncoder;

import javax.swing.JTextField;

class AddItemTask implements Runnable {

	final BarcodeLookupPanel owner;
	final String barcode;
	final JTextField productField, brandField, sizeField;
	
	AddItemTask(BarcodeLookupPanel m, String b, 
			JTextField f1, JTextField f2, JTextField f3) {
		owner = m;
		barcode = b;
		productField = f1;
		brandField = f2;
		sizeField = f3;
	}

	public void run() {
		try {
			HttpClient http = new HttpClient();

			// The credentials are read from preferences on every run, so a changed preference
			// applies to the next task.
			String contId = ShoppingList.getPreference("DBcontId");
			String p = ShoppingList.getPreference("DBpassword");

			String uid_pass = "contId=" + URLEncoder.encode(contId, "UTF-8");
			uid_pass += "&p=" + URLEncoder.encode(p, "UTF-8");

			String msg = "action=" + URLEncoder.encode("add", "UTF-8");
			msg += "&" + uid_pass;
			msg += "&barcode=" + URLEncoder.encode(barcode, "UTF-8");
			msg += "&product=" + URLEncoder.encode(productField.getText().trim(), "UTF-8");
			msg += "&brand=" + URLEncoder.encode(brandField.getText().trim(), "UTF-8");
			msg += "&size=" + URLEncoder.encode(sizeField.getText().trim(), "UTF-8");
			// Indices of 100000 or more are sent as -1; for example, 100000 becomes itemId=-1,
			// while 42 or -1 is sent unchanged.
			msg += "&itemId=" + URLEncoder.encode(
					(owner.selectedIndex >= 100000? "-1": String.valueOf(owner.selectedIndex)), "UTF-8");

			msg += "&locale=" + URLEncoder.encode(Messages.getMessage("locale"), "UTF-8");
			msg += "&SLLocale=" + URLEncoder.encode(owner.article.getInfo().getLocale().getLanguage(), "UTF-8");
			msg += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

			http.fetchWithData(BarcodeLookupPanel.getBarcodeUrl(), msg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
