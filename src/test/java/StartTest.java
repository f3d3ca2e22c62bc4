/*
 * Checks how the MIDlet starts under different stored settings. It covers the defaults written on
 * first run, the splash and password screens those settings switch on, Exit from the password
 * form, and midlet.active clearing once the chat is open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void firstStartWritesDefaultsAndShowsSplashThenChat() throws Exception {
        // Across these tests, the fifth value switches the password on when Enabled. The sixth,
        // 2004, is the password that opens the chat. The eighth, On or Off, decides whether the
        // splash comes before the password form.
        assertArrayEquals(new String[] {"Everyone", "On", "On", "On", "Disabled", "2004", "30", "On", "Yes"},
                new RecordStoreManager(midlet).loadRecords("setlkgs"));
        chat();
        assertTrue(hasCommand("Message"));
    }

    @Test
    public void passwordAfterTheSplashOpensTheChatOnlyWhenItMatches() throws Exception {
        restartWithSettings(new String[] {"Everyone", "On", "On", "On", "Enabled", "2004", "30", "On", "Yes"});
        await(SplashCanvas.class);
        display.keyPressed(-5);
        PasswordForm form = await(PasswordForm.class);
        assertTrue(screen().startsWith("Enter Password?\n[image]\n"));
        ((TextField) form.get(1)).setString("1111");
        // 1111 differs from the stored 2004, so OK brings the wrong-password alert. After it is
        // dismissed the form is back, and 2004 opens the chat.
        command("OK");
        assertEquals("Incorrect Password,Please try again", awaitAlert("WRONG PASSWORD").getString());
        dismiss();
        ((TextField) await(PasswordForm.class).get(1)).setString("2004");
        command("OK");
        await(ChatSession.class);
    }

    @Test
    public void passwordWithoutSplashComesFirstAndExitEnds() throws Exception {
        restartWithSettings(new String[] {"Everyone", "On", "On", "On", "Enabled", "2004", "30", "Off", "Yes"});
        await(PasswordForm.class);
        command("Exit");
        assertFalse(running());
    }

    @Test
    public void aKeyBeforeTheTuneStartsStillEndsIt() throws Exception {
        chat();
        // Polls up to 150 times, 20 ms apart, so about 3 seconds, and leaves early once active
        // clears; the assertion fails if it never does.
        for (int i = 0; i < 150 && midlet.active; i++) {
            Thread.sleep(20);
        }
        assertFalse(midlet.active);
    }
}
