/*
 * Builds a form for composing a styled banner message from its text, font, size, style, effect and
 * foreground and background colours. Preview and Send both encode the current choices into one
 * string with buildMessageCode. Preview hands that string unchanged to a new PreviewForm, while
 * Send prefixes "^b" and passes it to a new PhoneNumberBox. Back returns to the chat screen given
 * at construction. The colour setters overwrite the channels held by the two ColorItems, so
 * whatever values they hold at the next encode are the ones sent.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class BannerForm extends Form implements CommandListener {
    private OlaSMS app;
    private ChatSession inbox;
    private ChoiceGroup fontChoice;
    private ChoiceGroup sizeChoice;
    private ChoiceGroup styleChoice;
    private ChoiceGroup effectChoice;
    private TextField messageField;
    private ColorItem background;
    private ColorItem foreground;
    private Command backCommand;
    private Command previewCommand;
    private Command sendCommand;
    private PreviewForm previewForm;
    private PhoneNumberBox sendForm;

    public BannerForm(OlaSMS midlet, ChatSession screen) {
        super("Banner");
        app = midlet;
        inbox = screen;

        previewCommand = new Command("Preview", Command.OK, 1);
        sendCommand = new Command("Send", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 1);

        // The message text may be up to 5000 characters long. It is placed verbatim between the
        // effect digits and the closing '|'.
        messageField = new TextField("Message", null, 5000, TextField.ANY);

        // The order in which entries are appended fixes the index that buildMessageCode switches
        // on, so reordering or inserting entries in any of these groups changes the emitted codes.
        fontChoice = new ChoiceGroup("Font", ChoiceGroup.EXCLUSIVE);
        fontChoice.append("Monospace", null);
        fontChoice.append("System", null);
        fontChoice.append("Proportional", null);

        sizeChoice = new ChoiceGroup("Size", ChoiceGroup.EXCLUSIVE);
        sizeChoice.append("Small", null);
        sizeChoice.append("Medium", null);
        sizeChoice.append("Large", null);

        styleChoice = new ChoiceGroup("Style", ChoiceGroup.EXCLUSIVE);
        styleChoice.append("Normal", null);
        styleChoice.append("Bold", null);
        styleChoice.append("Italic", null);

        // Indices 0 to 4 map to the effect digits "00" to "04", in this order.
        effectChoice = new ChoiceGroup("Effect", ChoiceGroup.EXCLUSIVE);
        effectChoice.append("No effect", null);
        effectChoice.append("Emphasize", null);
        effectChoice.append("Colorful", null);
        effectChoice.append("Presentation", null);
        effectChoice.append("Reveal", null);

        background = new ColorItem(this, "Background", false);
        foreground = new ColorItem(this, "Foreground", true);

        append(messageField);
        append(fontChoice);
        append(sizeChoice);
        append(styleChoice);
        append(effectChoice);
        append ("\n");
        append(foreground);
        append ("\n");
        append(background);
       
        addCommand(previewCommand);
        addCommand(sendCommand);
        addCommand(backCommand);

        setCommandListener(this);
    }

    /**
     * Each press of Preview or Send builds a fresh screen from the current choices and replaces
     * the one stored earlier.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            app.showScreen(inbox);
        } else if (command == previewCommand) {
            String message = buildMessageCode();
            previewForm = new PreviewForm(app, inbox, this, message);
            app.showScreen(previewForm);
        } else if (command == sendCommand) {
            String message = buildMessageCode();
            // Only the sent copy carries the "^b" marker, while the preview receives the bare
            // code.
            sendForm = new PhoneNumberBox(app, inbox, this, "^b" + message);
            app.showScreen(sendForm);
        }
    }

    /**
     * Opens a ColorForm seeded with the given channels and passes forBackground through unchanged.
     */
    public final void showColorForm(int red, int green, int blue, boolean forBackground) {
        // Frees heap before allocating the colour form.
        System.gc();
        ColorForm form = new ColorForm(app, this, red, green, blue, forBackground);
        app.showScreen(form);
    }

    /**
     * Stores the channels in the background item, and the next Preview or Send reads them back
     * through getRed, getGreen and getBlue.
     */
    public final void setBackgroundColor(int red, int green, int blue) {
        background.setRed(red);
        background.setGreen(green);
        background.setBlue(blue);
    }

    public final void setForegroundColor(int red, int green, int blue) {
        foreground.setRed(red);
        foreground.setGreen(green);
        foreground.setBlue(blue);
    }

    /**
     * Produces the encoded banner as six decimal digits for font, size and style, then twelve hex
     * digits for the background and foreground colours, two effect digits, the text and a closing
     * '|'. For example, Monospace, Small and Normal with black text on white, no effect and the
     * text "Hi" gives "196129" + "ffffff" + "000000" + "00" + "Hi|", which is
     * "196129ffffff00000000Hi|".
     */
    private String buildMessageCode() {
        String font = null;
        String size = null;
        String style = null;
        String effect = null;
        String message = null;
        String code = null;

        StringBuffer buf = new StringBuffer();
        // Five font bits are followed by three size bits to form one 8-bit binary string. The
        // default branch treats any other index like Proportional.
        switch (fontChoice.getSelectedIndex()) {
            case 0:
                font = "11000";
                break;
            case 1:
                font = "10100";
                break;
            case 2:
                font = "10010";
                break;
            default:
                font = "10010";
                break;
        }
        buf.append(font);
        // The default branch treats any index other than 0 to 2 like Medium.
        switch (sizeChoice.getSelectedIndex()) {
            case 0:
                size = "100";
                break;
            case 1:
                size = "010";
                break;
            case 2:
                size = "001";
                break;
            default:
                size = "010";
                break;
        }
        String binary = buf.append(size).toString();
        // The bits are parsed in base 2 and written in decimal, so Monospace with Small,
        // "11000100", gives 196, and Proportional with Large, "10010001", gives 145. Every
        // combination has eight digits with a leading 1, so the result always has three decimal
        // digits, from 145 to 196.
        int result = Integer.valueOf(binary, 2).intValue();
        code = String.valueOf(result);
        switch (styleChoice.getSelectedIndex()) {
            case 0:
                style = "1000000";
                break;
            case 1:
                style = "1000100";
                break;
            case 2:
                style = "1000010";
                break;
            default:
                style = "1000000";
                break;
        }
        // Appending "1" gives eight bits: Normal is 10000001 = 129, Bold is 10001001 = 137 and
        // Italic is 10000101 = 133, again always three decimal digits.
        binary = style + "1";
        result = Integer.valueOf(binary, 2).intValue();
        code = code + String.valueOf(result);
        String red = null;
        String green = null;
        String blue = null;

        // Each channel becomes lowercase hex padded to two digits, so 10 gives "0a" and 255 gives
        // "ff". The field stays two characters wide only for channel values from 0 to 255.
        red = Integer.toHexString(background.getRed());
        if (red.length() <= 1) {
            red = "0" + red;
        }

        green = Integer.toHexString(background.getGreen());
        if (green.length() <= 1) {
            green = "0" + green;
        }

        blue = Integer.toHexString(background.getBlue());
        if (blue.length() <= 1) {
            blue = "0" + blue;
        }

        // The background colour comes before the foreground in the code, even though the form
        // shows the foreground item first.
        String bgColor = red + green + blue;

        red = Integer.toHexString(foreground.getRed());
        if (red.length() <= 1) {
            red = "0" + red;
        }

        green = Integer.toHexString(foreground.getGreen());
        if (green.length() <= 1) {
            green = "0" + green;
        }

        blue = Integer.toHexString(foreground.getBlue());
        if (blue.length() <= 1) {
            blue = "0" + blue;
        }

        String fgColor = red + green + blue;

        code = code + bgColor + fgColor;

        switch (effectChoice.getSelectedIndex()) {
            case 0:
                effect = "00";
                break;
            case 1:
                effect = "01";
                break;
            case 2:
                effect = "02";
                break;
            case 3:
                effect = "03";
                break;
            case 4:
                effect = "04";
                break;
            default:
                effect = "00";
                break;
        }
        // The effect digits follow directly after the twelve colour digits and come before the
        // free text.
        message = code + effect;
        message = message + messageField.getString();
        message = message + "|";
        return message;
    }


    /**
     * Accessors giving other classes the two colour items.
     */
    ColorItem getBackground() {
        return background;
    }
    ColorItem getForeground() {
        return foreground;
    }
}
