/*
 * Stand-in for the phone's audio device (see SilentMixerProvider): a source line that takes the
 * bytes written to it at the pace of its format, as a sound card would play them, and drops them.
 */
package silentsound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class SilentLine implements SourceDataLine {
	private AudioFormat format;
	private int bufferSize;
	private boolean open, running;
	/** Frames written, and frames played before the last start. */
	private long written, playedBefore;
	private long startNanos;

	public void open(AudioFormat format, int bufferSize) {
		this.format = format;
		int frameSize = Math.max(1, format.getFrameSize());
		this.bufferSize = bufferSize > 0 ? bufferSize - bufferSize % frameSize : frameSize * Math.max(1, (int) format.getFrameRate() / 2);
		open = true;
	}

	public void open(AudioFormat format) {
		open(format, 0);
	}

	public void open() {
		throw new IllegalStateException("a source line opens with a format");
	}

	/** Frames the card has played: the time since start at the format's rate, up to what was written. */
	private synchronized long played() {
		if (!running) {
			return playedBefore;
		}
		long byClock = playedBefore + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
		return Math.min(written, byClock);
	}

	public int write(byte[] data, int offset, int length) {
		int frames = length / format.getFrameSize();
		synchronized (this) {
			written += frames;
		}
		// Blocks while more than a buffer is waiting to be played.
		long ahead;
		while (open && running && (ahead = written - played()) * format.getFrameSize() > bufferSize) {
			sleepNanos((long) ((ahead - bufferSize / format.getFrameSize()) * 1e9 / format.getFrameRate()));
		}
		return frames * format.getFrameSize();
	}

	private static void sleepNanos(long nanos) {
		try {
			Thread.sleep(Math.max(1, nanos / 1000000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void start() {
		if (!running) {
			startNanos = System.nanoTime();
			running = true;
		}
	}

	public synchronized void stop() {
		playedBefore = played();
		running = false;
	}

	public void drain() {
		while (open && running && played() < written) {
			sleepNanos(1000000);
		}
	}

	public synchronized void flush() {
		written = played();
	}

	public void close() {
		stop();
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return running && played() < written;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int available() {
		return (int) Math.max(0, bufferSize - (written - played()) * format.getFrameSize());
	}

	public int getFramePosition() {
		return (int) played();
	}

	public long getLongFramePosition() {
		return played();
	}

	public long getMicrosecondPosition() {
		return (long) (played() * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return 0;
	}

	public javax.sound.sampled.Line.Info getLineInfo() {
		return SilentMixer.LINE_INFO;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no controls");
	}

	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
