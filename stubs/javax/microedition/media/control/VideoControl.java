/*
 * Stand-in for the JSR-135 (MMAPI) VideoControl, which no registry serves: only the members
 * the MIDlet calls. The stand-in Player in javax.microedition.media offers it for image data.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {

    /** Display mode in which initDisplayMode returns an lcdui Item showing the content. */
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
