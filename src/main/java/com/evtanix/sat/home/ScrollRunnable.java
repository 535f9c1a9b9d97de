package com.evtanix.sat.home;

/**
 * Scrolls the trade tab's page back to the top once its lists are filled.
 */
final class ScrollRunnable implements Runnable {

	final HomeFragment home;

	ScrollRunnable(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void run() {
		// contentScroll must already be set on home when this runs.
		home.contentScroll.scrollTo(0, 0);
	}

}
