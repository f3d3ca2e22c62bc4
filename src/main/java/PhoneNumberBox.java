/*
 * Asks for a destination number and sends a prepared message to it as an SMS. One constructor
 * pairs a Back command with a MessageBox to return to, and the other pairs a Cancel command with a
 * BannerForm, so each instance holds only one of those targets and the other field stays null. On
 * Send the text must be digits with an optional leading '+', and is then handed to SmsSender with
 * port "89"; only a reported success posts the message to the chat screen and switches to it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The PhoneNumberBox class is to get a phone number
 * to send the message to.
 *
 */
public final class PhoneNumberBox extends TextBox implements CommandListener {
    private OlaSMS midlet;
    private ChatSession parentScreen;
    private MessageBox backTarget;
    private String port;
    private SmsSender smsSender;
    private Alert errorAlert;
    private Command backCommand;
    private Command sendCommand;
    private Command cancelCommand;
    private String message;
    private boolean sent;
    private BannerForm cancelTarget;

    public PhoneNumberBox(OlaSMS midlet, ChatSession parentScreen,
            MessageBox backTarget, String message) {
        // Input is capped at 256 characters under the PHONENUMBER constraint; the second
        // constructor sets up the same box.
        super("Enter mobile number?", null, 256, TextField.PHONENUMBER);
        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.backTarget = backTarget;
        this.message = message;
        this.port = "89";
        this.sent = false;
        backCommand = new Command("Back", Command.EXIT, 2);
        sendCommand = new Command("Send", Command.OK, 1);
        addCommand(backCommand);
        addCommand(sendCommand);
        setCommandListener(this);
        errorAlert = new Alert("SMS", null, null, AlertType.ERROR);
        errorAlert.setTimeout(5000);
    }

    public PhoneNumberBox(OlaSMS midlet, ChatSession parentScreen,
            BannerForm cancelTarget, String message) {
        super("Enter mobile number?", null, 256, TextField.PHONENUMBER);
        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.cancelTarget = cancelTarget;
        this.message = message;
        this.port = "89";

        this.sent = false;
        
        cancelCommand = new Command("Cancel", Command.BACK, 1);
        sendCommand = new Command("Send", Command.OK, 1);
        addCommand(sendCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        errorAlert = new Alert("SMS", null, null, AlertType.ERROR);
        errorAlert.setTimeout(5000);
    }

    public final void commandAction(Command c, Displayable d) {
        try {
            if ((c == backCommand) || (c == Alert.DISMISS_COMMAND)) {
                midlet.showScreen(backTarget);

            } else if (c == sendCommand) {
                String address = getString();
                boolean valid = false;
                boolean digit = true;
                int start = 0;
                char[] chars;

                // Valid numbers are digits only, optionally led by '+'
                if ((chars = address.toCharArray()).length != 0) {
                    if (chars[0] == '+') {
                        start = 1;
                    }
                    for (int i = start; i < chars.length; i++) {
                        digit = Character.isDigit(chars[i]);
                        if (!digit) {
                            break;
                        }
                    }
                    // digit holds the test of the last character checked, and the loop stops at
                    // the first non-digit, so it is false exactly when some character after the
                    // optional '+' is not a digit.
                    valid = digit;
                }
                if (!valid) {
                    errorAlert.setString("Invalid phone number");
                    // The two-argument setCurrent shows the alert and then returns to this box
                    // with the entered number kept for correction; the alert closes after its 5000
                    // ms timeout.
                    Display.getDisplay(midlet).setCurrent(errorAlert, this);

                } else {
                    smsSender = new SmsSender(midlet, parentScreen);
                    sent = smsSender.send(
                            new StringBuffer().append("sms://").append(
                            address).toString(),
                            port, message);
                }
                // Only a reported success shows the message in the chat and leaves this box.
                // Otherwise the user stays here and can try again.
                if (sent) {
                    parentScreen.showMessage("Me", message, false, false);
                    midlet.showScreen(parentScreen);
                }

            } else if (c == cancelCommand) {
                midlet.showScreen(cancelTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
