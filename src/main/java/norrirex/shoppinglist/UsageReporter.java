/*
 * Background task that sends one request to the resolved install address, with the menu edition,
 * the fixed version "4_0" and, if the build tag is not empty, a track value. The response is
 * ignored, and failures are only printed.
 */
package norrirex.shoppinglist;

import java.net.URLEncoder;

class UsageReporter implements Runnable {

	@Override
	public void run() {
		HttpClient client= new HttpClient();
		try {
			String address= ServerUrls.resolve("http://www.shoplist.example/newInst.txt") + "?edition="
				+ URLEncoder.encode(AppEdition.getMenuEditionName(),
						"UTF-8") + "&version="
				+ URLEncoder.encode("4_0",
						"UTF-8");
			String tag= ShoppingList.readBuildTag();
			if (!tag.equals("")) {
				address+= "&track="
					+ URLEncoder.encode(tag, "UTF-8");
			}
			client.fetch(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
