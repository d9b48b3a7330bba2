/**
 * Creates four MIDI players once at startup, each bound to its own MIDI resource, and shares them
 * through Beads.soundBank.
 */
public class SoundBank {
	public MidiPlayer startSound;
    public MidiPlayer winSound;
    public MidiPlayer explosionSound;
    public MidiPlayer looseSound;
    
    public SoundBank() {
        loadSounds();
    }
    
    private void loadSounds() {
    	startSound = new MidiPlayer("/1_start.mid");
        winSound = new MidiPlayer("/4_winround.mid");
        explosionSound = new MidiPlayer("/5_explosion.mid");
        looseSound = new MidiPlayer("/2_looseround.mid");
    }
}
