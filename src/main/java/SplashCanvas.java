import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Displays a dancing bot
 */
public final class SplashCanvas extends GameCanvas implements Runnable {

    /**
     * The parent midlet
     */
    private OlaSMS      midlet;
    /**
     * The chat screen to return home to
     */
    private ChatSession chatScreen;
    /**
     * The embedded player
     */
    private Player      player;
    /**
     * The inpustream to parse to player
     */
    private InputStream stream;
    /**
     * The password screen shown before the chat when a password is enabled
     */
    private PasswordForm passwordScreen;
    /**
     * The graphics context for this screen
     */
    private Graphics    graphics;
    /**
     * The sprite to show the animation
     */
    private Sprite      sprite;
    /**
     * The container of the sprite
     */
    private Image       spriteImage;
    /**
     * The bot image
     */
    private Image       botImage;
    /**
     * The scaled bot image
     */
    private Image       botImageScaled;
    /**
     * The canvas width
     */
    private int         canvasWidth;
    /**
     * The canvas height
     */
    private int         canvasHeight;
    /**
     * The running thread
     */
    private Thread      thread;
    /**
     * Whether to continue showing the canvas
     */
    private boolean     running    = true;
    /**
     * The layer for the sprite
     */
    private LayerManager layers;
    /**
     * The volume for the media
     */
    private int          volume;
    /**
     * The volume control to alter the volume
     */
    private VolumeControl vControl;
    /**
     * Whether to show the bot or not
     */
    private boolean       showBot = true;

    /**
     * Constructor with parent midlet
     * @param m The parent midlet
     * @param chatScreen The chat screen to return home to
     */
    public SplashCanvas(OlaSMS m, ChatSession chatScreen) {
        super(false);
        this.midlet = m;
        this.chatScreen = chatScreen;
        // Full-screen mode is set before the size is read, since switching it changes getWidth and
        // getHeight.
        this.setFullScreenMode(true);
        canvasWidth = this.getWidth();
        canvasHeight = this.getHeight();

        // Set the default volume

        volume = 100;
        // Load the images
        try {
            // Both images are required: a missing bot image fails in scaleToFit and a missing
            // sprite image in the Sprite constructor.
            spriteImage = Image.createImage("/system/sprite.png");
        } catch (IOException f) {
        }
        try {
            botImage = Image.createImage("/system/botpng.png");
        } catch (IOException f) {
        }
        botImageScaled = this.scaleToFit(botImage);
        // 90 pixels are kept for the 72-pixel sprite drawn 80 pixels above the bottom. Example: a
        // 160-pixel screen with an 80-pixel bot gives 170, so the sprite is hidden.
        int sumHeight = 90 + botImageScaled.getHeight();
        if (sumHeight > this.getHeight()) {
            showBot = false;
        }
        // Get the graphics context
        graphics = getGraphics();

        //Create the sprite
        sprite = new Sprite(spriteImage, 72, 72);

        // Position the sprite at appropriate position on the screen
        sprite.setPosition((canvasWidth / 2) - 26, canvasHeight - 80);

        // Create a layer manager
        layers = new LayerManager();

        // Append the sprite onto  the layer
        layers.append(sprite);

        // Create and start a screen update thread
        thread = new Thread(this);
        // The animation thread starts from the constructor and runs until a key press or release
        // clears running.
        thread.start();
    }

    /**
     * Listen for user pressing any key on the keypad
     * @param keyCode The code of the key
     */
    protected final void keyPressed(int keyCode) {

        // Music is stopped here if it started, and otherwise when the update thread ends;
        // midlet.active is cleared along with it.
        if (player != null) {
            player.close();
            midlet.active = false;
            thread = null;
        }
        running = false;
        // settings[4] decides whether the password form comes before the chat screen.
        if (midlet.settings[4].equals("Enabled")) {
            passwordScreen = new PasswordForm(midlet, chatScreen);
            midlet.showScreen(passwordScreen);
        } else {
            midlet.showScreen(chatScreen);
        }



    }

