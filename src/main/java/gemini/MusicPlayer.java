package gemini;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A single worker thread. Each notify makes it start the current player once and reapply the
 * volume.
 */
public class MusicPlayer extends Thread
{
    public static int volume;
    static final String[] midiResources;

    /**
     * A level of 0 stops music and turns it off. A positive level turns music on if needed, then
     * sets the player's VolumeControl.
     */
    public static void setVolume(final int level) {
        if (level == MusicPlayer.volume) {
            return;
        }
        MusicPlayer.volume = level;
        if (level == 0) {
            stopMusic();
        }
        if (level > 0 && !GameData.running) {
            play();
        }
        if (level > 0 && MusicPlayer.player != null) {
            final Control control = MusicPlayer.player.getControl("VolumeControl");
            if (control instanceof VolumeControl) {
                ((VolumeControl)control).setLevel(level);
            }
        }
    }

    public static final void play() {
        GameData.running = true;
        if (MusicPlayer.instance == null) {
            ensureThread();
        }
        requestTrack(MusicPlayer.currentTrack, MusicPlayer.loopCount);
    }

    public static final void stopMusic() {
        GameData.running = false;
        halt();
    }

    public static final void ensureThread() {
        if (MusicPlayer.instance == null) {
            (MusicPlayer.instance = new MusicPlayer()).start();
            if (GameData.running) {
                // Initial volume is 60 when music is on, otherwise 0. A level set before stays.
                MusicPlayer.volume = MusicPlayer.volume > 0 ? MusicPlayer.volume : 60;
            }
            else {
                MusicPlayer.volume = 0;
            }
        }
    }

    /**
     * Closes the old player before replacing it. On any failure, player is left null.
     */
    private static final void loadTrack(final byte track, final int loopCount) {
        try {
            if (MusicPlayer.currentId != track) {
                if (MusicPlayer.player != null) {
                    MusicPlayer.player.close();
                }
                MusicPlayer.player = null;
                MusicPlayer.player = Manager.createPlayer(new Object().getClass().getResourceAsStream(MusicPlayer.midiResources[track]), "audio/midi");
                MusicPlayer.player.setLoopCount(loopCount);
                MusicPlayer.currentId = track;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Synchronized so that wait() holds the monitor. Track 2 is preloaded with a loop count of 1,
     * unless a request came first. A request made before the wait is kept in requested.
     */
    public synchronized void run() {
        try {
            if (!MusicPlayer.requested) {
                loadTrack((byte)2, 1);
            }
            while (true) {
                while (!MusicPlayer.requested) {
                    this.wait();
                }
                MusicPlayer.requested = false;
                // While this is true, requestTrack ignores new requests.
                MusicPlayer.playing = true;
                MusicPlayer.player.start();
                // Set here: setVolume skips the level it already holds.
                final Control control = MusicPlayer.player.getControl("VolumeControl");
                if (control instanceof VolumeControl) {
                    ((VolumeControl)control).setLevel(MusicPlayer.volume);
                }
                MusicPlayer.playing = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final void playTrack(final byte track) {
        // A loop count of -1 makes the player repeat indefinitely.
        requestTrack(track, -1);
    }

    public static final void requestTrack(final byte track, final int loopCount) {
        // The track and loop count are recorded even when music is off, so play() can resume them
        // later.
        MusicPlayer.loopCount = loopCount;
        MusicPlayer.currentTrack = track;
        if (GameData.running) {
            if (MusicPlayer.playing) {
                return;
            }
            // Needs the instance's monitor to wake the worker, so ensureThread() must already have
            // run. The track is loaded under it too, so the worker never starts a half-loaded one.
            synchronized (MusicPlayer.instance) {
                loadTrack(track, loopCount);
                MusicPlayer.requested = true;
                MusicPlayer.instance.notify();
            }
        }
    }

    public static final void halt() {
        try {
            if (MusicPlayer.player != null) {
                MusicPlayer.player.stop();
            }
        }
        catch (Exception ex) {}
    }

    public static boolean isPlaying() {
        return GameData.running && MusicPlayer.player != null && MusicPlayer.player.getState() == Player.STARTED;
    }


    public MusicPlayer() {}

    private static MusicPlayer instance;
    public static byte currentTrack;
    public static boolean playing;
    private static boolean requested;
    private static int loopCount;
    private static byte currentId;
    private static Player player;

    static {
        MusicPlayer.volume = 0;
        midiResources = new String[] { "/19", "/23", "/23", "/40", "/41", "/42", "/43", "/47", "/44", "/46", "/45" };
        MusicPlayer.instance = null;
        MusicPlayer.currentTrack = 2;
        MusicPlayer.playing = false;
        MusicPlayer.requested = false;
        MusicPlayer.loopCount = 0;
        MusicPlayer.currentId = -1;
        MusicPlayer.player = null;
    }
}
