/*
 * Runnable that HttpClient.showBodyIfNotEmpty queues on the Swing event thread. It shows the reply
 * body as a warning dialog inside an HTML block 400 pixels wide, so long text wraps.
 */
package norrirex.shoppinglist;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

	class MessageDialogTask implements Runnable
	{
		final HttpClient owner;
		
		MessageDialogTask(HttpClient h)
		{
			owner = h;
		}

		public void run()
		{
			JOptionPane.showMessageDialog(null,
				new JLabel("<HTML><DIV style=\"width:400px\">" + owner.getBody()),
				Messages.getMessage("messageFromServerTitle"),
				JOptionPane.WARNING_MESSAGE);
		}
		}
