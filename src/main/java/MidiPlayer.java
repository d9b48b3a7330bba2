/*
 * Plays a bundled MIDI resource through one static Player shared by every instance, so starting
 * any sound or music closes whatever was playing. The constructor creates and realizes a player,
 * play rebuilds it from the resource on each call, and stop closes it.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MidiPlayer {
	private String resourcePath = null;
	private String mimeType = null;
	private static Player player;
	private static String currentPath = "";

	public MidiPlayer(String resource) {
		resourcePath = resource;

		mimeType = "audio/midi";
		InputStream stream = getClass().getResourceAsStream(resourcePath);
		try {
			// The player it replaces is closed, as in play, so it neither leaks nor plays on.
			if (player != null) {
				player.close();
				player = null;
			}
			player = Manager.createPlayer(stream, mimeType);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}

		try {
			player.realize();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static boolean looping;

	public void play(boolean musicSound) {
		// Effects play only when sound is enabled, and music only when music is enabled.
		if ((Beads.soundEnabled && !musicSound) || (Beads.musicEnabled && musicSound)) {
			try {
				if (player != null) {
					player.close();
					player = null;
				}
				// A closed Player cannot be restarted, so a fresh one is created from the resource
				// on each call.
				InputStream stream = getClass().getResourceAsStream(
						resourcePath);

				try {
					player = Manager.createPlayer(stream, mimeType);
				} catch (IOException e) {
					e.printStackTrace();
				}
				player.realize();
				player.prefetch();

				if (musicSound) {
					// A loop count of -1 repeats without end; looping records which kind of sound
					// is playing.
					player.setLoopCount(-1);
					looping = true;
				} else {
					player.setLoopCount(1);
					looping = false;
				}
				if (player != null) {
					player.start();
				}
			} catch (MediaException e) {
				e.printStackTrace();
				player = null;
			}
		}
	}

	public static void stop(boolean musicSound) {
		if (musicSound) {
			looping = false;
		} else {
			looping = true;
		}
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
