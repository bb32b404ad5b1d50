/*
 * Groups the demo's commands as static methods and wraps each in a Swing Action subclass whose
 * actionPerformed just calls the matching method. Capture commands first run the macOS
 * accessibility check and return early when it fails; otherwise they delegate to the shared
 * CaptureOperations instance. The destination actions only switch a mode in ApplicationSettings.
 * Every action's label, icon and accelerator come from one static ResourceBundle, looked up by
 * keys built from a class name, an action name and an optional ActionType suffix, and a lookup
 * failure leaves that attribute unset.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import teamdev.jxdesktop.PlatformContext;
import teamdev.jxdesktop.macosx.accessibility.AXUIElement;

/**
 * This class contains JxCapture Demo actions and Swing action class which
 * can load their attributes from application resources.
 * 
 */
public class Actions {

    /**
     * A fixed set of action variants with a private constructor, so MENU is the only instance; its
     * value becomes a key suffix such as ".Menu" for the Text and Icon resources.
     */
    static class ActionType {
        public static final ActionType MENU = new ActionType("Menu");

        private ActionType(String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }

         private String type;
    }

    /**
     * Returns true, after showing a warning dialog, only on macOS when the accessibility API is
     * off, and callers treat true as a signal to skip the capture. On other platforms the &&
     * short-circuits, so it returns false without touching AXUIElement.
     */
    private static boolean checkAccessiblityAPI() {
        if (PlatformContext.isMacOS() && !AXUIElement.getInstance().isAPIEnabled()) {
            JOptionPane.showMessageDialog(null,
                    "<html><p>JxCapture Demo will not work if the accessibility API is not enabled.</p>"
                    + "<p>You can enable the accessibility API by checking "
                    + "\"Enable access for assistive devices\" "
                    + "in Universal Access Preferences.</p>"
                    , "Accessibility API is not enabled", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    public static void captureActiveWindow() {
        if (checkAccessiblityAPI()) {
            return;
        }

        // Reached only when the check passed; the capture itself is done by the shared singleton,
        // and the three methods below follow the same pattern.
        CaptureOperations ops = CaptureOperations.getInstance();
        ops.activeWindowCapture();
    }

    public static void captureObject() {
        if (checkAccessiblityAPI()) {
            return;
        }

        CaptureOperations ops = CaptureOperations.getInstance();
        ops.objectCapture();
    }

    public static void captureRegion() {
        if (checkAccessiblityAPI()) {
            return;
        }

        CaptureOperations ops = CaptureOperations.getInstance();
        ops.regionCapture();
    }

    public static void captureDesktop() {
        if (checkAccessiblityAPI()) {
            return;
        }

        CaptureOperations ops = CaptureOperations.getInstance();
        ops.desktopCapture();
    }

    public static void exit(JxCaptureDemo app) {
        app.close();
    }

    public static void showSettingsDialog() {
        // Deferred with invokeLater so the dialog is built and shown on the event dispatch thread
        // whatever thread calls this.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The settings dialog is a shared instance reused across calls, and modality is
                // set before setVisible so that it is in place when the dialog appears.
                SettingsDialog settingsDialog = SettingsDialog.getInstance();
                settingsDialog.setModal(true);
                settingsDialog.setVisible(true);
                settingsDialog.toFront();
            }
        });
    }

    public static void openImage() {
        ImageFileChooser chooser = new ImageFileChooser();
        File file = chooser.openImageFile();
        // A null file means no file was chosen, so nothing opens; a viewer whose setImage returns
        // false is never shown.
        if (file != null) {
            ImageViewer viewer = new ImageViewer();
            if (viewer.setImage(file)) {
                viewer.setVisible(true);
                viewer.toFront();
            }
        }
    }

