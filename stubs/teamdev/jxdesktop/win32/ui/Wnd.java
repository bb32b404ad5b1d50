package teamdev.jxdesktop.win32.ui;

import java.awt.Window;

/**
 * Plain stand-in for the desktop-integration library's Win32 window. It keeps
 * the window it wraps on top; transparency has no effect here.
 */
public class Wnd {
    private final Window window;

    public Wnd(Window window) {
        this.window = window;
    }

    public void setTopmost(boolean topmost) {
        window.setAlwaysOnTop(topmost);
    }

    /**
     * The level is ignored; the window's opacity never changes.
     */
    public void setTransparent(byte transparency) {
    }

    public void setTransparent(boolean transparent) {
    }
}
