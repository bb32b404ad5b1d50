/*
 * Builds an undecorated frame that ignores close requests and exists to carry a Capture menu bar
 * and to hook the macOS application menu. The menu items wrap the Actions classes, using
 * TrayPopupMenu as the resource key class and the MENU variant for capture commands. The
 * destination radio items copy their selection from ApplicationSettings at construction. About,
 * Preferences and Quit from the system menu are routed to the same static Actions methods.
 */
package teamdev.jxcapture.samples.demo;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class ApplicationWindow extends JFrame {

    public ApplicationWindow(JxCaptureDemo demoApp) {
        createMenuBar();
        initSystemMenu(demoApp);
        // setUndecorated is allowed only while the frame is not displayable, so it stays in the
        // constructor; with DO_NOTHING_ON_CLOSE, closing the window does nothing and quitting goes
        // through the handleQuit listener.
        setUndecorated(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    private void createMenuBar() {
        // TrayPopupMenu.class selects the resource keys, so these items use that class's entries,
        // and MENU picks the .Menu variants of Text and Icon.
        Actions.ObjectCaptureAction objectCaptureAction
                = new Actions.ObjectCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        Actions.RegionCaptureAction regionCaptureAction
                = new Actions.RegionCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        Actions.DesktopCaptureAction desktopCaptureAction
                = new Actions.DesktopCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        Actions.ActiveWindowCaptureAction activeWindowCaptureAction
                = new Actions.ActiveWindowCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);

        JMenuItem activeWindowItem = new JMenuItem(activeWindowCaptureAction);
        JMenuItem objectCaptureItem = new JMenuItem(objectCaptureAction);
        JMenuItem regionCaptureItem = new JMenuItem(regionCaptureAction);
        JMenuItem desktopCaptureItem = new JMenuItem(desktopCaptureAction);

        // Destination actions use the two-argument base constructor, so their keys have no .Menu
        // suffix.
        JMenuItem toViewerItem = new JRadioButtonMenuItem(
                new Actions.CaptureToViewerAction(TrayPopupMenu.class));
        JMenuItem toClipboardItem = new JRadioButtonMenuItem(
                new Actions.CaptureToClipboardAction(TrayPopupMenu.class));
        JMenuItem toFileItem = new JRadioButtonMenuItem(
                new Actions.CaptureToFileAction(TrayPopupMenu.class));

        ApplicationSettings settings = ApplicationSettings.getInstance();
        // Selection is copied from settings before grouping. If more than one flag were true,
        // ButtonGroup.add would keep the first selected button added and deselect the later ones.
        toViewerItem.setSelected(settings.isCaptureToViewer());
        toFileItem.setSelected(settings.isCaptureToFile());
        toClipboardItem.setSelected(settings.isCaptureToClipboard());

        // The group keeps the three destination items mutually exclusive in the menu, matching the
        // single mode each action sets.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(toViewerItem);
        buttonGroup.add(toFileItem);
        buttonGroup.add(toClipboardItem);

        // Capture commands come first and the destination choices follow the separator, in a
        // different order from their construction above.
        JMenu captureMenu = new JMenu("Capture");
        captureMenu.add(desktopCaptureItem);
        captureMenu.add(activeWindowItem);
        captureMenu.add(objectCaptureItem);
        captureMenu.add(regionCaptureItem);
        captureMenu.addSeparator();
        captureMenu.add(toViewerItem);
        captureMenu.add(toClipboardItem);
        captureMenu.add(toFileItem);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(captureMenu);
        setJMenuBar(menuBar);
    }

    /**
     * Uses the com.apple.eawt API to enable the About and Preferences entries in the macOS
     * application menu and routes them, along with Quit, to Actions.
     */
    private void initSystemMenu(final JxCaptureDemo app) {
        Application systemMenu =  Application.getApplication();

        systemMenu.setEnabledAboutMenu(true);
        systemMenu.setEnabledPreferencesMenu(true);

        systemMenu.addApplicationListener(new ApplicationAdapter() {
            public void handleAbout(ApplicationEvent evt) {
                Actions.showAboutDialog();
                // setHandled(true) tells the system the event was dealt with, so its default
                // handling is not applied.
                evt.setHandled(true);
            }

            public void handlePreferences(ApplicationEvent evt) {
                Actions.showSettingsDialog();
                evt.setHandled(true);
            }

            public void handleQuit(ApplicationEvent evt) {
                Actions.exit(app);
                evt.setHandled(true);
            }
        });
    }
}
