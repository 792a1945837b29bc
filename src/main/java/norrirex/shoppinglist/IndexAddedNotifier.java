/*
 * Event-thread task that announces a single inserted row, at the stored index, to the search
 * result model's listeners.
 */
package norrirex.shoppinglist;

class IndexAddedNotifier implements Runnable {
    final int index;
    final SearchResultsModel list;

    IndexAddedNotifier(SearchResultsModel list, int index) {
        this.list = list;
        this.index = index;
    }
    public void run() {
        list.fireIntervalAdded(this, index, index);
    }
}
