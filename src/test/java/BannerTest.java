/*
 * Drives the chat's banner form through the phone harness. banner() opens the form and fills its
 * first five items. Each test then either sends the banner and compares the SMS text the phone
 * emits, or opens the preview and samples what its MessageItem paints. Painting always goes
 * through serially(), so it runs on the display's event thread. Animation is judged by comparing
 * pixel snapshots or alpha values over a fixed wait.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemMenu;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class BannerTest extends PhoneTest {

    /** Fills the banner form, opening it from the chat unless it is shown already. */
    private BannerForm banner(String text, int font, int size, int style, int effect) throws Exception {
        // chat() waits for the splash screen, so it is skipped when an earlier call, followed by
        // Back, has left the banner form current; a second chat() there would fail after its five
        // second wait.
        if (!(display.getCurrent() instanceof BannerForm)) {
            chat();
            command("Banner");
        }
        // Waiting also covers a command whose screen change has not yet been shown.
        BannerForm form = await(BannerForm.class);
        ((TextField) form.get(0)).setString(text);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(font, true);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(size, true);
        ((ChoiceGroup) form.get(3)).setSelectedIndex(style, true);
        ((ChoiceGroup) form.get(4)).setSelectedIndex(effect, true);
        return form;
    }

    @Test
    public void sendCarriesTheChosenLookAndColourInItsCode() throws Exception {
        // Font 1, size 2, style 1 and effect 2 all differ from the all-zero choices of the
        // defaults test, so the sent code must change.
        BannerForm form = banner("Hi", 1, 2, 1, 2);
        // Item 8 is the colour item, and its "Change" entry opens the colour form.
        ItemMenu.choose(form.get(8), "Change");
        ColorForm colours = await(ColorForm.class);
        // Item 3 of the colour form is taken as the red gauge, whose value 10 should become the
        // top byte 0x0a of the colour.
        Gauge red = (Gauge) colours.get(3);
        red.setValue(10);
        // A value set by code does not notify the form's listener under MIDP, so the change is
        // announced by hand.
        red.notifyStateChanged();
        ItemMenu.choose(colours.get(4), "-");
        command("OK");
        await(BannerForm.class);
        // Painting the colour item into a 20 by 20 image and reading its centre pixel at 10,10
        // checks the chosen colour before it is sent.
        Image swatch = Image.createImage(20, 20);
        ((ColorItem) form.get(8)).paint(swatch.getGraphics(), 20, 20);
        int[] pixel = new int[1];
        swatch.getRGB(pixel, 0, 1, 10, 10, 1, 1);
        // The mask drops the alpha byte, so only the RGB value 0x0adcff is compared.
        assertEquals(0x0adcff, pixel[0] & 0xffffff);
        command("Send");
        type(PhoneNumberBox.class, "+15557654321");
        command("Send");
        // The same six hex digits 0adcff appear in the code, followed by 000000, and the text Hi
        // ends with the | terminator.
        assertEquals("T +15550100 +15557654321\n^b161137" + "0adcff" + "000000" + "02Hi|", sent());
    }

    @Test
    public void defaultsGiveMonospaceSmallPlainWhiteOnBlack() throws Exception {
        // Index 0 in every choice group gives the form's defaults.
        banner("Hi", 0, 0, 0, 0);
        command("Send");
        type(PhoneNumberBox.class, "5551234");
        command("Send");
        // With the defaults, the colour groups read ffffff then 000000, white on black.
        assertEquals("T +15550100 5551234\n^b196129ffffff00000000Hi|", sent());
    }

    /** Whether what the item draws changes within a second and a half. */
    private boolean animates(MessageItem item) throws InterruptedException {
        // Takes one snapshot, then up to 15 more at 100 ms apart, about 1.5 s in all; it returns
        // true at the first one that differs.
        int[] first = snapshot(item);
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            if (!Arrays.equals(first, snapshot(item))) {
                return true;
            }
        }
        return false;
    }

    /** Runs this on the phone's event thread, as the phone calls paint and hideNotify, and waits for it. */
    private void serially(final Runnable call) throws InterruptedException {
        // The latch lets the test thread block until the queued call has run.
        final CountDownLatch done = new CountDownLatch(1);
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                call.run();
                done.countDown();
            }
        });
        // If the call throws or never runs, the latch stays at one and the test fails after five
        // seconds instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private int[] snapshot(final MessageItem item) throws InterruptedException {
        // The image is 120 by 40, and the item is told it has that same width and height.
        final Image image = Image.createImage(120, 40);
        serially(new Runnable() {
            public void run() {
                item.paint(image.getGraphics(), 120, 40);
            }
        });
        // With a scanline of 120, pixel x,y sits at index y*120+x, the layout inkOnLine reads.
        int[] pixels = new int[120 * 40];
        image.getRGB(pixels, 0, 120, 0, 0, 120, 40);
        return pixels;
    }

    @Test
    public void previewAnimatesOnlyWithAnEffect() throws Exception {
        // After Back, banner() refills the form still on screen, so the second preview differs
        // only in having effect 0.
        assertTrue(animates(preview("Hi there", 1)));
        command("Back");
        await(BannerForm.class);
        assertFalse(animates(preview("Hi there", 0)));
    }

    /** Previews this text and effect in Monospace, Medium, Normal. */
    private MessageItem preview(String text, int effect) throws Exception {
        // Font 0, size 1 and style 0 pick Monospace, Medium and Normal.
        banner(text, 0, 1, 0, effect);
        command("Preview");
        // Item 1 of the preview form is the banner itself.
        return (MessageItem) await(PreviewForm.class).get(1);
    }

    /** Whether text leaves ink on the white ground in the rows of its line (lines start at 2,2). */
    private static boolean inkOnLine(int[] pixels, int line, int lineHeight) {
        for (int y = 2 + line * lineHeight; y < 2 + (line + 1) * lineHeight && y < 36; y++) {
            for (int x = 2; x < 110; x++) {
                // Any pixel that is not pure white, with alpha ignored, counts as ink.
                if ((pixels[y * 120 + x] & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Three previews, each with several five second waits, fit inside the 20 s limit.
     */
    @Test(timeout = 20000)
    public void previewDrawsEveryLineOfTheText() throws Exception {
        // The line height comes from the same font the preview uses, so the row bands match the
        // drawn lines.
        int lineHeight = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
        assertTrue(inkOnLine(snapshot(preview("X", 0)), 0, lineHeight));
        command("Back");
        await(BannerForm.class);
        int[] lines = snapshot(preview("a\nb", 0));
        assertTrue(inkOnLine(lines, 0, lineHeight) && inkOnLine(lines, 1, lineHeight));
        command("Back");
        await(BannerForm.class);
        // Empty text with effect 3 only has to paint without throwing; a throw would leave the
        // latch uncounted and fail serially().
        snapshot(preview("", 3));
    }

    @Test
    public void hiddenBannerStopsAnimatingUntilItIsShownAgain() throws Exception {
        final MessageItem item = preview("Hi there", 4);
        // Painting once shows the item, after which its alpha is expected to start changing.
        snapshot(item);
        assertTrue(alphaChanges(item));
        // Leaving the preview hides the item; MicroEmulator's Form does not call hideNotify itself.
        command("Back");
        await(BannerForm.class);
        serially(new Runnable() {
            public void run() {
                item.hideNotify();
            }
        });
        // The pause lets a step already under way finish before the steady alpha is read.
        Thread.sleep(300);
        assertFalse(alphaChanges(item));
        // Painting again shows the item, so its alpha must start changing once more.
        snapshot(item);
        assertTrue(alphaChanges(item));
    }

    /**
     * Reads the alpha, then checks it 10 times at 100 ms apart, about one second, returning true
     * at the first change.
     */
    private static boolean alphaChanges(MessageItem item) throws InterruptedException {
        int alpha = item.getAlpha();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            if (item.getAlpha() != alpha) {
                return true;
            }
        }
        return false;
    }
}
