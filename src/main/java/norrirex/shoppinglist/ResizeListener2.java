/*
 * Passes component resize events on to window.relayout(), but only while the window's resizing
 * flag is set; shown events are ignored.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener2 extends ComponentAdapter 
{
   final MainWindow window;
   
   ResizeListener2(MainWindow parent)
   {
      this.window = parent;
   }   
   
   public void componentShown(ComponentEvent e) { }
   public void componentResized(ComponentEvent e) 
   {
         if (window.resizing) {
            window.relayout();
         }
   }
}
