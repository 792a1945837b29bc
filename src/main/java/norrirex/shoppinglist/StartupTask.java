/*
 * Prepares the application before the main window exists. It applies the platform look and feel
 * and makes sure the data folder exists. It sends standard output and error to a log file there,
 * replaces the option pane icons, and exits if the edition-two beta has expired. Finally it
 * initialises the application and runs the installation step. A crashcheck marker file is created
 * on each start; when both the marker and the log are found at start, the log is kept as
 * stdouterr_old.txt before a new one is opened.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

class StartupTask implements Runnable {

    @Override
    public void run(){
        try{
            // Look-and-feel failures are ignored, so Swing keeps its default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }catch(UnsupportedLookAndFeelException e) { }
        catch(IllegalAccessException e2){ }
        catch(ClassNotFoundException e3){  }
        catch(InstantiationException e4){ }

        // Create the support folder if it doesn't exist already
        File dataFolder=new File(Messages.getDataFolder());

        // Only a missing folder is created, and mkdir makes just the last directory. If creation
        // fails, a message is shown and the program exits with status 1.
        if(!dataFolder.exists())if(!dataFolder.mkdir()){
            AppUtils.showMessage(Messages.getMessage("appSupportFolderCreationFailedMss"));
            System.exit(1);
        }
        if (ShoppingList.enabled){
            try{
                File out_err=new File(Messages.getDataFolderPath()+"stdouterr.txt");
                File crash=new File(Messages.getDataFolderPath()+"crashcheck");
                // The previous log is moved aside only when the crash marker is also present;
                // otherwise the new FileOutputStream truncates it.
                if (crash.exists()&&out_err.exists()){
                    File oldfile=new File(Messages.getDataFolderPath()+"stdouterr_old.txt");
                    if (oldfile.exists())oldfile.delete();
                    out_err.renameTo(oldfile);
                }
                crash.createNewFile();
                AppUtils.createFileIfAbsent(out_err);
                // From here on, all System.out and System.err output goes to this file, including
                // printStackTrace calls elsewhere.
                PrintStream ps=new PrintStream(new FileOutputStream(out_err));
                System.setOut(ps);
                System.setErr(ps);
                System.out.println(     DateFormat.getDateInstance().format(new Date())   );

                System.out.println("Data folder: "+Messages.getDataFolder());
                System.out.println("App folder: "+Messages.appSupportFolder);
                System.out.println("Java version: "+System.getProperty("java.version"));
                System.out.println("Java specification version: "+System.getProperty("java.specification.version"));

                // The build string is also stored in ShoppingList.tempValue, where other code can
                // read it.
                String version="28";
                ShoppingList.tempValue = version;
                System.out.println(ShoppingList.appNameV4+", build "+ShoppingList.tempValue);
                System.out.println("International version");
                System.out.println("OS name: "+System.getProperty("os.name"));
                System.out.println("OS arch: "+System.getProperty("os.arch"));
                System.out.println("OS version: "+System.getProperty("os.version"));
            }catch(Exception e){e.printStackTrace();}
        }

        ImageIcon icon=new ImageIcon(Toolkit.getDefaultToolkit().getImage
        (ClassLoader.getSystemResource("Images/warning.png")));
        // The same warning image replaces all four standard option pane icons.
        UIManager.put("OptionPane.errorIcon",icon);
        UIManager.put("OptionPane.informationIcon",icon);
        UIManager.put("OptionPane.warningIcon",icon);
        UIManager.put("OptionPane.questionIcon",icon);


        // Expiry applies only when edition two is enabled and the current time is past a fixed
        // cutoff. The crash marker and old log are then deleted, so the next start does not rotate
        // the log, and the program exits with status 0.
        boolean expired=AppEdition.isEditionTwoEnabled()&&new GregorianCalendar(2010,GregorianCalendar.DECEMBER,31).getTime().getTime()<
        new Date().getTime();
        if (expired){
            JOptionPane.showMessageDialog(null, "This beta version has expired.");
            File out_err=new File(Messages.getDataFolderPath()+"crashcheck");
            if (out_err.exists())out_err.delete();
            File oldfile=new File(Messages.getDataFolderPath()+"stdouterr_old.txt");
            if (oldfile.exists())oldfile.delete();
            System.exit(0);
        }

        // Initialisation starts only after logging and the expiry check are done.
        ShoppingList.initApplication();
        Messages.runInstallation();
    }

}
