/*
 * Stand-in for the MMAPI StopTimeControl, which microemu-midp does not have. Only the member that
 * SoundPlayer calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface StopTimeControl extends Control {
	void setStopTime(long stopTime);
}
