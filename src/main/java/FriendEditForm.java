/*
 * Adds, changes or removes one friend entry in the "mepals" record store, kept as a name)number
 * string, and then returns to the friend list. With index 0 the form starts blank and Add appends
 * a new record. With any other index it loads that record and splits it into the two fields; Add
 * then replaces the record and Delete removes it. After a successful store change it reloads the
 * shared FriendList and shows a two-second alert that leads back to the list. When a change fails,
 * nothing further happens and this form stays shown.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for adding, editing and deleting a friend's name and number
 */
public final class FriendEditForm extends Form
    implements CommandListener
{
    private OlaSMS owner;
    private FriendList friendList;
    private String name;
    private String number;
    private Command addCommand;
    private Command deleteCommand;
    private Command backCommand;
    private RecordStoreManager store;
    /**
     * The row picked in the friend list: 0 is the "New Friend" row, and any other value is passed
     * to readRecordAt to load the entry being edited.
     */
    private int index;
    /**
     * True only when a record was loaded; it makes Add replace instead of append and lets Delete
     * act.
     */
    private boolean editing;
    private String record;
    private TextField nameField;
    private TextField numberField;
    private int count;

    public FriendEditForm(OlaSMS midlet, RecordStoreManager store,
                          FriendList displayable, int index)
    {
        super("Friends Manager");
        owner = midlet;
        friendList = displayable;
        this.index = index;
        this.store = store;
        name = "";
        number = "";
        editing = false;
        if (this.index != 0)
        {
            // Records are stored as name)number and split at the last ")", which a number cannot
            // hold. A record without ")" makes substring throw.
            String record = this.store.readRecordAt("mepals", this.index);
            int separator = record.lastIndexOf(")");
            // For "Ann)B)555" the last ")" is at 5, which gives the name "Ann)B" and the number
            // "555".
            this.name = record.substring(0, separator);
            this.number = record.substring(separator + 1);
            editing = true;
        }
        // The fields start with the loaded name and number, or empty for a new entry. Each takes
        // up to 600 characters, and the number field uses the phone-number input mode.
        nameField = new TextField("Name", name, 600, TextField.ANY);
        numberField = new TextField("Number", number, 600, TextField.PHONENUMBER);
        append(nameField);
        append(numberField);
        addCommand = new Command("Add", Command.ITEM, 1);
        deleteCommand = new Command("Delete", Command.ITEM, 1);
        backCommand = new Command("Back", Command.ITEM, 1);
        addCommand(addCommand);
        addCommand(deleteCommand);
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
            owner.showScreen(friendList);
            return;
        }
        if (c == addCommand)
        {
            name = nameField.getString();
            number = numberField.getString();
            int nameSize = name.length();
            int numberSize = number.length();
            // The record is built before the check below but is written only when both fields are
            // non-empty.
            record = new StringBuffer().append(name).append(")").append(number
                ).toString();
            // An empty field shows an alert that returns to this form, so the user can correct the
            // input.
            if (nameSize == 0 || numberSize == 0)
                owner.showAlert("SORRY", "Invalid Data, TRY AGAIN",
                                null, AlertType.INFO, 2000, this);
            else if (editing)
            {
                // The edited record is written back under the same index it was loaded from.
                boolean success = store.replaceRecord("mepals", record, index);
                if (success)
                {
                    // Reloading before the alert means the list already shows the change when the
                    // alert gives way to it.
                    friendList.reload();
                    owner.showAlert("Database", new StringBuffer().append(
                        "Record for ").append(name).append(" is Updated"
                                             ).toString(),
                                    null, AlertType.INFO, 2000, friendList);
                }
            }
            else
            {
                boolean success = store.appendEntry("mepals", record);
                if (success)
                {
                    friendList.reload();
                    owner.showAlert("Database", new StringBuffer().append(
                        name).append(" is Added").toString(), null,
                                    AlertType.INFO, 2000,
                                    friendList);
                }
            }
        }
        else if (c == deleteCommand)
        {
            boolean success = false;
            // Delete does nothing for a new entry, since there is no stored record to remove.
            if (editing)
            {
                count = store.countRecords("mepals");
                // With more than one record only this one is deleted. When it is the last record,
                // the whole store is removed instead.
                if (count > 1)
                {
                    success = store.deleteRecord("mepals", index);
                    if (success)
                    {
                        friendList.reload();
                        owner.showAlert("Database", new StringBuffer()
                            .append("Record for ").append(name).append(
                                " is Deleted").toString(), null,
                                        AlertType.INFO, 2000,
                                        friendList);
                    }
                }
                else
                {
                    success = RecordStoreManager.deleteStore("mepals");
                    if (success)
                    {
                        // The store is gone, so the list is rebuilt by hand with only the "New
                        // Friend" row instead of being reloaded.
                        friendList.deleteAll();
                        friendList.append("New Friend", null);
                        owner.showAlert("Database", new StringBuffer().
                                        append("Record for ").append(name).
                                        append(" is Deleted").toString(),
                                        null, AlertType.INFO, 2000,
                                        friendList);
                    }
                }
            }
        }
    }

}
