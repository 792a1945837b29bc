/*
 * Lets the user pick a folder and writes its path into a text field. The chooser starts at the
 * field's current text, or at the given default file when the field is blank. The field changes
 * only when the user approves a choice.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

class FileChooserListener implements ActionListener{

    File file;
    JTextField jf;
    final ShoppingList owner;

    public FileChooserListener(ShoppingList jf,File file,JTextField jf2){
        this.owner=jf;
        this.file=file;
        this.jf=jf2;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        JFileChooser fileChooser=new JFileChooser();

// On macOS, keeps the chooser from browsing into packages and application bundles, which the
// platform shows as folders.
if(Messages.isMacOs()){
  fileChooser.putClientProperty("JFileChooser.packageIsTraversable", "never");
  fileChooser.putClientProperty("JFileChooser.appBundleIsTraversable", "never");
}

        // Blank or whitespace-only text falls back to the default file; if that is also null, the
        // chooser keeps its own start location.
        if(jf.getText().trim().equals("")){
            if(file!=null)fileChooser.setSelectedFile(file);
        }
        else fileChooser.setSelectedFile(new File(jf.getText()));

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if(fileChooser.showDialog(null,Messages.getMessage("selectButton"))==JFileChooser.APPROVE_OPTION)
        jf.setText(fileChooser.getSelectedFile().toString());
    }

};
