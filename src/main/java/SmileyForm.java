import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Shows graphical smileys
 */
public final class SmileyForm extends Form implements CommandListener, ItemCommandListener {

    /**
     * The parent midlet
     */
    private OlaSMS      midlet;
    /**
     * The message entry box invoked by the chat screen
     */
    private MessageBox  composer;
    /**
     * The menu to return home to
     */
    private EffectsList returnScreen;
    /**
     * The image container for the smiley image
     */
    private ImageItem   smileyItem;
    /**
     * The smiley image to show the user pointer style
     */
    private Image       smileyImage;
    /**
     * The resource from where the smiley is obtained
     */
    private String      imagePath;
    /**
     * The return command to return home
     */
    private Command     backCommand;
    /**
     * Whether to use the bigger version of smileys
     */
    private boolean     isLarge;

    /**
     * Constructor for class
     * @param title Title of form
     * @param m the parent midlet
     * @param composer The message being composed
     * @param returnScreen The screen to go back home to
     * @param isLarge To use big smileys
     */
    public SmileyForm(String title, OlaSMS m, MessageBox composer, EffectsList returnScreen, boolean isLarge) {
        super(title);
        this.midlet = m;
        this.composer = composer;
        this.returnScreen = returnScreen;
        this.isLarge = isLarge;
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);

        this.setCommandListener(this);
    }

    /**
     * Displays image
     * @param code The smiley code
     */
    public final void showSmiley(int code) {

        String label = null;
        try {
            // The image path is "/s<code>.png", e.g. code 75 loads "/s75.png". If loading fails,
            // smileyImage keeps its previous value, which may be null.
            imagePath = "/s" + code + ".png";
            smileyImage = Image.createImage(imagePath);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (isLarge) {
            // The command label carries code minus 69 for large smileys and code minus 10 for
            // small ones; commandAction adds the same offsets back, so both pairs must change
            // together. Large items get an empty label so only the picture shows.
            label = String.valueOf(code - 69);
            Command smileyCmd = new Command(label, Command.ITEM, 1);
            smileyItem = new ImageItem("", smileyImage, ImageItem.LAYOUT_DEFAULT, null, Item.BUTTON);
            smileyItem.setDefaultCommand(smileyCmd);
            smileyItem.setItemCommandListener(this);
            this.append(smileyItem);
        } else {
            label = String.valueOf(code - 10);
            Command smileyCmd = new Command(label, Command.ITEM, 1);
            smileyItem = new ImageItem(label, smileyImage, ImageItem.LAYOUT_DEFAULT, null, Item.BUTTON);
            smileyItem.setDefaultCommand(smileyCmd);
            smileyItem.setItemCommandListener(this);
            this.append(smileyItem);

        }

    }

    /**
     * Listen for commands
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            this.midlet.showScreen(returnScreen);
        }
    }

    /**
     * Listen for picnumber or item commands
     */
    public final void commandAction(Command c, Item smileyItem) {
        // get the command
        String label = c.getLabel();

        // Every item this form appends is an ImageItem, so the cast holds.
        ImageItem item = (ImageItem) smileyItem;

        Image alertImage = item.getImage();
        int code = 0;
        if (isLarge) {
            // The label is parsed back to a number, so it must stay the plain integer set in
            // showSmiley. Example: large code 75 gives label "6", which turns back into 75 here.
            code = Integer.valueOf(label).intValue() + 69;
        } else {
            code = Integer.valueOf(label).intValue() + 10;
        }
        // The message gets the token "^s" plus the code, e.g. "^s75".
        label = "^s" + code;
        this.composer.appendText(label);
        // Only small smileys confirm with an alert showing the picked image.
        if (!isLarge) {
            this.midlet.showAlert("Smiley", "Added", alertImage, AlertType.INFO, 2000, this);
        }
    }
}
