/*
 * Shows a "New Friend" row followed by the name part of each record in the "mepals" store, and
 * opens a FriendEditForm for the chosen row. Row positions match the edit form's index: 0 creates
 * a new friend and any other row edits a stored record. The store manager is created here and
 * handed to each edit form, which calls reload after a change.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of the saved friends
 */
public final class FriendList extends List
    implements CommandListener
{
    private OlaSMS owner;
    private Command backCommand;
    private ChatSession parent;
    private RecordStoreManager store;
    private FriendEditForm editForm;
    private int selectedIndex;
    private int count;
    private String currentName;

    public FriendList(OlaSMS midlet, ChatSession chatSession)
    {
        super("Friends", List.IMPLICIT);
        owner = midlet;
        parent = chatSession;
        append("New Friend", null);
        store=new RecordStoreManager(owner);
        store.setDisplay(this);
        String[] records = store.loadRecords("mepals");
        // In the constructor count starts at 0, so a null result leaves only the "New Friend" row.
        if(records!=null)
            count=records.length;
        if (count != 0)
        {
            for (int index = 0; index <= count - 1; index++)
            {
                parseName(records[index]);
                append(currentName, null);
            }
        }
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }
    public final void reload()
    {
        // Clearing and re-adding keeps the row positions in step with the store after an add, edit
        // or delete.
        deleteAll();
        append("New Friend", null);
        String[] records = store.loadRecords("mepals");
        if(records!=null)
            count=records.length;
        if (count != 0)
        {
            for (int index = 0; index <= count - 1; index++)
            {
                parseName(records[index]);
                append(currentName, null);
            }
        }
    }
    /**
     * Only the text before the last ")" is kept as the display name. Every record must contain
     * ")" or substring throws.
     */
    private void parseName(String str)
    {
        int index1=str.length()-1;
        int index2=str.lastIndexOf(")");
        // For "Bob)0123", lastIndexOf gives 3 and the name becomes "Bob".
        currentName=str.substring(0,index2);
        str.substring(index2+1,index1);
    }

    /**
     * Called to get the actions for the current screen
     * @param c the command chosen by the user
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == List.SELECT_COMMAND)
        {
            // An IMPLICIT list fires SELECT_COMMAND when a row is chosen, and a new edit form is
            // built for each selection.
            selectedIndex = this.getSelectedIndex();
            editForm = new FriendEditForm(owner, store, this, selectedIndex);
            owner.showScreen(editForm);
            return;
        }
        if (c == backCommand)
        {
            owner.showScreen(parent);
        }
    }
}
