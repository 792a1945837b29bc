/*
 * Shows tips one at a time from tips.txt in the localized help folder and resumes where the last
 * session stopped, using the nextTipNumber preference. The constructor builds the frame, and
 * openTips() moves the shared tipReader past the last tip shown. Each show() then reads the next
 * non-blank line whose edition prefix matches, stores that line's number, and reopens the file at
 * the end. Escape, the Hide button and loss of focus hide the frame, and the Next button calls
 * show() again.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Frame used to display tips.
 */
public class TipFrame extends JFrame
{
	LineNumberReader tipReader;
	JTextArea tipArea;
	Icon icon;
	JFrame owner;
	File tipFile = new File(Messages.getDataFolderPath() + "doc" + File.separator + Messages.getMessage("helpDirectory"),"tips.txt");

	/** 
	 *  Initialize the screen tip and show the window in the middle of the window passed as parameter.
	 * 
	 *  @param owner The screen tip frame owner.
	 */
	public TipFrame(
		JFrame owner) throws IOException
	{
		super(Messages.getMessage("tip"));

		this.owner = owner;

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);

		((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke,"hideTip");

		((JComponent)getContentPane()).getActionMap().put("hideTip",new HideTipAction(this));

		addWindowFocusListener(new TipFocusListener(this));

		GridBagPanel panel = new GridBagPanel();

		icon = AppUtils.loadIcon("tip.png");
		panel.addWithMarginsAnchored(new IconPanel(icon),0,0,1,1,5,5,0,0,GridBagConstraints.NONE,GridBagConstraints.NORTH);

		tipArea = new SizedTextArea("",300,true);
		tipArea.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		// Must run after tipArea exists, because it writes into the area.
		openTips();
		panel.addWithMargins(new JScrollPane(tipArea),1,0,2,1,5,5,1.0,1.0,GridBagConstraints.BOTH);

		JButton hideButton = new JButton(Messages.getMessage("hideButton"));

		hideButton.addActionListener(new HideTipListener(this));
		panel.addWithMargins(hideButton,1,1,1,1,5,5,1.0,0,GridBagConstraints.NONE);

		JButton button = new JButton(Messages.getMessage("nextTipButton"));

		button.addActionListener(new NextTipListener(this));
		getRootPane().setDefaultButton(button);
		panel.addWithMargins(button,2,1,1,1,5,5,1.0,0,GridBagConstraints.NONE);

		getContentPane().add(panel);

		// Position is computed from the owner's size only, not its screen location: an owner of
		// 1000x600 gives (300,200).
		setLocation((owner.getWidth() - 400) / 2,(owner.getHeight() - 200) / 2);
		setSize(400,200);
	}

	private void openTips() throws IOException
	{
		tipReader = new LineNumberReader(new InputStreamReader(new FileInputStream(tipFile),Charset.forName("UTF-8")));

		int nextTipNumber = Integer.parseInt(ShoppingList.getPreference("nextTipNumber"));
		String line = tipReader.readLine();

		while(tipReader.getLineNumber() != nextTipNumber && line != null)
		{
			tipArea.setText(stripTipPrefix(line));

			line = tipReader.readLine();
		}
	}

	/** 
	 *  Override the super.show() method to display a new tip.
	 */
	public void show()
	{
		try
		{
			tipArea.setText(readNextTip());
			super.show();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	private String readNextTip() throws IOException
	{
		String line = "";

		while(line != null && (line.trim().equals("") || !matchesEdition(line)))
		{
			line = tipReader.readLine();

			if(line == null)
			{
				tipReader.close();
				tipReader = new LineNumberReader(new InputStreamReader(new FileInputStream(tipFile),Charset.forName("UTF-8")));
				line = tipReader.readLine();
			}
		}

		// Storing the shown tip's line number lets openTips() resume just after it.
		ShoppingList.setPreference("nextTipNumber",String.valueOf(tipReader.getLineNumber()));
		ShoppingList.savePreferences();

		return stripTipPrefix(line);
	}

	private boolean matchesEdition(
		String line)
	{
		// Text before the first colon lists edition codes and is matched by substring, so
		// "AB:text" matches the code "A" or "B"; a line with no colon matches every edition.
		int colon = line.indexOf(":");

		if(colon == -1)
			return true;
		else if(line.substring(0,colon).indexOf(AppEdition.getMenuEditionCode()) >= 0)
			return true;

		return false;
	}

	/**
	 * Drops everything up to and including the first colon; a null line is returned unchanged.
	 */
	private String stripTipPrefix(String line)
	{
		if(line != null)
		{
			int colon = line.indexOf(":");

			if(colon == -1)
				return line;

			return line.substring(colon + 1);
		}

		return line;
	}
}
