import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Custom item that draws one message as a banner. A 20-character header sets the font, style,
 * colours and animation mode, and the rest of the message is the text.
 */
public final class MessageItem
    extends CustomItem
{
    private Vector words;
    private Font font;
    private String header;
    private int fontFace = 1;
    private int fontSize = 1;
    private int fontStyle = 1;
    private int strokeStyle = 1;
    private int bgRed = 255;
    private int bgGreen = 255;
    private int bgBlue = 255;
    private int fgRed = 0;
    private int fgGreen = 0;
    private int fgBlue = 0;
    private String message;
    private int width = 10;
    private int height = 10;
    private int lineCount = 1;
    private Font defaultFont;
    private int scrollX = 0;
    private int scrollY = 0;
    private WordWrapEnumeration wrapper;
    //animation mode, read from the last two digits of the header
    private int animationMode = 0;
    private long delay = 0;
    private long period = 0;
    private int counter;
    private boolean animating = false;
    private Timer timer;
    private Random random;
    private String firstWord;
    /**
     * Rebuilt on every mode 4 paint at the size passed to paint.
     */
    private int[] pixels;
    private int overlayColor;
    private int alpha = 255;
    private boolean fadingIn = false;

    public MessageItem(String label, String msg, OlaSMS midlet,
                       ChatSession chat)
    {
        super(label);
        width = chat.getWidth();
        animating = false;
        timer = null;
        random = new Random();
        // A message shorter than 20 characters leaves header null. parseHeader then falls back to
        // the default font, a white background, black text and mode 0.
        try
        {
            //takes first 20 letters who contains banner
            //formatting codes
            header = msg.substring(0, 20);
        }
        catch (Exception e)
        {
        }
        // With 20 characters or fewer the text is empty: its one word is empty and the item keeps
        // its 10-pixel height.
        try
        {
            //take remaining message
            message = msg.substring(20, msg.length());
        }
        catch (Exception e)
        {
            message = "";
        }
        parseHeader(header);
        overlayColor = 0xffff0000;
        //split words and keep in a vector
        splitWords(message);
        //now extract first word of the message
        firstWord = (String) words.elementAt(0);
        //set the correct font
        font = Font.getFont(fontFace, fontStyle, fontSize);
        //check if message contains some characters!
        if (message.length() >= 1)
        {
            int lines = 1;
            int lineHeight = font.getHeight();
            //from the message,split into few lines
            if (font.stringWidth(message) > (width - 4))
            {
                //calculate no. of lines for the word
                lines = font.stringWidth(message) / (width - 4);
                // Rounds up. At width 120 the usable width is 116, so text 300 pixels wide gives
                // 300 / 116 = 2 with remainder 68, hence 3 lines.
                if (font.stringWidth(message) % (width - 4) != 0)
                    ++lines;
            }
            // lineCount starts at 1, so the height always covers one line more than the estimate.
            // With 3 lines and a 15-pixel font the height is 15 * 4 + 4 = 64.
            lineCount = lineCount + lines;
            //determine height of the item to be shown
            height = (lineHeight * lineCount) + 4;
        }
    }

    /**
     * Splits on single spaces. The added " o" puts a space after the last real word so it gets
     * stored, while the dummy "o" stays in the buffer and is dropped. Consecutive spaces give
     * empty strings, and "hi there" gives "hi" and "there".
     */
    private void splitWords(String str)
    {
        //add a dummy letter at the end of string
        String s2 = str + " o";
        boolean isSpaceFound = false;
        words = new Vector();
        StringBuffer word = new StringBuffer();
        for (int k = 0; k <= s2.length() - 1; k++)
        {
            if (s2.charAt(k) != ' ')
                word.append(s2.charAt(k));
            else
            {
                //append word to the vector
                words.addElement(new String(word));
                word = new StringBuffer();
                isSpaceFound = true;
            }
        }
        if (isSpaceFound == false)
            words.addElement(new String(word));
    }

    public final int getMinContentHeight()
    {
        return height;
    }

    public final int getMinContentWidth()
    {
        return width;
    }

    /**
     * The offered dimension is ignored; the preferred size equals the minimum size fixed in the
     * constructor.
     */
    public final int getPrefContentHeight(final int width)
    {
        return getMinContentHeight();
    }

    public final int getPrefContentWidth(final int height)
    {
        return getMinContentWidth();
    }

    /**
     * Paint the content
     * @param g the Graphics object to be used for rendering the item
     * @param w the width of the area in pixels available for rendering the
     * custom item's contents
     * @param h the height of the area in pixels available for rendering the
     * custom item's contents
     */
    public final void paint(final Graphics g, final int w, final int h)
    {
        //choose the stroke style for the border
        g.setStrokeStyle(Graphics.SOLID);
        // The black fill shows only as a 4-pixel band on the right and bottom, because the
        // background is drawn 4 pixels smaller on top of it.
        g.setColor(0, 0, 0);
        //draw the border
        g.fillRoundRect(0, 0, w, h, 8, 8);
        //choose the background color
        g.setColor(bgRed, bgGreen, bgBlue);
        //draw the background for text message
        g.fillRoundRect(0, 0, w - 4, h - 4, 8, 8);
        //choose the required color for the text message
        g.setColor(fgRed, fgGreen, fgBlue);
        //choose the required font of the text message
        g.setFont(font);
        //choose the required stroke style for
        //text characters
        g.setStrokeStyle(strokeStyle);
        //modes 0, 1 and 2 draw the wrapped text
        if (animationMode == 1 || animationMode == 2 || animationMode == 0)
        {
            //draw text message
            scrollX = 2;
            scrollY = 2;
            // Wraps at the constructor's width minus 6 rather than at the paint width w. Lines
            // start at 2,2 and step down by the font height.
            wrapper = new WordWrapEnumeration
                (this, font, message, width - 6);
            while (wrapper.hasMoreElements())
            {
                //draw each line of the text
                g.drawString(wrapper.nextElement().toString(), scrollX,
                             scrollY, Graphics.TOP | Graphics.LEFT);
                //move down to the next line
                scrollY = scrollY + font.getHeight();
            }
        }
        else
        {
            //mode 3 draws only the current word, mode 4 draws the text
            //under a coloured overlay
            if (animationMode == 3)
                g.drawString(firstWord, w / 2, h / 2,
                             Graphics.HCENTER | Graphics.BOTTOM);
            else
            {
                // Any mode other than 0 to 4 draws only the border and background.
                if (animationMode == 4)
                {
                    //draw the text message
                    scrollX = 2;
                    scrollY = 2;
                    wrapper = new WordWrapEnumeration
                        (this, font, message, width - 6);
                    while (wrapper.hasMoreElements())
                    {
                        //draw each line of the text
                        g.drawString(wrapper.nextElement().toString(), scrollX,
                                     scrollY, Graphics.TOP | Graphics.LEFT);
                        //move down to the next line
                        scrollY = scrollY + font.getHeight();
                    }
                    // Drawn after the text so it sits on top, and with processAlpha true the top
                    // byte of overlayColor sets its opacity. The buffer is w by h with scan length
                    // w, but only the (w - 4) by (h - 4) area is drawn.
                    pixels = new int[w * h];
                    for (int i = 0; i <= (w * h) - 1; i++)
                        pixels[i] = overlayColor;
                    g.drawRGB(pixels, 0, w, 0, 0, w - 4, h - 4, true);
                }
            }
        }
        //if animation is enabled, create a new timer thread and
        // schedule a task to run periodically
        if (animationMode != 0 && animating != true)
        {
            // Times are in milliseconds. Mode 1 fires at once and every 500, mode 2 after 2000 and
            // every 3000, mode 3 after 1000 and every 1000, and mode 4 at once and every 200. Any
            // other non-zero mode uses the mode 1 timing.
            switch (animationMode)
            {
                case 1:
                    delay = 0;
                    period = 500;
                    break;
                case 2:
                    delay = 2000;
                    period = 3000;
                    break;
                case 3:
                    delay = 1000;
                    period = 1000;
                    break;
                case 4:
                    delay = 0;
                    period = 200;
                    break;
                default:
                    delay = 0;
                    period = 500;
                    break;
            }
            //schedule an animation task
            AnimationTask task = new AnimationTask(this, animationMode);
            timer = new Timer();
            //prevents scheduling the task twice
            animating = true;
            // hideNotify cancels the timer and clears animating, so the next paint starts it again.
            timer.schedule(task, delay, period);
        }
    }

    /**
     * Called when this instance of CustomItem has been hidden by the
     * application.  This may occur if another Screen is activated.
     */
    public final void hideNotify()
    {
        if (timer != null)
            timer.cancel();
        animating = false;
    }

    /**
     * Called when traversal has occurred within this item. May be called in
     * response to the user performing some traversal action on this item. If
     * the item accepts traversal, it should highlight itself upon return from
     * this method. If it finishes traversal within its internals, it should
     * not highlight itself, and it should arrange for any other necessary
     * repaints.
     */
    public final boolean traverse(final int dir, final int w, final int h,
                                  final int[] visRect_inout)
    {
        // Returning false tells the form this item has no internal traversal; the repaint redraws
        // it when focus changes.
        repaint();
        return false;
    }

    /**
     * Called when traversal has moved out of this item. The implementation
     * should return this item to the non-highlighted mode.
     */
    public final void traverseOut()
    {
        repaint();
    }

    /**
     * Header layout: characters 0-2 are the font code, 3-5 the style code, 6-17 twelve hex digits
     * for background then foreground RGB, and 18-19 the decimal animation mode. Each part is
     * parsed separately, so a bad or missing part resets only that part. Always returns 1.
     */
    private int parseHeader(String s)
    {
        int key = 0;
        // The single-space default makes the colour parse below fail when the header is shorter
        // than 18 characters, which selects the default colours.
        String parameterStr = " ";
        //take font code part of the header
        try
        {
            String fontCode = s.substring(0, 3);
            key = Integer.valueOf(fontCode).intValue();
        }
        catch (Exception e)
        {
        }
        // Unknown or unparsable codes fall back to the device's default face and size.
        switch (key)
        {
            case 161:
                fontFace = Font.FACE_SYSTEM;
                fontSize = Font.SIZE_LARGE;
                break;
            case 162:
                fontFace = Font.FACE_SYSTEM;
                fontSize = Font.SIZE_MEDIUM;
                break;
            case 164:
                fontFace = Font.FACE_SYSTEM;
                fontSize = Font.SIZE_SMALL;
                break;
            case 193:
                fontFace = Font.FACE_MONOSPACE;
                fontSize = Font.SIZE_LARGE;
                break;
            case 194:
                fontFace = Font.FACE_MONOSPACE;
                fontSize = Font.SIZE_MEDIUM;
                break;
            case 196:
                fontFace = Font.FACE_MONOSPACE;
                fontSize = Font.SIZE_SMALL;
                break;
            case 145:
                fontFace = Font.FACE_PROPORTIONAL;
                fontSize = Font.SIZE_LARGE;
                break;
            case 146:
                fontFace = Font.FACE_PROPORTIONAL;
                fontSize = Font.SIZE_MEDIUM;
                break;
            case 148:
                fontFace = Font.FACE_PROPORTIONAL;
                fontSize = Font.SIZE_SMALL;
                break;
            case 137:
                defaultFont = Font.getDefaultFont();
                fontFace = defaultFont.getFace();
                fontSize = defaultFont.getSize();
                break;
            case 138:
                defaultFont = Font.getDefaultFont();
                fontFace = defaultFont.getFace();
                fontSize = defaultFont.getSize();
                break;
            case 140:
                defaultFont = Font.getDefaultFont();
                fontFace = defaultFont.getFace();
                fontSize = defaultFont.getSize();
                break;
            default:
                defaultFont = Font.getDefaultFont();
                fontFace = defaultFont.getFace();
                fontSize = defaultFont.getSize();
                break;
        }
        // Reset so a failed style parse does not reuse the font code. 137 appears in both tables
        // and would otherwise turn a default-font header into bold.
        key = 0;
        try
        {
            //take font style part of the header
            String fontStyleCode = s.substring(3, 6);
            key = Integer.valueOf(fontStyleCode).intValue();
        }
        catch (Exception e)
        {
        }
        switch (key)
        {
            case 129:
                fontStyle = Font.STYLE_PLAIN;
                strokeStyle = Graphics.SOLID;
                break;
            case 130:
                fontStyle = Font.STYLE_UNDERLINED;
                strokeStyle = Graphics.DOTTED;
                break;
            case 131:
                fontStyle = Font.STYLE_UNDERLINED;
                strokeStyle = Graphics.SOLID;
                break;
            case 132:
                fontStyle = Font.STYLE_ITALIC;
                strokeStyle = Graphics.DOTTED;
                break;
            case 133:
                fontStyle = Font.STYLE_ITALIC;
                strokeStyle = Graphics.SOLID;
                break;
            case 136:
                fontStyle = Font.STYLE_BOLD;
                strokeStyle = Graphics.DOTTED;
                break;
            case 137:
                fontStyle = Font.STYLE_BOLD;
                strokeStyle = Graphics.SOLID;
                break;
            default:
                fontStyle = Font.STYLE_PLAIN;
                strokeStyle = Graphics.SOLID;
                break;
        }
        try
        {
            //take the colour part of the header
            parameterStr = s.substring(6, 18);
        }
        catch (Exception e)
        {
        }
        //take background color RGB part of the header
        try
        {
            // Each pair is two hex digits in the range 0-255. "FFFF00000000" gives background
            // 255,255,0 and foreground 0,0,0.
            bgRed = Integer.valueOf(parameterStr.substring(0, 2), 16).intValue
                ();
            bgGreen = Integer.valueOf(parameterStr.substring(2, 4), 16).
                intValue();
            bgBlue = Integer.valueOf(parameterStr.substring(4, 6), 16).intValue
                ();
            //take foreground color RGB part of the header
            fgRed = Integer.valueOf(parameterStr.substring(6, 8), 16).intValue
                ();
            fgGreen = Integer.valueOf(parameterStr.substring(8, 10), 16).
                intValue();
            fgBlue = Integer.valueOf(parameterStr.substring(10, 12), 16).
                intValue();
        }
        catch (Exception el)
        {
            // One bad pair discards all six values, not only the bad one.
            bgRed = 255;
            bgGreen = 255;
            bgBlue = 255;
            fgRed = 0;
            fgGreen = 0;
            fgBlue = 0;
        }
        try
        {
            //take animation mode part of the header
            animationMode = Integer.valueOf(s.substring(18, 20)).intValue();
        }
        catch (Exception e)
        {
            // The mode falls back to 0, which never starts a timer, when the last two characters
            // are not a number.
            animationMode = 0;
        }
        return 1;
    }

    /**
     * Accessors for AnimationTask, which changes these fields on every timer step.
     */
    public final Font getFont()
    {
        return font;
    }

    public final void setFont(final Font font)
    {
        this.font = font;
    }

    public final void setDelay(final long delay)
    {
        this.delay = delay;
    }

    public final void setPeriod(final long period)
    {
        this.period = period;
    }

    public final Random getRandom()
    {
        return random;
    }

    public final void setBgRed(final int bgRed)
    {
        this.bgRed = bgRed;
    }

    public final void setBgGreen(final int bgGreen)
    {
        this.bgGreen = bgGreen;
    }

    public final void setBgBlue(final int bgBlue)
    {
        this.bgBlue = bgBlue;
    }

    public final void setFgRed(final int fgRed)
    {
        this.fgRed = fgRed;
    }

    public final void setFgGreen(final int fgGreen)
    {
        this.fgGreen = fgGreen;
    }

    public final void setFgBlue(final int fgBlue)
    {
        this.fgBlue = fgBlue;
    }

    public final void nextCounter()
    {
        counter++;
    }

    public final int getCounter()
    {
        return counter;
    }

    public final void setCounter(final int counter)
    {
        this.counter = counter;
    }

    public final Vector getWords()
    {
        return words;
    }

    public final void setFirstWord(final String firstWord)
    {
        this.firstWord = firstWord;
    }

    public final boolean isFadingIn()
    {
        return fadingIn;
    }

    public final void setFadingIn(final boolean fadingIn)
    {
        this.fadingIn = fadingIn;
    }

    public final int getAlpha()
    {
        return alpha;
    }

    public final void setAlpha(final int alpha)
    {
        this.alpha = alpha;
    }

    public final void setOverlayColor(final int overlayColor)
    {
        this.overlayColor = overlayColor;
    }

    public final void repaintItem()
    {
        repaint();
    }
}
