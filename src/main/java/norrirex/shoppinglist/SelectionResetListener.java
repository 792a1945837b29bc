/*
 * On any action event, clears the calendar panel's table selection, resets the table, then updates
 * the date and key labels from the table's texts.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionResetListener implements ActionListener {

  final CalendarPanel screen;

  SelectionResetListener(CalendarPanel screen) {
    this.screen = screen;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    screen.table.clearSelection();
    screen.table.reset();
    screen.dateLabel.setText(screen.table.getDateText());
    screen.keyLabel.setText(screen.table.getKeyText());
  }
  
}
