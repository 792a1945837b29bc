/*
 * When run, this Runnable tells the user that a full text index is corrupted. It fills the
 * localized message's $1 with the owner's current cookbook name, read at run time.
 */
package norrirex.shoppinglist.index;

import norrirex.shoppinglist.AppUtils;
import norrirex.shoppinglist.Messages;

class CorruptionNotifier implements Runnable
{
    final FullTextIndexManager owner;

    CorruptionNotifier(FullTextIndexManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String msg = AppUtils.replaceFirst(
            Messages.getMessage("fullTextIndexCorruptedMss"),
                "$1", owner.currentCookbookName);

        AppUtils.showMessage(msg);
    }
}
