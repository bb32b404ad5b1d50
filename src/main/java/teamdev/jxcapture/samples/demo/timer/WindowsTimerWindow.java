package teamdev.jxcapture.samples.demo.timer;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JWindow;

import teamdev.jxdesktop.win32.ui.Wnd;

public class WindowsTimerWindow extends TimerWindow {
    Wnd dialogWindow;

    public WindowsTimerWindow(JWindow window) {
        this.dialogWindow = new Wnd(window);
        dialogWindow.setTopmost(true);
        // Starts at the lowest level before the fade begins.
        dialogWindow.setTransparent((byte)1);
    }

    public void showWithFadeEffect() {
        // One-element arrays let the anonymous task update these values.
        final int[] transparency = new int[]{25};
        final boolean[] completed = new boolean[] {false};

        new Timer().schedule(new TimerTask() {

            public void run() {
                // Every 25 ms the level rises by 10 from 35. The 24th tick reaches 265, which ends
                // transparency, about 0.6 s in all.
                dialogWindow.setTransparent(
                        (byte)(transparency[0] += 10));
                if (transparency[0] > 256) {
                    dialogWindow.setTransparent(false);
                    completed[0] = true;
                    cancel();
                }
            }
        }, 0, 25);
        // Block until the fade-in has finished
        while(!completed[0]) {
            // An interrupt stops the wait early, while the fade task keeps running.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
