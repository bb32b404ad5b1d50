/*
 * Starts the demo on the event dispatch thread after checking that a system tray exists. It adds a
 * tray icon whose mouse release opens the capture menu, and on macOS it also opens the application
 * window. The menu is shown from a tiny window placed at the click point and hidden again when the
 * menu closes. close asks each open viewer to close before it removes the icon and exits.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import teamdev.jxdesktop.PlatformContext;

/**
 * Screen Capture Demo: puts its icon into the system tray, whose menu runs
 * the captures. On macOS it also shows the Capture menu bar.
 */
public class JxCaptureDemo {
    private final TrayIcon trayIcon;
    private final TrayPopupMenu popupMenu;
    /**
     * Invoker of the tray menu: a window that can't take the focus, so the
     * window the user was in stays the active one.
     */
    private final JWindow popupInvoker = new JWindow();

    public JxCaptureDemo() throws AWTException {
        popupMenu = new TrayPopupMenu(this);
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // The invoker is needed only while the menu is up.
                popupInvoker.setVisible(false);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        // Showing a non-focusable window leaves the active window unchanged, which
        // activeWindowCapture relies on.
        popupInvoker.setFocusableWindowState(false);
        popupInvoker.setSize(1, 1);

        trayIcon = new TrayIcon(new ImageIcon(
                ImageViewer.class.getResource("resources/images/JxCapture.png")).getImage(),
                "Screen Capture Demo");
        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // TrayIcon mouse events carry screen coordinates, so the menu opens where the user
                // clicked; the release of any button opens it.
                showPopupMenu(e.getX(), e.getY());
            }
        });
        SystemTray.getSystemTray().add(trayIcon);

        if (PlatformContext.isMacOS()) {
            // The window's Capture menu goes to the screen's menu bar.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            new ApplicationWindow(this).setVisible(true);
        }
    }

    /**
     * Shows the tray menu at the given point of the screen.
     */
    private void showPopupMenu(int x, int y) {
        popupInvoker.setLocation(x, y);
        popupInvoker.setVisible(true);
        // The invoker is made visible first, because the menu is placed relative to a showing
        // invoker.
        popupMenu.show(popupInvoker, 0, 0);
    }

    /**
     * Closes each open viewer, which may ask to save its image, then removes
     * the tray icon and ends the program. A viewer that stays open keeps the
     * program running.
     */
    public void close() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            // isDisplayable skips viewers already disposed, which Frame.getFrames still lists.
            if (frames[i] instanceof ImageViewer && frames[i].isDisplayable()
                    && !((ImageViewer) frames[i]).close()) {
                // One viewer that stays open stops the loop here, so the tray icon remains and
                // later viewers are not asked.
                return;
            }
        }
        SystemTray.getSystemTray().remove(trayIcon);
        System.exit(0);
    }

    public static void main(String[] args) {
        if (!SystemTray.isSupported()) {
            System.err.println("Screen Capture Demo needs a system tray, and this desktop has none.");
            // Exits with status 1 before any window or tray work.
            System.exit(1);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    new JxCaptureDemo();
                } catch (AWTException e) {
                    System.err.println("Screen Capture Demo cannot add its tray icon: " + e.getMessage());
                    System.exit(1);
                }
            }
        });
    }
}