    /**
     * Listen for user releasing any key on the keypad
     * @param keyCode The code of the key
     */
    protected final void keyReleased(int keyCode) {
        running = false;

    }

    /**
     * The update thread
     */
    public final void run() {

        // Music plays only when settings[1] is "On"; midlet.active marks that it is playing.
        if (midlet.settings[1].equals("On")) {
            midlet.active = true;

            try {
                stream = getClass().getResourceAsStream("/system/choice.mid");
            } catch (Exception f) {
            }
            try {
                player = Manager.createPlayer(stream, "audio/midi");
            } catch (Exception f) {
                stream = null;
                thread = null;
            }

            if (player != null) {
                try {
                    // -1 loops the tune until the player is closed.
                    player.setLoopCount(-1);
                    player.realize();
                    // MMAPI accepts the control name without its package.
                    vControl = (VolumeControl) player.getControl("VolumeControl");
                    if (vControl != null) {
                        vControl.setLevel(volume);
                    }
                    player.prefetch();
                    player.start();

                } catch (Exception f) {
                    stream = null;
                    player = null;
                    thread = null;

                }
            }
        }

        // Each frame is redrawn over a white background, so nothing from the previous frame
        // remains. A NullPointerException, e.g. from a missing image, skips the frame without
        // ending the loop.
        while (running) {
            try {
                canvasWidth = getWidth();
                canvasHeight = getHeight();
                graphics = getGraphics();
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, canvasWidth, canvasHeight);

                if (showBot) {
                    layers.paint(graphics, 0, 0);
                }
                graphics.drawImage(botImageScaled, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                graphics.setColor(20, 30, 90);
                graphics.drawString("(Light Edition)", canvasWidth / 2, canvasHeight / 4, Graphics.BOTTOM | Graphics.HCENTER);
                flushGraphics();
                sprite.nextFrame();

            } catch (NullPointerException nullpe) {
            }
            try {
                // The 100 ms pause applies only while thread still refers to this thread; once
                // thread is cleared the loop runs without pausing until running is false.
                if (Thread.currentThread() == thread) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException intere) {
            }
        }
        // A key pressed before the music started leaves it to be stopped here.
        if (player != null) {
            player.close();
            midlet.active = false;
        }
    }

    /**
     * Adjust the width of the logo to be the width of the screen
     * @param image The image to resize
     * @return The resized image
     */
    private Image scaleToFit(Image image) {

        Image background = image;
        // Scales only when the image is wider than the screen minus a 10-pixel margin or taller
        // than the screen; the width is then fitted and the height keeps the aspect ratio, or the
        // height is fitted where that is still too tall. Example: a 200x100 image on a
        // 176-pixel-wide screen becomes 166x83.
        if (image.getWidth() > this.getWidth() - 10 || image.getHeight() > this.getHeight()) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int newWidth = this.getWidth() - 10;
            int newHeight = (newWidth * imageHeight) / imageWidth;
            if (newHeight > this.getHeight()) {
                newHeight = this.getHeight();
                newWidth = (newHeight * imageWidth) / imageHeight;
            }
            background = Image.createImage(newWidth, newHeight);

            Graphics bufferGraphics = background.getGraphics();
            for (int y = 0; y < newHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    // Nearest-neighbour copy: a one-pixel clip at (x, y), with the source shifted
                    // so source pixel (x*imageWidth/newWidth, y*imageHeight/newHeight) lands there.
                    bufferGraphics.setClip(x, y, 1, 1);
                    int dx = x - (x * imageWidth / newWidth);
                    int dy = y - (y * imageHeight / newHeight);
                    bufferGraphics.drawImage(image, dx, dy, Graphics.LEFT | Graphics.TOP);
                }
            }
            // createImage(Image) gives an immutable copy of the mutable buffer.
            background = Image.createImage(background);

        }

        return background;
    }
}
