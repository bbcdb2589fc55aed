/*
 * Animates the owner listener's list back to position 0.
 */
package co.seltanor.larder;

class ScrollToTopRunnable implements Runnable {

    final ScrollToTopClickListener owner;

    ScrollToTopRunnable(ScrollToTopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listView.smoothScrollToPosition(0);
    }
}
