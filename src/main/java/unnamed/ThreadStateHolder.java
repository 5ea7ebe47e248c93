package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ThreadStateHolder extends Thread {

	private static final long FRAME_MILLIS = 20;

	private static Thread thread;

	public static ThreadStateHolder activeState;

	private final Object lock = new Object();

	// The game's state: the count of frames it has run
	private long frames;

	public ThreadStateHolder() {
		setThread(this);
		activeState = this;
	}

	public static Thread getThread() {
		return thread;
	}

	public static void setThread(Thread t) {
		thread = t;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				synchronized (lock) {
					frames++;
				}
				Thread.sleep(FRAME_MILLIS);
			}
		} catch (InterruptedException e) {
			// The bridge interrupts the thread on destroy: the game ends
		}
	}

	public void saveState(OutputStream out) {
		try {
			DataOutputStream d = new DataOutputStream(out);
			synchronized (lock) {
				d.writeLong(frames);
			}
			d.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void restoreState(InputStream in) {
		try {
			long saved = new DataInputStream(in).readLong();
			synchronized (lock) {
				frames = saved;
			}
		} catch (IOException e) {
			// Bytes cut short: the state stays as it was
		}
	}

}
