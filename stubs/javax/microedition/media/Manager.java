/*
 * Stand-in for the phone's media device (JSR-135 Manager), found before MicroEmulator's own
 * Manager, which opens no locator and only wav, basic, mpeg and midi streams. Those four stream
 * types are still handed on to MicroEmulator's players; everything else, and every URL locator
 * (its data read through Connector), gets a StandInPlayer.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.InputConnection;

import org.microemu.MIDletBridge;

public final class Manager {

    private static final String[] MICROEMU_TYPES = {"audio/x-wav", "audio/basic", "audio/mpeg", "audio/midi"};

    private static final String[] STAND_IN_TYPES = {"audio/amr", "image/gif", "image/png", "image/jpeg"};

    private static final String[] PROTOCOLS = {"http", "https"};

    private Manager() {
    }

    /** Every type can come over every protocol here, so the argument does not narrow the answer. */
    public static String[] getSupportedContentTypes(String protocol) {
        String[] types = new String[MICROEMU_TYPES.length + STAND_IN_TYPES.length];
        System.arraycopy(MICROEMU_TYPES, 0, types, 0, MICROEMU_TYPES.length);
        System.arraycopy(STAND_IN_TYPES, 0, types, MICROEMU_TYPES.length, STAND_IN_TYPES.length);
        return types;
    }

    /**
     * The content type is ignored, and every protocol is listed for any type, whereas JSR-135
     * lists only the protocols for the given type.
     */
    public static String[] getSupportedProtocols(String contentType) {
        return (String[]) PROTOCOLS.clone();
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("no locator");
        }
        if (locator.indexOf("://") < 1) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        InputConnection connection = (InputConnection) Connector.open(locator, Connector.READ);
        try {
            String type = connection instanceof ContentConnection ? ((ContentConnection) connection).getType() : null;
            if (type != null && type.indexOf(';') != -1) {
                type = type.substring(0, type.indexOf(';'));
            }
            return createPlayer(new ByteArrayInputStream(readAll(connection.openInputStream())), type);
        } finally {
            connection.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return new StandInPlayer(readAll(stream), type);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        } finally {
            in.close();
        }
    }
}
