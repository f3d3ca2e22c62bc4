import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

/**
 * This class emulates a linked list structure wherein each line output
 * becomes a node
 */
final class WordWrapEnumeration implements Enumeration {

    /**
     * The font of the text
     */
    private Font    font;
    /**
     * The text to format
     */
    private String  str;
    /**
     * The width to format the text
     */
    private int     width;
    /**
     * The position of the next word
     */
    private int     pos;
    /**
     * The total length of the text to format
     */
    private int     length;
    /**
     * The position of the next line
     */
    private int     next = 0;

    /**
     * Constructor
     * @param owner The formatted entry object
     * @param f The font of the text
     * @param string Text
     * @param w Output width
     */
    public WordWrapEnumeration(MessageItem owner, Font f, String string, int w) {
        font = f;
        str = string;
        width = w;
        length = str.length();

    }

    public final boolean hasMoreElements() {
        return pos < length;
    }

    /**
     * Returns the next wrapped line
     * @return A line of output
     */
    public final Object nextElement() {
        String token = null;
        try {
            token = str;
            int start = next;
            int lastSpace = -1;
            int i = pos;
            // Grows the candidate line one character at a time while it still fits the width with
            // that character (a line holds at least one), remembering the last space or stopping
            // at a newline.
            while (i < length && (i == pos || font.stringWidth(str.substring(pos, i + 1)) <= width)) {
                if (str.charAt(i) == ' ') {
                    lastSpace = i;
                } else if (str.charAt(i) == '\n') {
                    lastSpace = i;
                    break;
                }
                i++;
            }
            // The rest of the text fits and is taken whole; or no break point lies past pos and
            // the line is cut mid-word at i; or it breaks at the last space or newline. A space
            // starts the next line, a newline is skipped. Example: if "hello wor" of "hello world"
            // fits, "hello" is returned and the next line begins " world".
            if (i == length) {
                pos = i;
            } else if (lastSpace <= pos) {
                pos = i;
            } else {
                pos = lastSpace;
            }
            next = pos;
            token = token.substring(start, next);
            if (pos < length && str.charAt(pos) == '\n') {
                next = ++pos;
            }
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException(e.getMessage());
        } catch (Exception e) {
            throw new NoSuchElementException(e.getMessage());
        }
        return token;
    }

}
