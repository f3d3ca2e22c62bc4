import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.ui.CommandUI;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Test harness: starts OlaSMS in MicroEmulator's headless host with a fresh record store, as the
 * README's run does with a window, and acts on it as a user would: keys, commands, typed text and
 * SMS sent through the SMS network stand-in. What the phone sends is caught on its peer port.
 */
public abstract class PhoneTest {

    private static final File RMS = new File(System.getProperty("user.home"), ".microemulator");
    /** What MicroEmulator reports: its messages (platformRequest) and log lines (the media device). */
    protected static final Vector REPORTS = new Vector();

    protected OlaSMS midlet;
    protected DisplayAccess display;
    private DatagramSocket network;

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                REPORTS.addElement(text);
            }
        });
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                REPORTS.addElement(event.getMessage());
            }
        });
    }

    @Before
    public final void startPhone() throws Exception {
        delete(RMS);
        launch();
    }

    @After
    public final void stopPhone() throws Exception {
        shutdown();
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    private void launch() throws Exception {
        DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("sms.port", String.valueOf(free.getLocalPort()));
        free.close();
        network = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        network.setSoTimeout(5000);
        System.setProperty("sms.peer.port", String.valueOf(network.getLocalPort()));
        REPORTS.removeAllElements();
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "OlaSMS"});
        midlet = (OlaSMS) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        await(Displayable.class);
    }

    private void shutdown() throws Exception {
        if (running()) {
            // Once a blank screen shows, the screens asked for before it are done.
            Form blank = new Form("");
            display.getDisplay().setCurrent(blank);
            for (int i = 0; i < 100 && display.getCurrent() != blank; i++) {
                Thread.sleep(20);
            }
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            // A reader blocked in receive() fails on the closed connection and shows an alert;
            // another blank screen replaces it, or its timeout would bring this MIDlet's screens
            // back over the next one's.
            Thread.sleep(100);
            display.getDisplay().setCurrent(new Form(""));
            midlet.notifyDestroyed();
        }
        network.close();
    }

    /** Stops the MIDlet and starts it again on the same record store. */
    protected final void restart() throws Exception {
        shutdown();
        launch();
    }

    /** Starts, writes these nine settings over the stored ones, and starts again. */
    protected final void restartWithSettings(String[] settings) throws Exception {
        RecordStoreManager.deleteStore("setlkgs");
        new RecordStoreManager(midlet).replaceAll("setlkgs", settings);
        restart();
    }

    protected final void saveFriend(String record) {
        new RecordStoreManager(midlet).appendEntry("mepals", record);
    }

    protected final boolean running() {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    protected final <T> T await(Class<T> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Displayable current = display.getCurrent();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
        }
        throw new AssertionError("expected a " + type.getSimpleName() + " but the phone shows "
                + display.getCurrent() + ": " + screen());
    }

    /** Waits until the screen shows this text, and returns the whole screen text. */
    protected final String awaitText(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (screen().indexOf(text) != -1) {
                return screen();
            }
        }
        throw new AssertionError("\"" + text + "\" not shown; the phone shows: " + screen());
    }

    protected final Alert awaitAlert(String title) throws InterruptedException {
        awaitText(title);
        return await(Alert.class);
    }

    /** Dismisses the alert shown now, as its Done key does. */
    protected final void dismiss() throws InterruptedException {
        display.commandAction(Alert.DISMISS_COMMAND, await(Alert.class));
    }

    /** Waits until MicroEmulator reported a line with this text, and returns it. */
    protected final String awaitReport(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (int i = 0; i < REPORTS.size(); i++) {
                String line = String.valueOf(REPORTS.elementAt(i));
                if (line.indexOf(text) != -1) {
                    return line;
                }
            }
        }
        throw new AssertionError("not reported: " + text + " in " + REPORTS);
    }

    /** Everything the current screen shows as text: title, ticker, items, rows or alert text. */
    protected final String screen() {
        Displayable current = display.getCurrent();
        if (current == null) {
            return "";
        }
        StringBuffer text = new StringBuffer(String.valueOf(current.getTitle())).append('\n');
        if (current.getTicker() != null) {
            text.append("ticker: ").append(current.getTicker().getString()).append('\n');
        }
        if (current instanceof Form) {
            Form form = (Form) current;
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                text.append(item.getLabel() == null ? "" : item.getLabel() + " ");
                if (item instanceof StringItem) {
                    text.append(((StringItem) item).getText());
                } else if (item instanceof ImageItem && ((ImageItem) item).getImage() != null) {
                    text.append("[image]");
                } else if (item instanceof MessageItem) {
                    text.append("[banner]");
                }
                text.append('\n');
            }
        } else if (current instanceof List) {
            for (int i = 0; i < ((List) current).size(); i++) {
                text.append(((List) current).getString(i)).append('\n');
            }
        } else if (current instanceof TextBox) {
            text.append(((TextBox) current).getString());
        } else if (current instanceof Alert) {
            text.append(((Alert) current).getString());
        }
        return text.toString();
    }

    protected final boolean hasCommand(String label) {
        return findCommand(label) != null;
    }

    private Command findCommand(String label) {
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    /** Chooses a command of the current screen from its menu. */
    protected final void command(String label) {
        Command command = findCommand(label);
        if (command == null) {
            throw new AssertionError("no command " + label + " on " + screen());
        }
        display.commandAction(command, display.getCurrent());
    }

    /** Selects a row of the list of this class once it is shown, as the phone's select key does. */
    protected final void select(Class<? extends List> type, int row) throws InterruptedException {
        List list = await(type);
        list.setSelectedIndex(row, true);
        display.commandAction(List.SELECT_COMMAND, list);
    }

    /** Types into the text box of this class once it is shown. */
    protected final void type(Class<? extends TextBox> box, String text) throws InterruptedException {
        await(box).setString(text);
    }

    /** Sends an SMS from this number into the phone, as the README's command does. */
    protected final void sms(String from, String text) throws Exception {
        Connection.main(new String[] {from, text});
    }

    /** The next SMS the phone sent: "T FROM TO" and, on the next line, the text. */
    protected final String sent() throws Exception {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        network.receive(packet);
        return new String(buffer, 0, packet.getLength(), "UTF-8");
    }

    /** Shows the chat with default settings: the splash comes first, and a key leaves it. */
    protected final ChatSession chat() throws InterruptedException {
        await(SplashCanvas.class);
        display.keyPressed(-5);
        return await(ChatSession.class);
    }
}
