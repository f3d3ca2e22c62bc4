import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Queues and plays short sound clips one after another
 */
public final class SoundPlayer implements Runnable, PlayerListener {

    /**
     * The parent midlet
     */
    private OlaSMS       midlet;
    /**
     * The screen to return home to
     */
    private ChatSession  screen;
    /**
     * The player object
     */
    private Player       player;
    /**
     * The inpuut stream to read clip from
     */
    private InputStream  stream;
    /**
     * The player thread
     */
    private Thread       playerThread;
    /**
     * The current file to play
     */
    private String       currentFile;
    /**
     * The files that need to be played
     */
    private String[]     queue;
    /**
     * The current record number of files needing playing
     */
    private int          queueEnd;
    /**
     * The record to use to send files
     */
    private int          playIndex;
    /**
     * The total number of files left to play
     */
    private int          totalClips;
    /**
     * The playing status, if the player is idle or active
     */
    private boolean      idle;
    /**
     * Whether the player  should disable itself
     */
    private boolean      canPlay;
    /**
     * The volume control of the player
     */
    private VolumeControl vControl;

    /**
     * Constructor with the parent midlet and the screen to return home to
     * @param m The parent midlet
     * @param screen Theform to return home to
     */
    public SoundPlayer(OlaSMS m, ChatSession screen) {
        midlet = m;
        this.screen = screen;
        // The queue has ten slots and is emptied only when playback ends or fails; further clips
        // are dropped until then.
        queue = new String[10];
        totalClips = 0;
        queueEnd = 0;
        playIndex = 0;
        idle = true;
        canPlay = true;
    }

    /**
     * Each time the method is called, clip is queued and then played
     * @param clip The locator of the clip
     */
    public final synchronized void enqueue(String clip) {

        // there is a player available

        if (queueEnd <= 9) {
            // queueEnd only grows while clips play, so the ten-clip limit counts every clip since
            // the last reset, not just those still waiting.
            queue[queueEnd] = clip;
            totalClips++;
            queueEnd++;
            // A thread is started only when nothing is playing; later clips are picked up from
            // playerUpdate when the current one ends. Once no player can be created, canPlay stays
            // false and nothing more is started.
            if (idle && canPlay) {
                playerThread = new Thread(this);
                playerThread.start();
                idle = false;
            }
        }

    }

    /**
     * Run thread to play clip by parsing it as an inputstream to the player factory
     */
    public final void run() {
        currentFile = queue[playIndex];
        try {
            stream = getClass().getResourceAsStream(currentFile);

        } catch (Exception e) {
            midlet.showAlert("PlayerManager", "Sound Files not Available", null, AlertType.INFO, 4000, screen);

        }

        try {
            // Tries the AMR content types in turn until one creates a player.
            player = Manager.createPlayer(stream, "audio/amr");

            canPlay = true;
        } catch (Exception f) {
            canPlay = false;
        }
        if (!canPlay) {
            try {
                player = Manager.createPlayer(stream, "audio/amr-nb");

                canPlay = true;
            } catch (Exception f) {
                canPlay = false;
            }
        }
        if (!canPlay) {
            try {
                player = Manager.createPlayer(stream, "audio/amr-wb");

                canPlay = true;
            } catch (Exception f) {
                canPlay = false;
            }
        }

        if (player != null) {
            try {
                player.addPlayerListener(this);
                // Each clip plays once.
                player.setLoopCount(1);
                player.realize();
                player.prefetch();
                Control[] control = player.getControls();
                if (control != null) {
                    for (int j = 0; j < control.length; j++) {
                        if (control[j] instanceof VolumeControl) {
                            vControl = (VolumeControl) control[j];
                        }
                    }
                    if (vControl != null) {
                        // settings[6] holds the volume as a decimal string; a non-number throws
                        // and ends in the reset below. VolumeControl clamps levels outside 0 to
                        // 100.
                        vControl.setLevel(Integer.parseInt(midlet.settings[6]));
                    }

                }
                player.start();
                // totalClips counts clips queued but not yet started.
                totalClips--;

            } catch (Exception f) {
                // Any failure clears the queue and goes idle, so the next enqueue starts afresh.
                midlet.showAlert("PlayerManager", f.toString(), null, AlertType.INFO, 2000, screen);
                stream = null;
                player = null;
                vControl = null;
                queue = new String[10];
                totalClips = 0;
                queueEnd = 0;
                playIndex = 0;
                idle = true;

            }
        }

    }

    /**
     * Implement the listener to get events from the player
     * @param event
     */
    public final synchronized void playerUpdate(Player player, String event, Object data) {

        // check if player found an end of media
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            // The finished clip's player and stream are released, and each next clip gets its own
            // thread.
            player.close();
            this.player = null;
            try {
                stream.close();
            } catch (IOException e) {
            }
            if (totalClips > 0) {
                playIndex++;

                playerThread = new Thread(this);
                playerThread.start();

            } else {
                // Nothing is left, so the player returns to the empty, idle state and the next
                // enqueue starts a new thread.
                queueEnd = 0;
                playIndex = 0;
                idle = true;
                totalClips = 0;
                queue = new String[10];
            }


        }
    }
}
