/*
 * Starts the program through main and opens its tray menu by calling the tray icon's mouse
 * listener directly. It then clicks a capture item with the Robot and uses Exit while a viewer
 * holds an unsaved image. It needs a system tray and a real screen, and it leaves the program's
 * tray icon in place.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

/**
 * Starts the program as main does and uses its tray menu.
 */
class JxCaptureDemoTest {

    @Test
    void trayMenuCapturesAndExitKeepsACanceledViewer() throws Exception {
        JxCaptureDemo.main(new String[0]);
        // Waits up to about ten seconds for exactly one tray icon to exist.
        TestSupport.waitUntil("the tray icon", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(SystemTray.getSystemTray().getTrayIcons().length == 1);
            }
        });
        final TrayIcon trayIcon = SystemTray.getSystemTray().getTrayIcons()[0];
        assertEquals("Screen Capture Demo", trayIcon.getToolTip());

        final TrayPopupMenu[] menu = new TrayPopupMenu[1];
        TestSupport.onEdt(new Runnable() {
            public void run() {
                MouseListener listener = trayIcon.getMouseListeners()[0];
                // A release of button 3 at screen point 400, 300 stands in for a right-click. The
                // popup-trigger flag is false, yet the test expects the menu to show.
                listener.mouseReleased(new MouseEvent(new JLabel(), MouseEvent.MOUSE_RELEASED,
                        0, 0, 400, 300, 1, false, MouseEvent.BUTTON3));
                // The shown popup is the first element of the menu selection path.
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                menu[0] = (TrayPopupMenu) path[0];
            }
        });
        assertTrue(menu[0].isShowing());
        final AbstractButton desktop = TestSupport.findButton(menu[0], "Capture Desktop");
        final AbstractButton exit = TestSupport.findButton(menu[0], "Exit");
        assertTrue(TestSupport.findButton(menu[0], "Clipboard") != null);

        // A capture disables the capture items until it ends.
        ApplicationSettings.getInstance().setCaptureToClipboard();
        // A real Robot click on the item's centre, so the menu must be on screen. The menu then
        // hides, and the item stays disabled until the capture ends.
        TestSupport.click(desktop);
        assertFalse(desktop.isEnabled());
        assertFalse(menu[0].isShowing());
        TestSupport.waitUntil("the capture's end", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(desktop.isEnabled());
            }
        });

        // Exit closes each viewer; Cancel at the save question keeps the viewer and the program.
        final ImageViewer viewer = new ImageViewer();
        TestSupport.onEdt(new Runnable() {
            public void run() {
                viewer.setImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
                viewer.setVisible(true);
            }
        });
        // Exit is queued because the viewer's save question is modal.
        TestSupport.later(new Runnable() {
            public void run() {
                exit.doClick();
            }
        });
        // Cancel at the save question stops the exit: both the viewer and the tray icon remain.
        TestSupport.answer(JOptionPane.CANCEL_OPTION);
        // Gives an exit that went ahead time to take effect before the checks.
        Thread.sleep(300);
        assertTrue(viewer.isShowing());
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        TestSupport.later(new Runnable() {
            public void run() {
                // The viewer is closed, and No is answered below, so no window stays behind for
                // later tests.
                viewer.close();
            }
        });
        TestSupport.answer(JOptionPane.NO_OPTION);
    }
}
