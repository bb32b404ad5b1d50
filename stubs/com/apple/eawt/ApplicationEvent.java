package com.apple.eawt;

/**
 * Plain stand-in for the event of the macOS application menu.
 */
public class ApplicationEvent {

    /**
     * Flag ignored, unlike macOS.
     */
    public void setHandled(boolean handled) {
    }
}
