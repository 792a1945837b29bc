/*
 * Event-thread task that builds the update page address and shows the fetched body in a link
 * dialog. The address is the site URL plus the update page. The query has an optional track
 * parameter and, for registered users, a regNum parameter, each value URL-encoded as UTF-8.
 */
package norrirex.shoppinglist;

import java.net.URLEncoder;

class UpdateDialogTask implements Runnable {
	final HttpClient fetcher;
	final UpdateChecker checker;

	UpdateDialogTask(UpdateChecker c, HttpClient fetcher) {
		this.checker= c;
		this.fetcher= fetcher;
	}

	@Override
	public void run() {
		try {
			String strTag= ShoppingList.readBuildTag();
			// With tag "abc" this adds "track=abc&". With no tag and no registration, the address
			// ends in a bare "?".
			if (!"".equals(strTag)) {
				strTag= "track="
					+ URLEncoder.encode(strTag, "UTF-8")
					+ "&";
			}
			String strUpdate= ShoppingList.siteUrl
				+ "/"
				+ ShoppingList.updateMenuPage
				+ "?"
				+ strTag;
			if (ShoppingList.isRegistered()) {
				strUpdate+= "regNum="
					+ URLEncoder.encode(
							ShoppingList.getPreference("rNum"),
							"UTF-8");
			}

			AppUtils.showLinkDialog(null, fetcher
					.getBody(), Messages
					.getMessage("messageFromServerTitle"),
					Messages
							.getMessage("updateNowButton"),
					strUpdate,
					"Software update: error opening "
						+ "browser");
		} catch (Exception ue) {
			ue.printStackTrace();
		}
		System.out.println("Done check update dialog");
	}
}
