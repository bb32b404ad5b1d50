/*
 * Chooses how the countdown window appears: createInstance returns the Windows fade-in version
 * when PlatformContext reports Windows, and the plain immediate show elsewhere.
 */
package teamdev.jxcapture.samples.demo.timer;

import javax.swing.JWindow;

import teamdev.jxdesktop.PlatformContext;

public abstract class TimerWindow {

    public static TimerWindow createInstance(JWindow window) {
        if (PlatformContext.isWindows()) {
            return new WindowsTimerWindow(window);
        } else {
            return new MacOSTimerWindow(window);
        }
    }

    protected TimerWindow() {
    }

    public abstract void showWithFadeEffect();
}
