import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows a preview of a message
 */
public final class PreviewForm extends Form implements CommandListener {

    /**
     * The parent midlet
     */
    private OlaSMS         midlet;
    /**
     * The chat screen passed on to the message item
     */
    private ChatSession  chatScreen;
    /**
     * The menu to return home to
     */
    private BannerForm    menuScreen;
    /**
     * The message entry object
     */
    private MessageItem previewItem;
    /**
     * The backa command
     */
    private Command        backCommand;
    /**
     * The message to format
     */
    private String         text;

    /**
     * Constructor
     * @param m The parent midlet
     * @param chatScreen The chat screen used by the message item
     * @param menu The menu form that invoked this screen
     * @param bannerCode The message text, ending its body at '|'
     */
    public PreviewForm(OlaSMS m, ChatSession chatScreen, BannerForm menu,
            String bannerCode) {
        super("Preview");
        this.midlet = m;
        this.chatScreen = chatScreen;
        this.menuScreen = menu;
        this.text = bannerCode;
        // The code must contain '|'; without one, indexOf returns -1 and substring throws
        // from the constructor. Only the text before the first '|' is previewed, e.g. "Hi there|x"
        // shows "Hi there".
        int end = text.indexOf('|');
        String bannerText = this.text.substring(0, end);

        previewItem = new MessageItem(" ", bannerText, midlet, chatScreen);
        // Appends a line break so the message starts below the top of the form.
        this.append("\n");
        this.append(previewItem);
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Listen for commands
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            this.midlet.showScreen(menuScreen);
        }
    }
}
