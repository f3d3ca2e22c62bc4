/*
 * Builds a fixed help screen: an optional logo, product text, and one titled StringItem for each
 * main menu command. Back shows the chat session passed in at construction. System builds a new
 * SystemInfoForm on each press, passing the midlet and this form, and shows it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Shows the help screen
 */
public final class HelpForm extends Form
    implements CommandListener
{
    private OlaSMS owner;
    private ChatSession returnScreen;
    private Command backCommand;
    private Command systemCommand;
    private Image logoImage;
    private SystemInfoForm systemScreen;

    public HelpForm(OlaSMS midlet, ChatSession chatSession)
    {
        super("Help");
        owner = midlet;
        returnScreen=chatSession;
        // System is an OK-type command and Back is a BACK-type command, so the device may place
        // them on different soft keys.
        systemCommand = new Command("System", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        // A missing or unreadable /logo.png throws IOException, which is ignored here, so
        // logoImage stays null.
        try
        {
            logoImage=Image.createImage("/logo.png");
        }
        catch (IOException e)
        {
        }
        // ImageItem accepts a null image, so the form still builds when the logo failed to load.
        append(new ImageItem(null,logoImage,ImageItem.LAYOUT_DEFAULT,null));
        // Strings appended to a Form become StringItems, and the leading newline starts each one
        // on its own line.
        append("\nOlaSMS");
        append("\nVersion 1.0N");
        append("\nwww.northwind.example");
        append("\nOlaSMS Light Edition is a scaled down version of OlaSMS, that "+
               "allows to send first 5 Sound effects, first five Smileys and "+
               "colorful animated Banners. You can also send web based animated "+
               "GIFs, Text files and HTML Pages using this Light Version.");
        append("\n");
        append("\nOlaSMS is a powerful SMS software that allows you to send "+
               "sounds, animations,colorful banners, videos, music to your "+
               "friend's mobile.");
        // This string has no leading newline, so the layout may run it on from the previous text
        // on the same line.
        append("You can save,delete and modify your secret contacts "+
               "list as well as SMS Chats done with them.");
        append("\n");
        append("IMPORTANT: Please download and read OlaSMS User Manual from Northwind "+
               "website to learn how to use available features of this innovative "+
               "software. ");
        append("Moreover,In order to use OlaSMS, both message sender and "+
               "receiver should have OlaSMS installed on their mobilephones");
        // Each command gets a StringItem whose label is the command name and whose text starts on
        // a new line. The "\n" items between them add spacing.
        append(new StringItem("New Message",
                              "\nNew Message command is used to compose a new message "+
                              "in a textbox"));
        append("\n");
        append(new StringItem("New Banner",
                              "\nNew Banner command is used to compose and preview "+
                              "dynamic and colorful message banners"));
        append("\n");
        append(new StringItem("Clear",
                              "\nClear command clears the screen of the active "+
                              "chat session. It is strongly recommended to use Clear"+
                              " command after every few messages "));
        append("\n");
        append(new StringItem("Chats",
                              "\nAllows to save,load or delete a chat session "));
        append("\n");
        append(new StringItem("Friends",
                              "\nAllows to add,delete or modify friends cellphone "+
                              "numbers."));
        append("\n");
        append(new StringItem("Settings",
                              "\nUsers can enable or disable sounds,vibrations,"+
                              "flashlight or password.You can also adjust the "+
                              "volume of the sound effects.Password can be changed"+
                              " using Settings menu as well."));
        append("\n");
        append(new StringItem("Help",
                              "\nDisplays this help screen."));
        append("\n");
        append(new StringItem("Exit",
                              "\nQuits the OlaSMS Application."));
        addCommand(systemCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Called to get the actions for the current screen
     * @param c the command chosen by the user
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == backCommand)
        {
            // Back returns straight away, so the System branch below runs only for systemCommand.
            owner.showScreen(returnScreen);
            return;
        }
        if (c == systemCommand)
        {
            // A fresh SystemInfoForm is built on every press rather than reused.
            systemScreen=new SystemInfoForm(owner,this);
            owner.showScreen(systemScreen);
        }
    }
}
