package com.apple.eawt;

/**
 * Plain stand-in for the macOS application menu (About, Preferences, Quit).
 * There is no system menu here, so it takes the calls and does nothing.
 */
public class Application {
    private static final Application INSTANCE = new Application();

    private Application() {
    }

    public static Application getApplication() {
        return INSTANCE;
    }

    public void setEnabledAboutMenu(boolean enabled) {
    }

    public void setEnabledPreferencesMenu(boolean enabled) {
    }

    /**
     * Listeners are dropped, so handlers never run, unlike macOS.
     */
    public void addApplicationListener(ApplicationAdapter listener) {
    }
}
