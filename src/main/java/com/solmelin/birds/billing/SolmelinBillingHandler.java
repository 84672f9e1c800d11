/*
 * Handler for billing messages that passes each one on to the base Handler unchanged.
 */
package com.solmelin.birds.billing;

import android.os.Handler;
import android.os.Message;

public class SolmelinBillingHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
