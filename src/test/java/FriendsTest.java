/*
 * Exercises the friends list and its edit form. fill() waits for the form, sets the name and
 * number items and chooses Add. Tests then check the Database alert, the list rows and the records
 * stored under "mepals", each written as name, ")" and number.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FriendsTest extends PhoneTest {

    private void fill(String name, String number) throws InterruptedException {
        FriendEditForm form = await(FriendEditForm.class);
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(number);
        // Add serves both for a new friend and for saving changes to one opened from the list.
        command("Add");
    }

    @Test
    public void addAndEditFriends() throws Exception {
        chat();
        command("Friends");
        // Row 0 is the New Friend entry, and friends follow from row 1.
        select(FriendList.class, 0);
        fill("Ann", "+15550000001");
        assertEquals("Ann is Added", awaitAlert("Database").getString());
        dismiss();
        select(FriendList.class, 0);
        fill("Bob", "+15550000002");
        awaitAlert("Database");
        dismiss();
        // Row 1 opens Ann with her stored number, and Add there updates her record rather than
        // adding one.
        select(FriendList.class, 1);
        FriendEditForm form = await(FriendEditForm.class);
        assertEquals("+15550000001", ((TextField) form.get(1)).getString());
        fill("Annie", "+15550000009");
        assertEquals("Record for Annie is Updated", awaitAlert("Database").getString());
        dismiss();
        awaitText("Friends\nNew Friend\nAnnie\nBob\n");
        // Records keep their order, with Annie's updated number in place of Ann's.
        assertArrayEquals(new String[] {"Annie)+15550000009", "Bob)+15550000002"},
                new RecordStoreManager(midlet).loadRecords("mepals"));
    }

    /** Deletes the first friend in the list and returns what the alert said. */
    private String deleteFirstFriend() throws InterruptedException {
        // Row 1 is the first friend because row 0 is New Friend.
        select(FriendList.class, 1);
        await(FriendEditForm.class);
        command("Delete");
        String said = awaitAlert("Database").getString();
        dismiss();
        return said;
    }

    @Test
    public void deleteFriendsDownToTheLastOne() throws Exception {
        // The records are written straight to the store before the list is opened.
        saveFriend("Ann)+15550000001");
        saveFriend("Bob)+15550000002");
        chat();
        command("Friends");
        assertEquals("Record for Ann is Deleted", deleteFirstFriend());
        awaitText("Friends\nNew Friend\nBob\n");
        assertEquals("Record for Bob is Deleted", deleteFirstFriend());
        assertEquals("Friends\nNew Friend\n", awaitText("New Friend"));
        // Once the last record is deleted, loading the store gives null, not an empty array.
        assertNull(new RecordStoreManager(midlet).loadRecords("mepals"));
    }

    @Test
    public void emptyNameOrNumberIsRefused() throws Exception {
        chat();
        command("Friends");
        select(FriendList.class, 0);
        // An empty number is refused with a SORRY alert, and nothing is stored.
        fill("Ann", "");
        assertEquals("Invalid Data, TRY AGAIN", awaitAlert("SORRY").getString());
        assertNull(new RecordStoreManager(midlet).loadRecords("mepals"));
    }
}