    public static void showAboutDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AboutDialog aboutDialog = new AboutDialog();
                // Unlike the shared settings dialog, a new About dialog is created on each call,
                // so it is disposed on close to release it.
                aboutDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                aboutDialog.setModal(true);
                aboutDialog.setVisible(true);
                aboutDialog.toFront();
            }
        });
    }

    /**
     * Each capture action passes its resource action name to the base constructor. The
     * one-argument form passes no ActionType, so its Text and Icon keys carry no suffix.
     */
    static class ActiveWindowCaptureAction extends ApplicationAction {
        public ActiveWindowCaptureAction(Class clazz) {
            this(clazz, null);
        }

        public ActiveWindowCaptureAction(Class clazz, ActionType actionType) {
            super("ActiveWindow", clazz, actionType);
        }

        public void actionPerformed(ActionEvent e) {
            captureActiveWindow();
        }
    }

    static class ObjectCaptureAction extends ApplicationAction {
        public ObjectCaptureAction(Class clazz) {
            this(clazz, null);
        }

        public ObjectCaptureAction(Class clazz, ActionType actionType) {
            super("Object", clazz, actionType);
        }

        public void actionPerformed(ActionEvent e) {
            captureObject();
        }
    }

    static class RegionCaptureAction extends ApplicationAction {
        public RegionCaptureAction(Class clazz) {
            this(clazz, null);
        }

        public RegionCaptureAction(Class clazz, ActionType actionType) {
            super("Region", clazz, actionType);
        }

        public void actionPerformed(ActionEvent e) {
            captureRegion();
        }
    }

    static class DesktopCaptureAction extends ApplicationAction {
        public DesktopCaptureAction(Class clazz) {
            this(clazz, null);
        }

        public DesktopCaptureAction(Class clazz, ActionType actionType) {
            super("Screen", clazz, actionType);
        }

        public void actionPerformed(ActionEvent e) {
            captureDesktop();
        }
    }

    /**
     * Keeps the demo application so the action can close it. It uses the two-argument base
     * constructor, so its keys never get a type suffix.
     */
    static class ExitAction extends ApplicationAction {
        public ExitAction(Class clazz, JxCaptureDemo app) {
            super("Exit", clazz);
            application = app;
        }
        public void actionPerformed(ActionEvent e) {
            exit(application);
        }
        private JxCaptureDemo application;
    }

    static class SettingsAction extends ApplicationAction {
        public SettingsAction(Class clazz) {
            super("Settings", clazz);
        }

        public void actionPerformed(ActionEvent e) {
            showSettingsDialog();
        }
    }

    static class OpenImageAction extends ApplicationAction {
        public OpenImageAction(Class clazz) {
            super("OpenImage", clazz);
        }

        public void actionPerformed(ActionEvent e) {
            openImage();
        }
    }

    static class AboutAction extends ApplicationAction {
        public AboutAction(Class clazz) {
            super("About", clazz);
        }

        public void actionPerformed(ActionEvent e) {
            showAboutDialog();
        }
    }

    /**
     * The three destination actions only set the capture mode in ApplicationSettings. Keeping
     * their menu items exclusive is left to the ButtonGroup in ApplicationWindow.
     */
    static class CaptureToViewerAction extends ApplicationAction {

        public CaptureToViewerAction(Class clazz) {
            super("ToViewer", clazz);
        }

        public void actionPerformed(ActionEvent e) {
             ApplicationSettings.getInstance().setCaptureToViewer();
        }
    }

    static class CaptureToFileAction extends ApplicationAction {

        public CaptureToFileAction(Class clazz) {
            super("ToFile", clazz);
        }

        public void actionPerformed(ActionEvent e) {
             ApplicationSettings.getInstance().setCaptureToFile();
        }
    }

    static class CaptureToClipboardAction extends ApplicationAction {

        public CaptureToClipboardAction(Class clazz) {
            super("ToClipboard", clazz);
        }

        public void actionPerformed(ActionEvent e) {
             ApplicationSettings.getInstance().setCaptureToClipboard();
        }
    }

    /**
     * Shared by every ApplicationAction and initialized when Actions itself is initialized, which
     * the first action construction triggers through this field access.
     */
    private static ResourceBundle resource
            = ApplicationSettings.getResourceBundle();

    /**
     * The base for all demo actions: subclasses supply only actionPerformed, while these
     * constructors fill NAME, SMALL_ICON and ACCELERATOR_KEY from the bundle. The shorter
     * constructors request all three attributes.
     */
    abstract static class ApplicationAction extends AbstractAction {
        protected ApplicationAction(String actionName, Class clazz) {
            this(actionName, clazz, null);
        }

        protected ApplicationAction(String actionName,
                                    Class clazz, ActionType actionType) {
            this(actionName, clazz, actionType, true, true, true);
        }

        protected ApplicationAction(String actionName, Class clazz,
                                    ActionType actionType,
                                    boolean loadAttributeText,
                                    boolean loadAttributeIcon,
                                    boolean loadAttributeAccelerator) {
            if (loadAttributeText) {
                // For example, a RegionCaptureAction built with TrayPopupMenu.class and MENU reads
                // teamdev.jxcapture.samples.demo.TrayPopupMenu.Action.Region.Text.Menu; without a
                // type the key ends in .Text.
                String type = actionType!=null ? "." + actionType.getValue() : "";
                // A missing key throws MissingResourceException, which is swallowed, so the action
                // simply has no name.
                try {
                    String text = resource.getString(
                                        clazz.getName() + ".Action."
                                        + actionName + ".Text" + type
                                  );
                    putValue(NAME, text);
                } catch (Exception e) {}
            }
            if (loadAttributeIcon) {
                String type = actionType!=null ? "." + actionType.getValue() : "";
                // Any exception while reading the path or building the icon is swallowed and
                // leaves SMALL_ICON unset.
                try {
                    String imageResourcePath = resource.getString(
                        clazz.getName() + ".Action."
                        + actionName + ".Icon" + type);

                    // The icon path is resolved relative to the ImageViewer class, not clazz, so
                    // paths in the bundle must suit that location.
                    ImageIcon icon = new ImageIcon(ImageViewer.class.getResource(imageResourcePath));
                    putValue(SMALL_ICON, icon);

                } catch (Exception e) {}
            }
            // The accelerator key has no ActionType suffix, so the menu and plain variants of an
            // action share one shortcut entry.
            if (loadAttributeAccelerator) {
                try {
                    String accelerator = resource.getString(
                                clazz.getName() + ".Action."
                                + actionName + ".Accelerator"
                  );
                    // KeyStroke.getKeyStroke parses strings in a form such as "control R".
                    KeyStroke keyStroke = KeyStroke.getKeyStroke(accelerator);
                    putValue(ACCELERATOR_KEY, keyStroke);

                } catch (Exception e) {}
            }
        }
    }
}
