/*
 * Builds a modal dialog with one row per allowed cookbook slot, each row having a toggle button
 * and a public checkbox, followed by checkboxes for supermarket and shopping list sync and a
 * status line. The constructor loads the synced cookbooks and template records from the dialog
 * helper once. syncRecord, unsyncRecord and changeRecordOption each ask the user to confirm before
 * asking the helper to change stored records. updateStatusMessage and syncTemplateRecord share one
 * test, any synced cookbook or either checkbox selected, to decide whether the template record
 * should exist. isCompleted tells whether setup finished, since a failed setup leaves the dialog
 * partly built.
 */
package norrirex.shoppinglist;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/** Initiates synchronization with the main database and shows records in an existing or nonexisting status
 */
@SuppressWarnings("serial")
public class SyncDialog extends JDialog {
		RecordData[] records;
		private RecordData[] templateRecords;
		SyncRowPanel[] cookbookViews;
		JCheckBox[] publicChecks;
		private JCheckBox shoppingListCheck;
		private JCheckBox supermarketCheck;
		JButton[] syncButtons;
		private JLabel statusLabel;
		
		/**
		 * Set only after every step of the constructor succeeds; stays false when any step throws.
		 */
		private boolean completed = false;
		
		public SyncDialog (boolean syncSupermarket, boolean syncShoppingList) {
			super(new JFrame(), Messages.getMessage("syncCookbooksTitle"), true);
			try {
				// Obtain existing cookbook records
				RecordData[] existing = ShoppingList.getDialogHelper().getSyncedCookbooks();
				
				templateRecords = ShoppingList.getDialogHelper().getTemplateRecords();
				// Allocate array of proper size
				int maxCookbooks = ShoppingList.getDialogHelper().getMaxRecordCount() - 1;
				if (maxCookbooks < 0) {
					throw new Exception("Error determining the number of cookbooks allowed: " + maxCookbooks);
				}
				records = new RecordData[maxCookbooks];
				// Copies existing records into slots in order; with 3 slots and 1 existing record,
				// slots 1 and 2 stay null, and existing records beyond the slot count are dropped.
				for (int i = 0; i < records.length; i++) {
					if (existing.length > i) {
						records[i] = existing[i];
					} else {
						records[i] = null;
					}
				}
				cookbookViews = new SyncRowPanel[records.length];
				publicChecks = new JCheckBox[records.length];
				syncButtons = new JButton[records.length];
				
				GridBagPanel mainPanel = new GridBagPanel();
				mainPanel.setOpaque(true);
				
				// Create panel with cookbook status
				GridBagPanel cookbookPanel = new GridBagPanel();
				
				for (int i = 0; i < records.length; i++) {
					publicChecks[i] = new JCheckBox(Messages.getMessage("public"));
					publicChecks[i].setToolTipText(Messages.getMessage("publicSyncCheckboxTip"));
					// A filled slot shows the record name, an unsynchronize button and the
					// record's synced flag in the public box; an empty slot gets a synchronize
					// button and an unchecked box.
					if (records[i] != null) {
						cookbookViews[i] = 
							new SyncRowPanel(this, records[i].getName(), 200);
						syncButtons[i] = new JButton(Messages.getMessage("unsynchronizeButtonText"));
						syncButtons[i].setToolTipText(Messages.getMessage("unsynchronizeButtonTip"));
						publicChecks[i].setSelected(records[i].isSynced());
					} else {
						cookbookViews[i] = new SyncRowPanel(this, null, 200);
						syncButtons[i] = new JButton(Messages.getMessage("synchronizeButtonText"));
						syncButtons[i].setToolTipText(Messages.getMessage("synchronizeButtonTip"));
						publicChecks[i].setSelected(false);
					}
					// Both controls of a row carry the row index as their action command, so row 2
					// gets "2" and a listener can tell the rows apart.
					syncButtons[i].setActionCommand(String.valueOf(i));
					syncButtons[i].addActionListener(new SyncToggleListener(this));
					publicChecks[i].setActionCommand(String.valueOf(i));
					publicChecks[i].addActionListener(new SyncCheckBoxListener(this));
					cookbookPanel.addWithMargins(cookbookViews[i], 0, i, 1, 1, 5, 2, 0, 1, 2);
					cookbookPanel.addWithMargins(syncButtons[i], 2, i, 1, 1, 5, 2, 0, 1, 
							0);
				}
				statusLabel = new JLabel();
				supermarketCheck = new JCheckBox(Messages.getMessage("syncSupermarketPrompt"));
				supermarketCheck.setSelected(syncSupermarket);
				supermarketCheck.addActionListener(new RefreshActionListener3(this));
				shoppingListCheck = new JCheckBox(Messages.getMessage("syncShoppingListPrompt"));
				shoppingListCheck.setSelected(syncShoppingList);
				shoppingListCheck.addActionListener(new ReloadActionListener(this));
				// The three extra controls take the rows below the last cookbook row:
				// records.length, records.length + 1 and records.length + 2.
				cookbookPanel.addWithMargins(supermarketCheck, 0, records.length, 3, 1, 5, 5, 1, 1, 2);
				cookbookPanel.addWithMargins(shoppingListCheck, 0, records.length + 1, 3, 1, 5, 5, 1, 1, 2);
				cookbookPanel.addWithMargins(statusLabel, 0, records.length + 2, 3, 1, 5, 5, 1, 1, 2);
				
				mainPanel.addWithMargins(new JLabel(Messages.getMessage("selectSyncCookbooksPrompt")), 
						0, 0, 2, 1, 5, 5, 1, 0, 2);
				mainPanel.addWithMargins(cookbookPanel, 0, 1, 2, 1, 0, 10, 1, 1,
						1);
				JButton button = new JButton(Messages.getMessage("doneButton"));
				button.addActionListener(new CloseActionListener(this));
				mainPanel.addWithMargins(button, 0, 2, 
						2, 1, 5, 5, 1, 0, 0);
				setContentPane(mainPanel);
	
				Point point = ShoppingList.getWindowCenter();
				// pack runs before setLocation so getWidth and getHeight hold the real size used
				// to center the dialog on the window center.
				pack();
				setLocation(point.x - getWidth() / 2, point.y - getHeight() / 2);
				// The status text reads both checkboxes and templateRecords, so it can only be set
				// once they exist.
				updateStatusMessage();
				completed = true;
			}catch (Exception jde) {
				jde.printStackTrace();
				JOptionPane.showMessageDialog(null, 
					Messages.getMessage("errorConnectingSync"));
			}
		}

