/*
 * Shows the wrapped window at once with no fade; TimerWindow.createInstance uses it on every
 * platform other than Windows.
 */
package teamdev.jxcapture.samples.demo.timer;

import javax.swing.JWindow;

public class MacOSTimerWindow extends TimerWindow {
    private JWindow dialog;

    public MacOSTimerWindow(JWindow window) {
        this.dialog = window;
    }

    public void showWithFadeEffect() {
        dialog.setVisible(true);
    }
}
