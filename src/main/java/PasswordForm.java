/*
 * Guards entry to the chat screen with a numeric password that is compared with settings[5] of the
 * MIDlet. OK with a matching entry shows the ChatSession, a mismatch shows a two-second alert and
 * then returns to this form, and Exit ends the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class PasswordForm extends Form implements CommandListener {
    private OlaSMS midlet;
    private ChatSession inbox;
    private Image lockImage;
    private ImageItem lockItem;
    private TextField passwordField;
    private Command okCommand;
    private Command exitCommand;

    public PasswordForm(OlaSMS inMidlet, ChatSession inInbox) {
        super("Enter Password?");
        midlet = inMidlet;
        inbox = inInbox;

        okCommand = new Command("OK", Command.OK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 1);

        try {
            // If the lock image fails to load, an alert reports it and the ImageItem is built with
            // a null image.
            lockImage = Image.createImage("/lock.png");
        } catch (IOException e) {
            midlet.showAlert("Code:P1", e.toString(), null, AlertType.INFO, 2000, this);
        }

        lockItem = new ImageItem(null, lockImage, Item.LAYOUT_DEFAULT, null, Item.BUTTON);
        // LAYOUT_2 switches on the MIDP 2 layout rules, so LAYOUT_CENTER takes effect.
        lockItem.setLayout(lockItem.getLayout() | Item.LAYOUT_2 | Item.LAYOUT_CENTER);

        // Accepts at most four digits, masked as they are typed.
        passwordField = new TextField("Password?", null, 4, TextField.NUMERIC | TextField.PASSWORD);

        append(lockItem);
        append(passwordField);

        addCommand(okCommand);
        addCommand(exitCommand);

        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            // notifyDestroyed ends the MIDlet without destroyApp being called.
            midlet.notifyDestroyed();
        } else if (command == okCommand) {
            String pass = passwordField.getString();
            String check = midlet.settings[5];
            // The check is exact string equality, and after a mismatch the field keeps what was
            // typed.
            if (pass.equals(check)) {                
                midlet.showScreen(inbox);
            } else {
                midlet.showAlert("WRONG PASSWORD", "Incorrect Password" + ",Please try again", null, AlertType.INFO, 2000, this);
            }
        }
    }
}
