/*
 * Tests the effects list opened from the message box. effects() opens a message box, seeds it with
 * "Hi " and opens the list. Each test picks entries and compares the codes appended to the box's
 * text. assertAlertWithIcon checks that the confirming alert carries an image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ItemMenu;

import org.junit.Test;

public class EffectsTest extends PhoneTest {

    /**
     * Kept so tests can read the box's text while other screens are shown.
     */
    private MessageBox box;

    private EffectsList effects() throws Exception {
        chat();
        command("Message");
        box = await(MessageBox.class);
        box.setString("Hi ");
        command("Effects");
        return await(EffectsList.class);
    }

    /**
     * Waits for the text first, so the alert checked for an image is the one that says it.
     */
    private void assertAlertWithIcon(String text) throws InterruptedException {
        awaitText(text);
        assertNotNull(await(Alert.class).getImage());
    }

    @Test
    public void listShowsEachEffectWithItsIcon() throws Exception {
        EffectsList list = effects();
        // The title line comes first, then the six effect rows.
        assertEquals("Effects\nWeblink\nSmileys\nSounds\nBubble Font\nVibration\nFlash\n", screen());
        for (int i = 0; i < list.size(); i++) {
            assertNotNull(list.getImage(i));
        }
    }

    @Test
    public void weblinkAppendsTheLinkCode() throws Exception {
        effects();
        select(EffectsList.class, 0);
        type(WebLinkBox.class, "http://127.0.0.1/a.gif");
        command("OK");
        assertAlertWithIcon("Web Link Added");
        // The typed link is appended between ^l00 and a closing #.
        assertEquals("Hi ^l00http://127.0.0.1/a.gif#", box.getString());
    }

    @Test
    public void smileysListFiftyOneAndAppendTheChosenCode() throws Exception {
        effects();
        select(EffectsList.class, 1);
        SmileyForm smileys = await(SmileyForm.class);
        assertEquals(51, smileys.size());
        // Choosing on item 4 appends ^s15 to the box.
        ItemMenu.choose(smileys.get(4), "5");
        assertEquals("Hi ^s15", box.getString());
        assertAlertWithIcon("Added");
    }

    @Test
    public void bubbleFontListsTwentySevenLettersAndAppendsTheChosenCode() throws Exception {
        effects();
        select(EffectsList.class, 3);
        SmileyForm letters = await(SmileyForm.class);
        assertEquals("Alphabets", letters.getTitle());
        assertEquals(27, letters.size());
        // The last letter, item 26, appends ^s96.
        ItemMenu.choose(letters.get(26), "27");
        assertEquals("Hi ^s96", box.getString());
    }

    @Test
    public void soundsAppendTheirCodeFromElevenOn() throws Exception {
        effects();
        select(EffectsList.class, 2);
        // Sound row 3 appends ^t14 and row 0 appends ^t11, so row n gives ^t followed by 11 plus
        // n.
        select(SoundListForm.class, 3);
        assertAlertWithIcon("Added:Bomb");
        // The alert must be dismissed before the sound list shows again for the next select.
        dismiss();
        select(SoundListForm.class, 0);
        assertEquals("Hi ^t14^t11", box.getString());
    }

    @Test
    public void vibrationAndFlashAppendTheirCodesWithIcons() throws Exception {
        effects();
        select(EffectsList.class, 4);
        assertAlertWithIcon("Vibration Added");
        dismiss();
        select(EffectsList.class, 5);
        assertAlertWithIcon("Flashlight Added");
        // Codes are appended in the order they were chosen.
        assertEquals("Hi ^v00^f00", box.getString());
    }
}
