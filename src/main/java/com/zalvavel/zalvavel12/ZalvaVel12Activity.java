/*
 * Ties the activity lifecycle to the game thread: on shutdown it waits for the thread kept in
 * ThreadStateHolder and clears it, and bX's state is saved and restored as bytes under one Bundle
 * key.
 */
package com.zalvavel.zalvavel12;

import android.os.Bundle;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.ThreadStateHolder;

public class ZalvaVel12Activity extends AndroidBridgeActivity {

	@Override
	protected void U() {
		Thread t = ThreadStateHolder.getThread();
		boolean retry = true;
		// Wait for the game thread to finish, then drop the static references to it
		while (retry) {
			try {
				// An interrupt restarts the join, so the references are cleared only after the
				// thread has ended.
				t.join();
				retry = false;
				ThreadStateHolder.setThread(null);
				ThreadStateHolder.activeState = null;
			} catch (InterruptedException e) {
				// Nothing to do
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if(bX instanceof ThreadStateHolder) {
			((ThreadStateHolder) bX).restoreState(new ByteArrayInputStream(state.getByteArray("savedInstance")));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(bX instanceof ThreadStateHolder) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			((ThreadStateHolder) bX).saveState(b);
			outState.putByteArray("savedInstance", b.toByteArray());
		}
	}

}
