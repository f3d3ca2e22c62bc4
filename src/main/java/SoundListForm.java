import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Lists the sounds that can be added to a message
 */
public final class SoundListForm extends List implements CommandListener {

    /**
     * The parent midlet
     */
    private OlaSMS      midlet;
    /**
     * The message entry box invoked by the chat screen
     */
    private MessageBox  composer;
    /**
     * The command to return to the home menu
     */
    private Command     backCommand;
    /**
     * The screen to return home to
     */
    private EffectsList returnScreen;

    /**
     * The image shown in the confirmation alert
     */
    private Image       icon;

    /**
     * Constructor listing the sounds to play
     * @param m The parent midlet
     * @param composer The message box that is being composed
     * @param returnScreen The menu item to return home to
     */
    public SoundListForm(OlaSMS m, MessageBox composer, EffectsList returnScreen) {
        super("Sounds", List.IMPLICIT);
        this.midlet = m;
        this.composer = composer;
        this.returnScreen = returnScreen;
        // The position of each entry sets its sound code, so inserting, removing or reordering
        // entries shifts the code of every later sound.
        this.append("Laughter",null);
        this.append("Laughter", null);
        this.append("Scream", null);
        this.append("Bomb", null);
        this.append("Kiss", null);
        this.append("Knocking", null);
        this.append("Sigh", null);
        this.append("Speedy", null);

        this.append("Hello(M)",null);
        this.append("Hello(F)",null);
        this.append("Love you(M)", null);
        this.append("Love you(F)", null);
        this.append("Hate you(M)", null);
        this.append("Hate you(F)", null);
        this.append("Gosh(M)", null);
        this.append("Gosh(F)", null);
        this.append("Bye(M)", null);
        this.append("Bye(F)", null);
        this.append("Cool(M)", null);
        this.append("Cool(F)", null);
        this.append("No(M)", null);
        this.append("No(F)", null);
        this.append("Yes(M)", null);
        this.append("Yes(F)", null);
        this.append("Call me(M)", null);
        this.append("Call me(F)",null);
        this.append("Whistle", null);
        this.append("Message",null);
        this.append("Gunshot", null);
        this.append("Punch",null);
        this.append("Boo",null);
        this.append("Cheers", null);
        this.append("Claps", null);
        this.append("Burp", null);
        this.append("Sneeze", null);
        this.append("Thunder", null);
        this.append("Rain",null);
        this.append("Callwhistle",null);
         this.append("Heartbroke",null);
          this.append("Hug",null);

        this.backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);

        this.setCommandListener(this);
    }

    /**
     * Listen for commands
     */
    public final void commandAction(Command c, Displayable d) {

        // In an IMPLICIT list, choosing an entry arrives as SELECT_COMMAND.
        if (c == List.SELECT_COMMAND) {
            int index = this.getSelectedIndex();
            String itemText = this.getString(index);
            String soundCode = null;
            // Example: "Bomb" sits at index 3 and becomes code 14, so "^t14" is appended.
            index += 11;//Allocate audio code as starting from 11
            soundCode = String.valueOf(index);
            String cmdText = "^t" + soundCode;
            composer.appendText(cmdText);
            try {
                // The same icon is shown for every sound. It is loaded on each selection; if
                // loading fails, icon keeps its previous value, which may be null.
                icon = Image.createImage("/s26.png");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // The alert returns to this list so more sounds can be added.
            this.midlet.showAlert("Sound", "Added:" + itemText, icon, AlertType.INFO, 2000, this);


        }
        if (c == backCommand) {
            this.midlet.showScreen(returnScreen);
        }


    }
}
