import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text box for composing a message
 */
public final class MessageBox extends TextBox
    implements CommandListener
{
    private OlaSMS owner;
    private ChatSession parent;
    private PhoneNumberBox composer;
    private Command backCommand;
    private Command sendCommand;
    private Command effectsCommand;
    private Command broadcastCommand;
    private Command sendNowCommand;
    private EffectsList effectsScreen;
    private SmsSender sender;
    private FriendsList broadcastScreen;

    /**
     * With reply, one Send goes straight to the number from owner.getSender(). Otherwise Send
     * asks for a number and Broadcast picks from the friends list. Adding effectsCommand a second
     * time has no effect under MIDP.
     */
    public MessageBox(OlaSMS midlet,ChatSession chatSession ,boolean reply)
    {
        super("Enter Message:", null, 600, TextField.ANY);
        owner = midlet;
        parent=chatSession;
        effectsCommand = new Command("Effects", "Insert Effects", Command.SCREEN, 1);
        broadcastCommand = new Command("Broadcast", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        sendCommand = new Command("Send", "Send To", Command.SCREEN, 1);
        sendNowCommand = new Command("Send", Command.SCREEN, 1);
        if (reply)
        {
            addCommand(effectsCommand);
            addCommand(sendNowCommand);
            addCommand(backCommand);
        }
        else
        {
            addCommand(effectsCommand);
            addCommand(sendCommand);
            addCommand(broadcastCommand);
            addCommand(effectsCommand);
            addCommand(backCommand);
        }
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
            // Back clears the draft, so the box is empty the next time it is shown.
            setString("");
            owner.showScreen(parent);
            return;
        }
        if (c == sendCommand)
        {
            String str = getString();
            composer = new PhoneNumberBox
                (owner, parent, this, str);
            owner.showScreen(composer);
            return;
        }
        if(c==effectsCommand)
        {
            effectsScreen=new EffectsList(owner,this);
            owner.showScreen(effectsScreen);
            return;
        }
        if(c==broadcastCommand)
        {
            broadcastScreen=new FriendsList(owner,parent,this,getString());
            // With no friends the list has shown its alert, which returns to this box.
            if (broadcastScreen.size() > 0)
                owner.showScreen(broadcastScreen);
            return;
        }
        if (c == sendNowCommand)
        {
            String number=owner.getSender();
            sender = new SmsSender(owner, parent);
            boolean sent=sender.send(new StringBuffer().append("sms://").append(number)
                                     .toString(), "89",getString());
            // Only a successful send shows the message in the chat and returns to the chat screen.
            if(sent)
            {
                parent.showMessage("Me",getString(), false,false);
                owner.showScreen(parent);
            }
        }
    }
    /**
     * Adds the text at the end, not at the caret.
     */
    public final void appendText(String str)
    {
        setString(new StringBuffer().append(getString()).append(str).toString());
    }

}
