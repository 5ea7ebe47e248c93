/*
 * Drives the game activity through its lifecycle with Robolectric and checks the game thread from
 * outside through the static fields of ThreadStateHolder. The frame count is never read directly:
 * frames() calls saveState and decodes its eight-byte long, so each read takes the holder's lock.
 * Every test sets up an activity before reading activeState and destroys it at the end.
 */
package com.zalvavel.zalvavel12;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ThreadStateHolder;

@RunWith(RobolectricTestRunner.class)
public class ZalvaVel12ActivityTest {

	// The frame count held in a saved state
	private static long frames(byte[] state) throws IOException {
		// readLong takes the first eight bytes as a big-endian long, so a state shorter than eight
		// bytes throws EOFException.
		return new DataInputStream(new ByteArrayInputStream(state)).readLong();
	}

	// The frame count of the running game, read through its saved state
	private static long frames() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ThreadStateHolder.activeState.saveState(b);
		return frames(b.toByteArray());
	}

	/**
	 * Polls every 5 ms until the game thread has counted at least count frames. At 20 ms a frame,
	 * 50 frames take about a second.
	 */
	private static void runFrames(long count) throws Exception {
		while (frames() < count) {
			Thread.sleep(5);
		}
	}

	@Test
	public void launch() {
		ActivityController<ZalvaVel12Activity> app = Robolectric.buildActivity(ZalvaVel12Activity.class).setup();
		Thread game = ThreadStateHolder.getThread();
		assertTrue(game.isAlive());
		// The holder is the thread itself, because its constructor stores itself both as the
		// thread and as activeState.
		assertSame(game, ThreadStateHolder.activeState);
		app.pause().stop().destroy();
	}

	@Test
	public void saveAndRestoreGoesOnFromTheSavedFrame() throws Exception {
		ActivityController<ZalvaVel12Activity> first = Robolectric.buildActivity(ZalvaVel12Activity.class).setup();
		runFrames(50);
		Bundle state = new Bundle();
		first.pause().stop().saveInstanceState(state).destroy();
		long saved = frames(state.getByteArray("savedInstance"));

		ActivityController<ZalvaVel12Activity> second = Robolectric.buildActivity(ZalvaVel12Activity.class).setup(state);
		// The check uses at least rather than equal, because the restored thread keeps counting
		// before this read. For example, a save of 50 followed by two frames reads 52.
		assertTrue(frames() >= saved);
		second.pause().stop().destroy();
	}

	@Test
	public void restoreOfCutShortBytesKeepsTheState() throws Exception {
		ActivityController<ZalvaVel12Activity> app = Robolectric.buildActivity(ZalvaVel12Activity.class).setup();
		runFrames(10);
		long before = frames();
		// Three bytes are short of the eight that readLong needs, so restoreState swallows the
		// exception and keeps the count.
		ThreadStateHolder.activeState.restoreState(new ByteArrayInputStream(new byte[3]));
		assertTrue(frames() >= before);
		app.pause().stop().destroy();
	}

	@Test
	public void exitEndsTheGameThread() {
		ActivityController<ZalvaVel12Activity> app = Robolectric.buildActivity(ZalvaVel12Activity.class).setup();
		Thread game = ThreadStateHolder.getThread();
		app.pause().stop().destroy();
		assertFalse(game.isAlive());
		assertNull(ThreadStateHolder.getThread());
		assertNull(ThreadStateHolder.activeState);
	}

	@Test
	public void exitWaitsForTheGameThreadWhenInterrupted() {
		ActivityController<ZalvaVel12Activity> app = Robolectric.buildActivity(ZalvaVel12Activity.class).setup();
		Thread game = ThreadStateHolder.getThread();
		app.pause().stop();
		// Holding the game thread's monitor keeps it alive after its interrupt, so the first join
		// meets the UI thread's interrupt flag; U() releases the monitor when it waits again.
		synchronized (game) {
			Thread.currentThread().interrupt();
			app.destroy();
		}
		assertFalse(game.isAlive());
		assertNull(ThreadStateHolder.getThread());
		assertNull(ThreadStateHolder.activeState);
		// Thread.interrupted() also clears any flag that is left, so later tests start without a
		// pending interrupt.
		assertFalse(Thread.interrupted());
	}

}
