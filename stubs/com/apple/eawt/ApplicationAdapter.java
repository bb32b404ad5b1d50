package com.apple.eawt;

/**
 * Plain stand-in for the macOS application menu's listener: each handler does
 * nothing until overridden.
 */
public class ApplicationAdapter {

    public void handleAbout(ApplicationEvent event) {
    }

    public void handlePreferences(ApplicationEvent event) {
    }

    public void handleQuit(ApplicationEvent event) {
    }
}
