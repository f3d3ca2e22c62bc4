import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;

/**
 * Shows the java vm info of the phone system
 */
public final class SystemInfoForm extends Form implements CommandListener {

    /**
     * The parent midlet
     */
    private OlaSMS   midlet;
    /**
     * The menu to return home to
     */
    private HelpForm backScreen;
    /**
     * The return home command
     */
    private Command  backCommand;

    /**
     * Constructor
     * @param m The parent midlet
     * @param back The screen to return home to
     */
    public SystemInfoForm(OlaSMS m, HelpForm back) {

        super("System Info");
        this.midlet = m;
        this.backScreen = back;
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.fillSystemInfo();
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    /**
     * Fill in the system info
     */
    private void fillSystemInfo() {
        //Java and Ram
        Runtime runtime = Runtime.getRuntime();
        long ttlMem = runtime.totalMemory();
        // Values are in whole kilobytes; multiplying by 100 before dividing keeps the percentage
        // from truncating to 0. Example: 2048 KB total and 512 KB free give 25.
        long ttlKB = ttlMem / 1024;
        long freeMem = runtime.freeMemory();
        long freeKB = freeMem / 1024;
        long freeP = (freeKB * 100) / ttlKB;
        String memInfo = "Total:" + String.valueOf(ttlKB) + " kb" + "\n" + "Free:" +
                String.valueOf(freeKB) + " kb" + "\n" + "Free(%):" + String.valueOf(freeP) + "\n";
        StringItem memItem = new StringItem("JVM Memory", memInfo);

        //Multimedia Capabilities
        String[] supportedProtocols = Manager.getSupportedProtocols(null);
        // Passing null asks MMAPI for the protocols of every supported content type; they are
        // listed one per line.
        StringBuffer buffer = new StringBuffer();
        int K = 0;
        int last = supportedProtocols.length - 1;
        while (K <= last) {
            buffer = buffer.append(supportedProtocols[K] + "\n");
            K++;
        }

        StringItem protocols = new StringItem("Media Protocols", new String(buffer));

        // Content Types
        String[] contentTypes = Manager.getSupportedContentTypes(null);
        // Likewise null lists every supported content type, one per line.
        buffer = new StringBuffer();
        K = 0;
        last = contentTypes.length - 1;
        while (K <= last) {
            buffer = buffer.append(contentTypes[K] + "\n");
            K++;
        }

        StringItem streamTypes = new StringItem("Media Formats", new String(buffer));
        // Items appear as memory, formats, then protocols, not in the order they were built.
        this.append(memItem);
        this.append(streamTypes);
        this.append(protocols);


    }

    /**
     * Listen for commands
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            // Only Back is handled; it returns to the help form given to the constructor.
            this.midlet.showScreen(backScreen);
        }
    }
}
