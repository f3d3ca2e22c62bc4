/*
 * Sends SMS into a running phone and checks how the chat shows them: the sender's number or friend
 * name, hex for binary data, banner and smiley items, notes for effects, the friends-only filter,
 * and text that follows a tag. Messages enter through the SMS connection's main method, and each
 * test waits for the screen text to show the result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class ReceiveTest extends PhoneTest {

    @Test
    public void textShowsUnderSenderWithTipAndAddsReplyAndForward() throws Exception {
        chat();
        // Reply is offered only after a message has arrived.
        assertTrue(!hasCommand("Reply"));
        sms("+15550123456", "Hello phone");
        String screen = awaitText("Hello phone");
        // The sender line ends with ": ", then a blank line, then the text; the welcome ticker is
        // no longer shown.
        assertTrue(screen, screen.indexOf("+15550123456: \n\nHello phone") != -1);
        assertTrue(screen, screen.indexOf("ticker: Welcome") == -1);
        assertTrue(hasCommand("Reply") && hasCommand("Forward"));
    }

    @Test
    public void friendIsNamedWhenTheLastSixDigitsMatch() throws Exception {
        saveFriend("Bob)+15559990000");
        saveFriend("Ann)+15550123456");
        chat();
        // +44770123456 ends in the same six digits as Ann's +15550123456, so it is shown as Ann.
        sms("+44770123456", "from abroad");
        assertTrue(awaitText("from abroad").indexOf("Ann: ") != -1);
        // The last digit differs from Ann's, so this sender is shown by number.
        sms("+15550123457", "a stranger");
        assertTrue(awaitText("a stranger").indexOf("+15550123457: ") != -1);
    }

    @Test
    public void binaryShowsAsHexBytes() throws Exception {
        chat();
        // With -b the argument is sent as binary bytes, shown as two hex digits and a space each.
        Connection.main(new String[] {"-b", "+15550123456", "0aff10"});
        awaitText("0a ff 10 ");
    }

    @Test
    public void friendsOnlySettingDropsStrangersWithAnAlert() throws Exception {
        saveFriend("Ann)+15550123456");
        // Nine settings with Friends first restrict messages to friends; the phone restarts to
        // read them.
        restartWithSettings(new String[] {"Friends", "On", "On", "On", "Disabled", "2004", "30", "Off", "Yes"});
        await(ChatSession.class);
        sms("+15557777777", "spam");
        Alert alert = awaitAlert("ATTENTION");
        assertEquals("Message from +15557777777 is discarded", alert.getString());
        // After the alert, the chat comes back for the next message.
        await(ChatSession.class);
        sms("+15550123456", "from Ann");
        // The discarded message never reaches the chat.
        assertTrue(awaitText("from Ann").indexOf("spam") == -1);
    }

    @Test
    public void bannerShowsAsAnimatedMessageItem() throws Exception {
        chat();
        sms("+15550123456", "^b196129ffffff00000001Banner text|");
        awaitText("+15550123456: [banner]");
        // The banner text is drawn by the item itself, so it never appears in the screen text.
        assertTrue(screen().indexOf("Banner text") == -1);
    }

    @Test
    public void smileyTagsShowImagesAndEffectsShowTheirNotes() throws Exception {
        chat();
        sms("+15550123456", "hi ^s11 and ^s70 ^v00 ^f00");
        String screen = awaitText("FlashLight Effect is not available");
        // Two smiley tags give two images, so the first and last image lines differ.
        assertTrue(screen, screen.indexOf("[image]\n") < screen.lastIndexOf("[image]\n"));
        assertTrue(screen.indexOf("Vibration Effect is not available") != -1);
    }

    @Test
    public void shortNumbersAndTwoMessagesAtOnceAreAllShown() throws Exception {
        saveFriend("Ann)+15550123456");
        chat();
        sms("12345", "short code");
        // A short number is shown as it is.
        awaitText("12345: \n\nshort code");
        sms("+15550123456", "one");
        sms("+15550123456", "two");
        // Two messages sent close together must both be shown.
        awaitText("two");
        assertTrue(screen().indexOf("one") != -1);
    }

    @Test
    public void textAfterATagIsShownWhole() throws Exception {
        chat();
        // A sound tag followed by letters rather than digits must still leave the rest of the text
        // on screen.
        sms("+15550123456", "^tab sound");
        awaitText("sound");
        // The text after a link's closing # and after a banner's closing | is shown as well.
        sms("+15557777777", "^l00http://127.0.0.1/a.gif#Xyz");
        awaitText("Xyz");
        sms("+15557777777", "^b196129ffffff00000000Banner text|Abc");
        awaitText("Abc");
    }
}
