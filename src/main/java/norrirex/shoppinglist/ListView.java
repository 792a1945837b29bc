/*
 * Contract for a view that shows pages by URL and exposes its title, status, viewport size, reload
 * and close.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.net.URL;

public interface ListView {
	
	public Dimension getViewportSize();
	public void setTitle(String title);
	public void setStatus(String status);
	public void showPage(URL url);
	public void reload();
	public void close();
}
