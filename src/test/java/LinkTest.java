import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Links from SMS, fetched from a small HTTP server on 127.0.0.1 that the test starts. */
public class LinkTest extends PhoneTest {

    /**
     * Saved as a friend before each test, since links are opened only for senders who are friends.
     */
    private static final String FRIEND = "+15550123456";
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        // A 5 by 7 GIF encoded here lets the test check the size of the shown image.
        ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "gif", gif);
        final byte[] picture = gif.toByteArray();
        // Port 0 lets the system pick a free port, which base then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                // Only /a.gif returns the picture; every other path returns the same short text.
                byte[] body = path.equals("/a.gif") ? picture : "Note from the web".getBytes("UTF-8");
                // The content type follows the file suffix alone, so note.gif is typed as a GIF
                // while its body is text.
                exchange.getResponseHeaders().add("Content-Type", path.endsWith(".gif") ? "image/gif" : "text/plain");
                // Paths starting with /missing get status 404, though the text body is still sent.
                exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        saveFriend("Ann)" + FRIEND);
        // chat() runs after the friend is saved, so each test starts on the chat screen.
        chat();
    }

    @After
    public void stopServing() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void awaitNoStop() throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, for the Stop command to go away.
        for (int i = 0; i < 100 && hasCommand("Stop"); i++) {
            Thread.sleep(20);
        }
        assertFalse(hasCommand("Stop"));
    }

    @Test
    public void gifLinkFromFriendShowsThePictureUntilStopped() throws Exception {
        sms(FRIEND, "Look ^l00" + base + "a.gif#");
        awaitText("[image]");
        ChatSession chat = (ChatSession) display.getCurrent();
        // The picture is the chat's last item, and its 5 by 7 size proves the GIF was fetched and
        // decoded.
        Image picture = ((ImageItem) chat.get(chat.size() - 1)).getImage();
        assertEquals(5, picture.getWidth());
        assertEquals(7, picture.getHeight());
        assertTrue(hasCommand("Stop"));
        command("Stop");
        awaitReport("media: stopped image/gif");
        awaitNoStop();
    }

    @Test
    public void badGifLinksGiveTheCodesMessages() throws Exception {
        // Nothing listens on port 1, so reading the link fails with an I/O error.
        sms(FRIEND, "^l00http://127.0.0.1:1/a.gif#");
        awaitText("An I/O error occured while reading media file from the WebLink");
        // note.gif arrives typed as a GIF but holds text, which gives the "not found" message.
        sms(FRIEND, "^l00" + base + "note.gif#");
        awaitText("Proper Media File Not Found");
        awaitNoStop();
    }

    @Test
    public void htmlLinkIsHandedToThePlatform() throws Exception {
        // A .htm link is passed to the platform, and MicroEmulator reports the URL through its
        // message listener.
        sms(FRIEND, "^l00" + base + "page.htm#");
        awaitReport("handle the following URL: " + base + "page.htm");
        awaitNoStop();
    }

    @Test
    public void textLinkAfterAnyTextShowsTheFetchedText() throws Exception {
        // The link is still found after a long run of ordinary text.
        sms(FRIEND, "A much longer text before the link here ^l00" + base + "note.txt#");
        awaitText("Web Text: Note from the web");
        awaitNoStop();
    }

    @Test
    public void linkFromANumberThatIsNoFriendIsNotOpened() throws Exception {
        // A sender not in the friends list gets a notice and no fetch, so no Stop command appears.
        sms("+15557777777", "^l00" + base + "note.txt#");
        awaitText("A web link is received but cannot be accessed");
        assertFalse(hasCommand("Stop"));
    }

    @Test
    public void unreadableTextLinksSaySo() throws Exception {
        // missing.txt gets a 404, and the nowhere scheme cannot be read at all; each gives its own
        // Web Text message.
        sms(FRIEND, "^l00" + base + "missing.txt#");
        awaitText("Web Text: Unable to complete Read Operation");
        sms(FRIEND, "^l00nowhere://note.txt#");
        awaitText("Web Text: Text Link Not Found");
    }

    @Test
    public void clipsPlayOneAfterAnotherAtTheStoredVolume() throws Exception {
        // Two sound tags in one message should play in turn.
        sms(FRIEND, "^t11 ^t12");
        String first = awaitReport("playing audio/amr, 166 bytes");
        // The first clip plays at volume 30, the stored setting in a fresh record store.
        assertTrue(first, first.endsWith("volume 30"));
        awaitReport("playing audio/amr, 326 bytes");
        String reports = REPORTS.toString();
        // The first clip must end before the second one starts playing.
        assertTrue(reports, reports.indexOf("end of audio/amr") < reports.indexOf("326 bytes"));
        sms(FRIEND, "^t13");
        awaitReport("playing audio/amr, 486 bytes");
        awaitReport("closed audio/amr");
        reports = REPORTS.toString();
        // The first close report comes before the second clip's start, so the first clip is closed
        // once it ends.
        assertTrue(reports, reports.indexOf("closed audio/amr") < reports.indexOf("326 bytes"));
    }
}
