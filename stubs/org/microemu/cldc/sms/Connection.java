/*
 * Stand-in for the phone's SMS network. MicroEmulator's own sms connection (microemu-jsr-120
 * 2.0.3) does nothing; this class, found first on the classpath, carries messages as UDP
 * datagrams on the loopback address only, so phones on one machine can talk to each other.
 *
 * System properties: sms.number (this phone's own number), sms.port (the UDP port this phone
 * listens on) and sms.peer.port (the UDP port its sent messages go to).
 *
 * A datagram is one header line "T|B FROM TO" (text or binary) and then the payload: UTF-8 text
 * or raw bytes. main() sends one such message into a running phone.
 */
package org.microemu.cldc.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection, Runnable {

    private String host;
    private String port;
    private DatagramSocket socket;
    private final Vector inbox = new Vector();
    private MessageListener listener;

    /** Opens "sms://:PORT" (a server: messages to this phone arrive on it) or "sms://+NUMBER:PORT". */
    public javax.microedition.io.Connection open(String name) throws IOException {
        String target = name.substring(name.indexOf("//") + 2);
        int colon = target.lastIndexOf(':');
        host = colon == -1 ? target : target.substring(0, colon);
        port = colon == -1 ? "" : target.substring(colon + 1);
        if (host.length() == 0) {
            socket = new DatagramSocket(ownPort(), loopback());
            Thread reader = new Thread(this, "sms network");
            reader.setDaemon(true);
            reader.start();
        }
        return this;
    }

    private static InetAddress loopback() throws IOException {
        return InetAddress.getByName("127.0.0.1");
    }

    private static String ownNumber() {
        return System.getProperty("sms.number", "+15550100");
    }

    private static int ownPort() {
        return Integer.getInteger("sms.port", 50089).intValue();
    }

    public Message newMessage(String type) {
        return newMessage(type, host.length() == 0 ? null : "sms://" + host + ":" + port);
    }

    public Message newMessage(String type, String address) {
        Sms message = BINARY_MESSAGE.equals(type) ? (Sms) new Binary() : new Text();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    /** Blocks until a message has arrived for this phone. */
    public synchronized Message receive() throws IOException {
        if (socket == null) {
            throw new IOException("not a server connection");
        }
        while (inbox.isEmpty()) {
            if (socket.isClosed()) {
                throw new InterruptedIOException("connection closed");
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException(e.toString());
            }
        }
        Message message = (Message) inbox.elementAt(0);
        inbox.removeElementAt(0);
        return message;
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress();
        if (to == null) {
            throw new IllegalArgumentException("no address");
        }
        to = to.substring(to.indexOf("//") + 2);
        if (to.indexOf(':') != -1) {
            to = to.substring(0, to.indexOf(':'));
        }
        byte[] payload = message instanceof TextMessage
                ? ((TextMessage) message).getPayloadText().getBytes("UTF-8")
                : ((BinaryMessage) message).getPayloadData();
        deliver(message instanceof TextMessage ? 'T' : 'B', ownNumber(), to, payload,
                Integer.getInteger("sms.peer.port", 50090).intValue());
    }

    static void deliver(char type, String from, String to, byte[] payload, int udpPort) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write((type + " " + from + " " + to + "\n").getBytes("UTF-8"));
        data.write(payload);
        DatagramSocket out = new DatagramSocket();
        try {
            out.send(new DatagramPacket(data.toByteArray(), data.size(), loopback(), udpPort));
        } finally {
            out.close();
        }
    }

    public void setMessageListener(MessageListener l) throws IOException {
        listener = l;
    }

    public synchronized void close() throws IOException {
        if (socket != null) {
            socket.close();
            notifyAll();
        }
    }

    /** The network side of a server connection: each datagram becomes one incoming message. */
    public void run() {
        byte[] buffer = new byte[65507];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                int end = 0;
                while (buffer[end] != '\n') {
                    end++;
                }
                String[] header = new String(buffer, 0, end, "UTF-8").split(" ");
                byte[] payload = new byte[packet.getLength() - end - 1];
                System.arraycopy(buffer, end + 1, payload, 0, payload.length);
                Message message = newMessage(header[0].equals("B") ? BINARY_MESSAGE : TEXT_MESSAGE,
                        "sms://" + header[1] + ":" + port);
                if (message instanceof Binary) {
                    ((Binary) message).setPayloadData(payload);
                } else {
                    ((Text) message).setPayloadText(new String(payload, "UTF-8"));
                }
                synchronized (this) {
                    inbox.addElement(message);
                    notifyAll();
                }
                if (listener != null) {
                    listener.notifyIncomingMessage(this);
                }
            } catch (IOException e) {
                // closed: the loop ends
            } catch (RuntimeException e) {
                System.err.println("sms network: dropped a malformed datagram: " + e);
            }
        }
    }

    private abstract static class Sms implements Message {
        private String address;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    private static final class Text extends Sms implements TextMessage {
        private String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    private static final class Binary extends Sms implements BinaryMessage {
        private byte[] data;

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data;
        }
    }

    /**
     * Sends one SMS into the running phone listening on sms.port:
     * Connection FROM TEXT, or Connection -b FROM HEX for a binary message.
     */
    public static void main(String[] args) throws IOException {
        boolean binary = args[0].equals("-b");
        String from = args[binary ? 1 : 0];
        String body = args[binary ? 2 : 1];
        byte[] payload = body.getBytes("UTF-8");
        if (binary) {
            payload = new byte[body.length() / 2];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) Integer.parseInt(body.substring(2 * i, 2 * i + 2), 16);
            }
        }
        deliver(binary ? 'B' : 'T', from, ownNumber(), payload, ownPort());
    }
}
