/*
 * Runs the later startup steps in order. It warns unregistered users of their remaining trial
 * days, starts the full-text index manager, and syncs when syncEnabled is "true". It then loads
 * the menu tree, refreshes the list preview and shows a tip window if enabled. Any exception skips
 * the remaining steps and is printed.
 */
package norrirex.shoppinglist;

import norrirex.shoppinglist.index.FullTextIndexManager;

class PostStartupTask implements Runnable {

    @Override
    public void run(){
        try{

            if(!ShoppingList.isRegistered()){
                ShoppingList.showMessage(
                                         Messages.getMessage("nbDayTrialRemainingMss1")+String.valueOf(Checksum.getRemainingTrialDays())
                                         +Messages.getMessage("nbDayTrialRemainingMss2"),60000);
            }
            ShoppingList.appModel=new FullTextIndexManager();
            ShoppingList.appModel.start();
            if("true".equals(ShoppingList.getPreference("syncEnabled"))){
                ShoppingList.getDialogHelper().setUpSync();
                SyncMenu.runSync();
            }
            ShoppingList.menuTreePanel.load();
            ShoppingList.getController().getShoppingListPanel().refreshPreview();
            // Unlike the syncEnabled check, this calls equals on the preference itself, so a
            // missing preference throws and the catch below handles it.
            if(ShoppingList.getPreference("displayTipAtStart").equals("true")){
            	new TipFrame(ShoppingList.getFrame()).show();
            }
        }catch(Exception e1){e1.printStackTrace();}
    }

}
