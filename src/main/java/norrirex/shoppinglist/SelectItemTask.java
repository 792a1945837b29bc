/*
 * A Runnable that posts a "select" action to the barcode URL, with the caller's parameters, the
 * lookup panel's imported barcode and the locale and edition codes; any exception is printed and
 * swallowed.
 */
package norrirex.shoppinglist;

import java.net.URLEncoder;

class SelectItemTask implements Runnable {

	final BarcodeLookupPanel owner;

	SelectItemTask(BarcodeLookupPanel m, String params1) { 
		owner = m; 
		params = params1; 
	}
	final String params;

	public void run() {
		try {
			HttpClient http = new HttpClient();

			String msg = "action=" + URLEncoder.encode("select", "UTF-8");
			// params is appended as given, so it must already be URL-encoded, like the contId and
			// p pair that AddItemTask builds.
			msg += "&" + params;
			msg += "&index=" + URLEncoder.encode(owner.importedBarcode.barcode, "UTF-8");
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
