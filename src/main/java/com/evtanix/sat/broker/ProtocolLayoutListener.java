package com.evtanix.sat.broker;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evtanix.sat.R;

/**
 * Splits the protocol label across two views when it does not fit on one line.
 */
final class ProtocolLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final BindBrokerFragment owner;

	ProtocolLayoutListener(BindBrokerFragment bindBrokerFragment) {
		this.owner = bindBrokerFragment;
	}

	@Override
	public final void onGlobalLayout() {
		if (owner.isAdded()) {
			// The split is done once: setting the text lays the view out again.
			owner.protocolLink.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			String protocol = owner.getString(R.string.broker_protocol);
			// Estimates characters per line as width over text size, e.g. 300 px at 30 px gives 10
			// characters.
			int width = (int) (owner.protocolLink.getWidth() / owner.protocolLink.getTextSize());
			int length = protocol.length();
			
			// text longer than one line: move the rest into the tail view
			if (width < length) {
				owner.protocolTail.setVisibility(View.VISIBLE);
				owner.protocolTail.setOnClickListener(owner);
				owner.protocolLink.setText(protocol.substring(0, width));
				owner.protocolTail.setText(protocol.substring(width, length));
			}
		}
	}
}
