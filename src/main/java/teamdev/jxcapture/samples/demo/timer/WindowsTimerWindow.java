package teamdev.jxcapture.samples.demo.timer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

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
        // A one-element array lets the anonymous task update the level; the flag is atomic, so
        // this thread sees the task's update.
        final int[] transparency = new int[]{25};
        final AtomicBoolean completed = new AtomicBoolean(false);
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            public void run() {
                // Every 25 ms the level rises by 10 from 35, capped at the opaque 255. The 24th tick
                // reaches 265, which ends transparency, about 0.6 s in all.
                dialogWindow.setTransparent(
                        (byte)Math.min(transparency[0] += 10, 255));
                if (transparency[0] > 256) {
                    dialogWindow.setTransparent(false);
                    completed.set(true);
                    // Ends the timer's thread too, not just this task.
                    timer.cancel();
                }
            }
        }, 0, 25);
        // Block until the fade-in has finished
        while(!completed.get()) {
            // An interrupt stops the wait early, while the fade task keeps running.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
