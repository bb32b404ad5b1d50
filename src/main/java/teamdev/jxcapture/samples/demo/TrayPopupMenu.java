/*
 * Builds the tray's right-click menu: four screen capture items, open image, a Capture To submenu
 * of three mutually exclusive destinations, then settings, about and exit. A listener on the
 * shared CaptureOperations instance turns each capture's begin and completion into
 * setCaptureOperationEnabled calls. Those calls fire a property change on the menu itself, and the
 * menu's own property listener then enables or disables the four capture actions together. So the
 * capture items stay greyed out from operationBegin until operationComplete, whether or not the
 * capture was canceled.
 */
package teamdev.jxcapture.samples.demo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class TrayPopupMenu extends JPopupMenu {
    private static final String PROPERTY_NAME = "captureOperationEnabled";
    private static CaptureOperations operations = CaptureOperations.getInstance();
    private Actions.ObjectCaptureAction objectCaptureAction =
            new Actions.ObjectCaptureAction(TrayPopupMenu.class);
    private Actions.RegionCaptureAction regionCaptureAction =
            new Actions.RegionCaptureAction(TrayPopupMenu.class);
    private Actions.DesktopCaptureAction desktopCaptureAction =
            new Actions.DesktopCaptureAction(TrayPopupMenu.class);
    private Actions.ActiveWindowCaptureAction windowCaptureAction =
            new Actions.ActiveWindowCaptureAction(TrayPopupMenu.class);
    /**
     * Only a real change of this flag reaches the listener, because firePropertyChange sends no
     * event when the old and new values are equal.
     */
    private boolean captureOperationEnabled = true;

    public TrayPopupMenu(JxCaptureDemo application) {
        super();
        configCaptureOperations();
        createGUI(application);
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(PROPERTY_NAME)) {
                    // The boolean overload of firePropertyChange boxes its values, so the new
                    // value arrives here as a Boolean.
                    boolean enabled = (Boolean)evt.getNewValue();

                    windowCaptureAction.setEnabled(enabled);
                    objectCaptureAction.setEnabled(enabled);
                    regionCaptureAction.setEnabled(enabled);
                    desktopCaptureAction.setEnabled(enabled);
                }
            }
        });
    }

    private void createGUI(JxCaptureDemo application) {
        JMenuItem activeWindowItem = new JMenuItem(windowCaptureAction);
        JMenuItem objectItem = new JMenuItem(objectCaptureAction);
        JMenuItem regionItem = new JMenuItem(regionCaptureAction);
        JMenuItem desktopItem = new JMenuItem(desktopCaptureAction);
        JMenuItem openImageItem = new JMenuItem(new Actions.OpenImageAction(TrayPopupMenu.class));
        JMenuItem settingsItem =
                new JMenuItem(new Actions.SettingsAction(TrayPopupMenu.class));
        JMenuItem aboutItem = new JMenuItem(new Actions.AboutAction(TrayPopupMenu.class));
        JMenuItem exitItem = new JMenuItem(
                new Actions.ExitAction(TrayPopupMenu.class, application));
        JRadioButtonMenuItem toViewerItem = new JRadioButtonMenuItem(
                new Actions.CaptureToViewerAction(TrayPopupMenu.class));
        JMenuItem toFileItem = new JRadioButtonMenuItem(
                new Actions.CaptureToFileAction(TrayPopupMenu.class));
        JMenuItem toClipboardItem = new JRadioButtonMenuItem(
                new Actions.CaptureToClipboardAction(TrayPopupMenu.class));
        ApplicationSettings settings = ApplicationSettings.getInstance();

        // Selections are set before the items join the group, and ButtonGroup.add deselects any
        // selected item added after the group already has one. So if settings report several
        // destinations, viewer wins over file and file wins over clipboard, in the group's adding
        // order rather than the menu order.
        toViewerItem.setSelected(settings.isCaptureToViewer());
        toFileItem.setSelected(settings.isCaptureToFile());
        toClipboardItem.setSelected(settings.isCaptureToClipboard());

        JMenu captureToItem = new JMenu("Capture To");

        captureToItem.setIcon(new ImageIcon(ImageViewer.class.getResource("resources/images/empty.png")));
        captureToItem.add(toViewerItem);
        captureToItem.add(toClipboardItem);
        captureToItem.add(toFileItem);

        ButtonGroup group = new ButtonGroup();

        group.add(toViewerItem);
        group.add(toFileItem);
        group.add(toClipboardItem);
        add(desktopItem);
        add(activeWindowItem);
        add(regionItem);
        add(objectItem);
        add(openImageItem);
        addSeparator();
        add(captureToItem);
        addSeparator();
        add(settingsItem);
        add(aboutItem);
        addSeparator();
        add(exitItem);
    }

    private void configCaptureOperations() {
        // Each callback only flips the flag; the action updates happen in the property listener
        // registered at the end of the constructor.
        operations.addCaptureOperationsListener(
                new CaptureOperations.CaptureOperationsListener() {

                    public void operationBegin() {
                        setCaptureOperationEnabled(false);
                    }

                    public void operationComplete(boolean isCanceled) {
                        setCaptureOperationEnabled(true);
                    }
                });
    }

    /**
     * Called by the CaptureOperations listener with false on begin and true on completion; the
     * stored flag serves as the old value for the next event.
     */
    public void setCaptureOperationEnabled(boolean captureOperationEnabled) {
        boolean oldValue = this.captureOperationEnabled;
        this.captureOperationEnabled = captureOperationEnabled;

        firePropertyChange(PROPERTY_NAME, oldValue, this.captureOperationEnabled);
    }
}
