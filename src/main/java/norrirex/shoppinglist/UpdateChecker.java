/*
 * Background task that fetches the update file from the resolved server address. If the returned
 * text differs from both known app name constants and the response body is not blank, it schedules
 * an UpdateDialogTask on the Swing event thread. The same client is passed on so the dialog can
 * show its body. Any exception is only printed.
 */
package norrirex.shoppinglist;

import javax.swing.SwingUtilities;

class UpdateChecker implements Runnable {
	final ShoppingList shoppingList;

	UpdateChecker(ShoppingList l) {
		shoppingList= l;
	}

	@Override
	public void run() {
		try {
			HttpClient client= new HttpClient();
			String updateLink= client.fetch(
					ServerUrls.resolve(ShoppingList.updateBaseUrl
						+ "/"
						+ ShoppingList.menuUpdateFile));
			if (!updateLink.equals(ShoppingList.appNameV4)
					&& !updateLink
							.equals(ShoppingList.appNameV343)) {
				if (!client.getBody().trim().equals("")) {
					// The dialog is built later on the event thread, not on this background
					// thread.
					SwingUtilities.invokeLater(new UpdateDialogTask(
									this, client));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Done check update");
	}
}
