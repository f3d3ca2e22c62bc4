/*
 * Stand-in Player of the phone's media device, for what MicroEmulator's players cannot open (AMR
 * clips, images, URL data). There is no sound device: the data is "played" at AMR's 12.2 kbit/s
 * (1600 bytes a second), going through the MMAPI states and telling its listeners. It offers a
 * VolumeControl, and for image data a VideoControl whose GUI primitive is an ImageItem. What it
 * plays, stops, ends and closes goes to MicroEmulator's log, in place of a sound.
 */
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.microemu.log.Logger;

final class StandInPlayer implements Player, Runnable {

    private static final int BYTES_PER_SECOND = 1600;

    /** Listener events go out in order from one thread, never from the caller's. */
    private static final Vector EVENTS = new Vector();

    private final byte[] data;
    private final String type;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int loopCount = 1;
    private Thread playing;
    private long mediaTime;
    private Image image;
    private int level = 100;
    private boolean muted;

    private final VolumeControl volume = new VolumeControl() {
        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        // No VOLUME_CHANGED event goes to the listeners here, unlike JSR-135, which reports each
        // volume change through PlayerListener.
        public int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            return level;
        }

        public int getLevel() {
            return level;
        }
    };

    private final VideoControl video = new VideoControl() {
        public Object initDisplayMode(int mode, Object arg) {
            if (mode != USE_GUI_PRIMITIVE) {
                throw new IllegalArgumentException("Unsupported display mode " + mode);
            }
            return new ImageItem(null, image, Item.LAYOUT_DEFAULT, null);
        }
    };

    StandInPlayer(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            if (type != null && type.startsWith("image/")) {
                try {
                    image = Image.createImage(data, 0, data.length);
                } catch (IllegalArgumentException e) {
                    throw new MediaException("Cannot decode " + type);
                }
            }
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == PREFETCHED) {
            state = STARTED;
            Logger.info("media: playing " + type + ", " + data.length + " bytes, volume " + (muted ? 0 : level));
            playing = new Thread(this, "media player");
            playing.start();
            fire(PlayerListener.STARTED, new Long(mediaTime));
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            playing.interrupt();
            playing = null;
            Logger.info("media: stopped " + type);
            fire(PlayerListener.STOPPED, new Long(mediaTime));
        }
    }

    public synchronized void deallocate() {
        checkOpen();
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
                // cannot happen: the player is open
            }
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
            Logger.info("media: closed " + type);
            fire(PlayerListener.CLOSED, null);
        }
    }

    /** Plays the data through loopCount times (for ever at -1), then reports END_OF_MEDIA. */
    public void run() {
        try {
            for (int loop = 0; loopCount == -1 || loop < loopCount; loop++) {
                Thread.sleep(Math.max(1, getDuration() / 1000));
            }
        } catch (InterruptedException e) {
            return;
        }
        synchronized (this) {
            if (playing == Thread.currentThread()) {
                state = PREFETCHED;
                playing = null;
                Logger.info("media: end of " + type);
                fire(PlayerListener.END_OF_MEDIA, new Long(getDuration()));
            }
        }
    }

    private void fire(String event, Object eventData) {
        synchronized (EVENTS) {
            boolean idle = EVENTS.isEmpty();
            for (int i = 0; i < listeners.size(); i++) {
                EVENTS.addElement(new Object[] {listeners.elementAt(i), this, event, eventData});
            }
            if (idle && !EVENTS.isEmpty()) {
                new Thread("media events") {
                    public void run() {
                        deliverEvents();
                    }
                }.start();
            }
        }
    }

    private static void deliverEvents() {
        while (true) {
            Object[] event;
            synchronized (EVENTS) {
                if (EVENTS.isEmpty()) {
                    return;
                }
                event = (Object[]) EVENTS.elementAt(0);
            }
            ((PlayerListener) event[0]).playerUpdate((Player) event[1], (String) event[2], event[3]);
            synchronized (EVENTS) {
                EVENTS.removeElementAt(0);
            }
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    /**
     * Only CLOSED is refused here, whereas JSR-135 also throws IllegalStateException when
     * UNREALIZED. Media time also never advances while playing; it stays at whatever was last set.
     */
    public long setMediaTime(long now) throws MediaException {
        checkOpen();
        mediaTime = Math.max(0, Math.min(now, getDuration()));
        return mediaTime;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return data.length * 1000000L / BYTES_PER_SECOND;
    }

    public String getContentType() {
        return type;
    }

    /**
     * Only 0 is refused here; JSR-135 also throws IllegalStateException when the player is STARTED
     * or CLOSED.
     */
    public void setLoopCount(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("Loop count 0");
        }
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        checkOpen();
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return image == null ? new Control[] {volume} : new Control[] {volume, video};
    }

    /**
     * A null type throws NullPointerException here, where JSR-135 throws IllegalArgumentException.
     * Neither this method nor getControls checks state, though JSR-135 refuses both when
     * UNREALIZED or CLOSED.
     */
    public Control getControl(String controlType) {
        String name = controlType.substring(controlType.lastIndexOf('.') + 1);
        if (name.equals("VolumeControl")) {
            return volume;
        }
        return name.equals("VideoControl") && image != null ? video : null;
    }
}
