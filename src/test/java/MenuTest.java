/*
 * Covers the chat menu's other screens: the settings form and its volume steps, refusals to save
 * settings or chats, the help and system screens, and Clear and Exit on the chat. Each test starts
 * from chat() and checks what the screens show, alert texts, or the stored settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ItemMenu;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class MenuTest extends PhoneTest {

    @Test
    public void settingsShowStoredValuesMoveVolumeAndCannotBeSaved() throws Exception {
        chat();
        command("Settings");
        SettingsForm form = await(SettingsForm.class);
        // The selected strings of the first two choice groups show the stored settings.
        assertEquals("On", ((ChoiceGroup) form.get(0)).getString(((ChoiceGroup) form.get(0)).getSelectedIndex()));
        assertEquals("Everyone", ((ChoiceGroup) form.get(1)).getString(((ChoiceGroup) form.get(1)).getSelectedIndex()));
        assertEquals("2004", ((TextField) form.get(8)).getString());
        Gauge volume = (Gauge) form.get(4);
        assertEquals(30, volume.getValue());
        // Each step moves the gauge by 10, from 30 to 40.
        ItemMenu.choose(volume, "Increase");
        assertEquals(40, volume.getValue());
        volume.setValue(95);
        // Steps are clamped to the 0 to 100 range: 95 plus 10 gives 100, and 5 minus 10 gives 0.
        ItemMenu.choose(volume, "Increase");
        assertEquals(100, volume.getValue());
        volume.setValue(5);
        ItemMenu.choose(volume, "Decrease");
        assertEquals(0, volume.getValue());
        command("Save");
        assertEquals("Settings cannot be changed  for OlaSMS Light Version", awaitAlert("Sorry").getString());
        // After the refused Save, the seventh stored setting is still 30, so the moved gauge was
        // not written.
        assertEquals("30", new RecordStoreManager(midlet).loadRecords("setlkgs")[6]);
    }

    @Test
    public void chatsSayTheyCannotBeSaved() throws Exception {
        chat();
        command("Chats");
        select(ChatSessionList.class, 0);
        assertEquals("Chats cannot be saved in OlaSMS Light Version", awaitAlert("Sorry").getString());
    }

    @Test
    public void helpShowsLogoAndTextAndSystemListsMedia() throws Exception {
        chat();
        command("Help");
        String help = awaitText("OlaSMS Light Edition is a scaled down version");
        // The help screen shows the logo image before its text.
        assertTrue(help, help.startsWith("Help\n[image]\n"));
        command("System");
        String system = awaitText("Media Formats");
        assertTrue(system, system.indexOf("JVM Memory") != -1);
        // Each media type sits on a line of its own on the system screen, hence the trailing
        // newline in the search.
        assertTrue(system, system.indexOf("audio/amr\n") != -1 && system.indexOf("audio/midi\n") != -1);
        assertTrue(system, system.indexOf("Media Protocols http\n") != -1);
    }

    @Test
    public void clearEmptiesTheChatAndExitEndsTheMidlet() throws Exception {
        ChatSession chat = chat();
        sms("+15550123456", "Hello");
        awaitText("Hello");
        command("Clear");
        // Clear removes every item from the same chat form object.
        assertEquals(0, chat.size());
        command("Exit");
        // Exit destroys the MIDlet, so its context is gone.
        assertFalse(running());
    }
}
