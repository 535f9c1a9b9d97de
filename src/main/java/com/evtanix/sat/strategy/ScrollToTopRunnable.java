/*
 * Scrolls the fragment's scroll view back to the top-left; the callback posts it once both lists
 * have loaded.
 */
package com.evtanix.sat.strategy;

final class ScrollToTopRunnable implements Runnable {
	final StrategyFragment fragment;

    ScrollToTopRunnable(StrategyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.scrollView.scrollTo(0, 0);
    }
}
