/*
 * Menu of yes and no answers, loaded from a locale-specific text file, that turns sound effects
 * (option 1), music (option 2) or both (option 3) on or off. It saves the choice to the "options"
 * record store and then returns to returnScreen.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class OptionsMenu extends Menu {
	private Screen returnScreen;
	private int option = 0;

	public OptionsMenu(Screen returnScreen, int option) {
		super(null);
		this.returnScreen = returnScreen;
		this.option = option;
		String file = "/sound_ru.txt";
		if (Beads.locale.compareTo("en") == 0)
			file = "/sound_en.txt";
		// Items are the file's lines; onAction treats index 0 as yes and index 1 as no.
		items = TextResourceLoader.readLines(Beads.getInstance(), file);
	}

	public void onAction(int index, Screen parent) {
		switch (index) {
		case 0: /* yes */
			switch (option) {
			case 1:
				Beads.soundEnabled = true;
				saveOptions(false);
				break;
			case 2:
				Beads.musicEnabled = true;
				// Turning music on starts startSound at once as looping music.
				Beads.soundBank.startSound.play(true);
				saveOptions(false);
				break;
			case 3:
				Beads.soundEnabled = true;
				Beads.musicEnabled = true;
				Beads.soundBank.startSound.play(true);
				// Option 3 adds a new record, while options 1 and 2 overwrite record 1.
				saveOptions(true);
				break;
			}
			Beads.canvas.setScreen(returnScreen);
			break;
		case 1: /* no */
			switch (option) {
			case 1:
				Beads.soundEnabled = false;
				saveOptions(false);
				break;
			case 2:
				Beads.musicEnabled = false;
				// Turning music off closes the shared player, whatever it is playing.
				MidiPlayer.stop(true);
				saveOptions(false);
				break;
			case 3:
				Beads.soundEnabled = false;
				Beads.musicEnabled = false;
				MidiPlayer.stop(true);
				saveOptions(true);
				break;
			}
			Beads.canvas.setScreen(returnScreen);
			break;
		}
	}

	public static void saveOptions(boolean append) {
		try {
			// Failures are printed and not rethrown; the two specific catches below extend
			// RecordStoreException, so they must come before it.
			RecordStore rs = RecordStore.openRecordStore("options", true);
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream das = new DataOutputStream(bas);
			try {
				boolean english = false;
				if (Beads.locale.compareTo("en") == 0)
					english = true;
				// Record layout is three booleans followed by the level as an int, 7 bytes in all.
				das.writeBoolean(Beads.soundEnabled);
				das.writeBoolean(Beads.musicEnabled);
				das.writeBoolean(english);
				das.writeInt(Beads.gameLevel);
				das.close();
				if (append)
					rs.addRecord(bas.toByteArray(), 0, bas.toByteArray().length);
				else
					rs.setRecord(1, bas.toByteArray(), 0, bas.toByteArray().length);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				// Closed whether or not writing threw.
				rs.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
