/*
 * Event-thread task announcing that rows 0 to count − 1 were removed; SearchResultsModel posts it
 * only when the old size was positive.
 */
package norrirex.shoppinglist;

class IndexRemovedNotifier implements Runnable {
    final int count;
    final SearchResultsModel list;

    IndexRemovedNotifier(SearchResultsModel list, int count) {
        this.list = list;
        this.count = count;
    }
    public void run() {
        list.fireIntervalRemoved(this, 0, count - 1);
    }
}
