/*
 * Drives the MIDlet's SMS sending paths through its screens and checks what reaches the network.
 * Each test opens the chat, picks commands by label and fills the message box, the number box or
 * the friends list. sent() returns each outgoing datagram in the sms Connection stub's format: a
 * header line of type, own number and destination, then the payload. Refused input is checked
 * through alerts, and shown messages through the chat screen's text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SendTest extends PhoneTest {

    /** Writes a new message from the chat and sends it to this number. */
    private void sendNew(String text, String number) throws InterruptedException {
        chat();
        command("Message");
        type(MessageBox.class, text);
        command("Send");
        // The number box comes up only after the first Send on the message box; the second Send
        // dispatches the message.
        type(PhoneNumberBox.class, number);
        command("Send");
    }

    @Test
    public void newMessageGoesToTheTypedNumberAndShowsAsMe() throws Exception {
        sendNew("Hi there", "+15557654321");
        assertEquals("T +15550100 +15557654321\nHi there", sent());
        assertTrue(awaitText("Me: \n\nHi there").startsWith("Chat Session"));
    }

    @Test
    public void onlyDigitsWithAnOptionalPlusAreANumber() throws Exception {
        chat();
        command("Message");
        type(MessageBox.class, "Hi");
        command("Send");
        // One number is empty, one holds a star, and one has a plus that is not its first
        // character. Each must give the same alert, and the box is filled again after dismissing
        // it.
        String[] invalid = {"", "555*1", "+1+2"};
        for (int i = 0; i < invalid.length; i++) {
            type(PhoneNumberBox.class, invalid[i]);
            command("Send");
            assertEquals("Invalid phone number", awaitAlert("SMS").getString());
            dismiss();
        }
        type(PhoneNumberBox.class, "5551234");
        command("Send");
        assertEquals("T +15550100 5551234\nHi", sent());
        String chat = awaitText("Me: \n\nHi");
        // The first and last positions match, so the three refused numbers added no "Me:" entry
        // beside the one for the accepted send.
        assertEquals(chat.indexOf("Me:"), chat.lastIndexOf("Me:"));
    }

    @Test
    public void aMessageEndingInTheTagMarkIsSentAndShown() throws Exception {
        sendNew("Hi ^", "5551234");
        // The trailing ^ travels in the datagram unchanged. The chat check waits only for "Hi",
        // and the screen must still be the chat afterwards.
        assertEquals("T +15550100 5551234\nHi ^", sent());
        awaitText("Me: \n\nHi");
        await(ChatSession.class);
    }

    @Test
    public void aSendTheNetworkRefusesIsReported() throws Exception {
        // 70000 is above the highest UDP port, 65535, so building the datagram in the stub's
        // deliver() throws and the send fails.
        System.setProperty("sms.peer.port", "70000");
        sendNew("Lost", "5551234");
        awaitText("Attention: \nMessage to sms://5551234 is not sent");
    }

    @Test
    public void replyGoesToTheLastSender() throws Exception {
        chat();
        sms("+15550123456", "Ping");
        awaitText("Ping");
        command("Reply");
        type(MessageBox.class, "Pong");
        command("Send");
        assertEquals("T +15550100 +15550123456\nPong", sent());
        awaitText("Me: \n\nPong");
    }

    @Test
    public void broadcastGoesToEachChosenFriend() throws Exception {
        saveFriend("Ann)+15550000001");
        saveFriend("Bob)+15550000002");
        saveFriend("Cid)+15550000003");
        chat();
        command("Message");
        type(MessageBox.class, "To all");
        command("Broadcast");
        List friends = await(FriendsList.class);
        assertEquals("Ann", friends.getString(0));
        // Ann at index 0 and Cid at index 2 are chosen; Bob at index 1 is not.
        friends.setSelectedIndex(0, true);
        friends.setSelectedIndex(2, true);
        command("Send");
        // The two sends may come in either order, so each expected ending is looked for in both,
        // and Bob's number in neither.
        String first = sent();
        String second = sent();
        assertTrue(first + second, (first + second).indexOf("+15550000002") == -1);
        assertTrue(first.endsWith("+15550000001\nTo all") || second.endsWith("+15550000001\nTo all"));
        assertTrue(first.endsWith("+15550000003\nTo all") || second.endsWith("+15550000003\nTo all"));
    }

    @Test
    public void forwardSendsTheLastReceivedTextToChosenFriends() throws Exception {
        saveFriend("Bob)+15550000002");
        chat();
        sms("+15550123456", "Pass it on");
        awaitText("Pass it on");
        command("Forward");
        await(FriendsList.class).setSelectedIndex(0, true);
        command("Send");
        assertEquals("T +15550100 +15550000002\nPass it on", sent());
    }

    @Test
    public void withoutFriendsForwardAndBroadcastSayNoFriendsAdded() throws Exception {
        chat();
        sms("+15550123456", "Pass it on");
        awaitText("Pass it on");
        command("Forward");
        assertEquals("Please add friends in the database", awaitAlert("No Friends Added").getString());
        dismiss();
        await(ChatSession.class);
        command("Message");
        await(MessageBox.class);
        command("Broadcast");
        awaitAlert("No Friends Added");
        dismiss();
        await(MessageBox.class);
    }
}