		public boolean isCompleted() {
			return completed;
		}
		
		public boolean isShoppingListChecked() {
			return shoppingListCheck.isSelected();
		}
		
		public boolean isSupermarketChecked() {
			return supermarketCheck.isSelected();
		}
		
		/**
		 * Returns false without calling the helper when the user declines; otherwise returns the
		 * helper's result for removing the record by its id.
		 */
		public boolean unsyncRecord (RecordData r) {
			if (AppUtils.showYesNo(null, 
					Messages.getMessage("unsyncRecordConfirmationMss"))) {
				return ShoppingList.getDialogHelper().removeRecord(r.getRecordId());
			}
			return false;
		}
		
		public RecordData syncRecord (String recordName, boolean isPublic) {
			// Scans every slot for a record with the same name; a match skips the prompt and
			// returns null.
			int found = 0;
			for (int i = 0; i < records.length; i++) {
				if (records[i] != null && records[i].getName().equals(recordName)) {
					found = 1;
				}
			}
			if ( found == 0 && AppUtils.showYesNo(null, 
					Messages.getMessage("syncRecordConfirmationMss"))) {
				String sender = ShoppingList.getDialogHelper().getSenderId();
				String recordDesc;
				try {
					// A failure reading the cookbook description falls back to "unknown" instead
					// of aborting the sync.
					recordDesc = Cookbook2.readCookbookName(recordName);
				} catch (Exception jde) {
					jde.printStackTrace();
					recordDesc = "unknown";
				}
				RecordData newRecord = new RecordData(sender, 
						recordName, recordDesc, 2, 
						isPublic, "0");
				if (ShoppingList.getDialogHelper().addRecord(newRecord)) {
					return newRecord;
				}
			}
			// Null covers a duplicate name, a declined prompt and a failed add.
			return null;
		}

		public boolean changeRecordOption (String recordId, boolean isPublic) {
			if (AppUtils.showYesNo(null, 
					Messages.getMessage("changeOptionRecordConfirmationMss"))) {
				return ShoppingList.getDialogHelper().changeRecordOption(recordId, isPublic);
			}
			return false;
		}
		
		public boolean hasTemplateRecords() {
			// Reflects the template records loaded at construction, not the helper's current
			// state.
			return (templateRecords.length > 0);
		} 
		
		public boolean hasSyncedCookbooks() {
			boolean any = false;
			for (int i = 0; i < records.length; i++) {
				if (records[i] != null) {
					any = true;
				}
			}
			return any;
		}
		
		public void setStatusText(String text) {
			statusLabel.setText(text);
		}
		
		/**
		 * Four cases: a template record is loaded or not, crossed with whether anything is
		 * selected for sync, which is the same test syncTemplateRecord uses to add or remove it.
		 */
		public void updateStatusMessage() {
			if (hasTemplateRecords()) {
				if (hasSyncedCookbooks() || shoppingListCheck.isSelected() ||
						supermarketCheck.isSelected()) {
					setStatusText(Messages.getMessage("templateIsSyncMss"));
				} else {
					setStatusText(Messages.getMessage("templateWillUnsyncMss"));
				}
			} else {
				if (hasSyncedCookbooks() || shoppingListCheck.isSelected() ||
						supermarketCheck.isSelected()) {
					setStatusText(Messages.getMessage("templateWillSyncMss"));
				} else {
					setStatusText(Messages.getMessage("templateIsUnsyncMss"));
				}
			}
		}
		
		/**
		 * With anything selected, adds a "T1" template record only when none of that name was
		 * loaded; with nothing selected, removes every loaded template record. Each success is
		 * logged to standard output.
		 */
		public void syncTemplateRecord() {
			if (hasSyncedCookbooks() || shoppingListCheck.isSelected() ||
					supermarketCheck.isSelected()) {
				// Sync template record
				int found = 0;
				for (int i = 0; i < templateRecords.length; i++) {
					if (templateRecords[i].getName().equals("T1")) {
						found = 1;
					}
				}
				if (found == 0) {
					String sender = ShoppingList.getDialogHelper().getSenderId();
					RecordData newRecord = new RecordData(sender, 
							"T1", Messages.getMessage("mainSupermarketItem"), 
							0, false, "0");
					if (ShoppingList.getDialogHelper().addRecord(newRecord)) {
						System.out.println("Template " + newRecord.getName() + 
								" added to synchronized records");
					}
				}
			} else {
				for (int i = 0; i < templateRecords.length; i++) {
					if (ShoppingList.getDialogHelper().removeRecord(templateRecords[i].getRecordId())) {
						System.out.println("Template " + templateRecords[i].getName() + 
								" removed from synchronized records");
					}
				}
			}
		}

	}
