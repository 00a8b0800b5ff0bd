/*
 * Stand-in for the phone's audio device: a silent sound card. This machine has no sound card, so
 * Java Sound has no mixer and Java's software synthesizer can't open a line. Registered in
 * META-INF/services, this provider offers one mixer whose lines take audio at the pace of its
 * format and drop it.
 */
package silentsound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { SilentMixer.INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info != null && !SilentMixer.INFO.equals(info)) {
			throw new IllegalArgumentException("not this provider's mixer: " + info);
		}
		return new SilentMixer();
	}
}
