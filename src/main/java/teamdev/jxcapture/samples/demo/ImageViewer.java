/*
 * Shows one image in a window with a toolbar above a scroll pane, and offers opening, saving,
 * copying, zooming, settings and an about box through menus and toolbar buttons. Each command is a
 * small nested action class that keeps a back reference to the viewer and calls its methods or its
 * lazily created ImageComponent. After each zoom command, updateZoomActionState reads the
 * component's limits into two flags whose setters fire property changes, and a listener registered
 * in the constructor turns those changes into the enabled state of the zoom in and zoom out
 * actions. An imageModified flag is set when an image arrives from memory and cleared after a file
 * opens or a save succeeds, and close uses it to decide whether to ask about saving first.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Displays captured image and performs some image-related operations such as
 * saving the image to file or scalling.
 */
public class ImageViewer extends JFrame {
    /**
     * Property names fired by setZoomInEnabled and setZoomOutEnabled and matched by the
     * constructor's listener, so both sides must use these same constants.
     */
    private static final String ZOOM_IN_PROPERTY = "zoomInEnabled";
    private static final String ZOOM_OUT_PROPERTY = "zoomOutEnabled";
    /**
     * Every text and icon lookup builds its key as this class's fully qualified name plus a suffix
     * such as ".Title" or ".Action.Save.Menu.Icon".
     */
    private ResourceBundle resource = ApplicationSettings.getResourceBundle();
    private Actions.OpenImageAction openAction = new Actions.OpenImageAction(ImageViewer.class);
    /**
     * Field initializers pass this before the constructor body runs; the shown action constructors
     * only store the reference, so nothing here touches the half-built frame.
     */
    private SaveAction saveAction = new SaveAction(this);
    private CloseAction closeAction = new CloseAction(this);
    private ZoomInAction zoomInAction = new ZoomInAction(this);
    private ZoomOutAction zoomOutAction = new ZoomOutAction(this);
    private ZoomToAction zoomToAction = new ZoomToAction(this);
    private ActualSizeAction actualSizeAction = new ActualSizeAction(this);
    private FitToWindowAction fitToWindowAction = new FitToWindowAction(this);
    private CopyAction copyAction = new CopyAction(this);
    private SettingsAction settingsAction = new SettingsAction(this);
    private AboutAction aboutAction = new AboutAction(this);
    /**
     * Null until getImageComponent first runs, which happens during createMenuBar through
     * getZoomToActions; always go through the getter.
     */
    private ImageComponent imageComponent;
    /**
     * Assigned only in createZoomToButton while the content pane is built; ZoomToAction uses it as
     * the anchor for the popup.
     */
    private JButton zoomToButton;
    /**
     * Last file opened successfully; save offers its path only if the file still exists, and a
     * save does not change this field or the title.
     */
    private File imageFile;
    /**
     * Both flags start true and mirror the enabled state pushed to the zoom actions by the
     * property listener.
     */
    private boolean zoomInEnabled = true;
    private boolean zoomOutEnabled = true;
    /**
     * True after setImage(BufferedImage), false after a successful file open or save; close
     * prompts to save only while it is true.
     */
    private boolean imageModified = false;

    /**
     * Filled once by getZoomToActions; the same action objects back both the View menu submenu and
     * the toolbar popup, so each shares one name and accelerator.
     */
    private List percentActions = new LinkedList();
    /**
     * Populated in createZoomToButton and shown by ZoomToAction below the toolbar button.
     */
    private JPopupMenu zoomToPopupMenu = new JPopupMenu();

    /**
     * Constructs image viewer window.
     *
     * @throws java.awt.HeadlessException if a graphics environment isn't
     *                                    available
     */
    public ImageViewer() throws HeadlessException {
        // Set default size and position
        setSize(750, 500);
        // A null argument centers the window on the screen.
        setLocationRelativeTo(null);

        // Sets the bare title from the bundle; opening a file later appends " - name".
        updateTitle(null);

        // Set icon
        URL imageURL = getClass().getResource("resources/images/JxCapture.png");
        setIconImage(new ImageIcon(imageURL).getImage());

        // Create menu bar
        createMenuBar();

        // Create content pane
        createContentPane();

        // Prevent the automatically close window on X button click
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Register property change listener
        addPropertyChangeListener(new PropertyChangeListener() {
            // Receives every bound property change on the frame, so it filters by name;
            // Component.firePropertyChange skips equal old and new values, so the actions toggle
            // only on real changes.
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();

                if (propertyName.equals(ZOOM_IN_PROPERTY))
                    zoomInAction.setEnabled((Boolean) evt.getNewValue());
                else if (propertyName.equals(ZOOM_OUT_PROPERTY))
                    zoomOutAction.setEnabled((Boolean) evt.getNewValue());
            }
        });

        // Because the default close operation does nothing, the window stays open whenever close
        // returns false, for example after Cancel in the save prompt.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /**
     * For "shot.png" the title becomes the bundle title followed by " - shot.png"; for null only
     * the bundle title is used.
     */
    public void updateTitle(String fileName) {
        String titleValue = fileName == null ? "" : " - " + fileName;
        setTitle(resource.getString(ImageViewer.class.getName() + ".Title") + titleValue);
    }

    /**
     * Creates menu bar with all necessary menu items.
     */
    private void createMenuBar() {
        // Create controls
        JMenuItem openMenuItem = new JMenuItem(openAction);
        JMenuItem saveMenuItem = new JMenuItem(saveAction);
        JMenuItem closeMenuItem = new JMenuItem(closeAction);
        JMenuItem zoomInMenuItem = new JMenuItem(zoomInAction);
        JMenuItem zoomOutMenuItem = new JMenuItem(zoomOutAction);
        JMenuItem actualSizeMenuItem = new JMenuItem(actualSizeAction);
        JMenuItem fitToWindowMenuItem = new JMenuItem(fitToWindowAction);
        JMenuItem copyMenuItem = new JMenuItem(copyAction);
        JMenuItem settingsMenuItem = new JMenuItem(settingsAction);
        JMenuItem aboutMenuItem = new JMenuItem(aboutAction);
        // A submenu, not an action, so its label comes straight from the bundle; it holds only the
        // percent entries, while actual size and fit to window sit directly in the View menu.
        JMenu zoomToMenuItem = new JMenu(resource.getString(ImageViewer.class.getName() + ".Action.ZoomTo.Text"));

        // This first call to getZoomToActions also creates the image component and the shared
        // percent actions that the toolbar popup reuses later.
        configZoomToMenu(zoomToMenuItem);

        // Menu items use the "Menu" icon variant; the toolbar uses the "Button" variant of the
        // same action names. Actual size, fit to window and about get no icon here.
        openMenuItem.setIcon(getIcon("OpenImage", "Menu"));
        saveMenuItem.setIcon(getIcon("Save", "Menu"));
        closeMenuItem.setIcon(getIcon("Close", "Menu"));
        zoomInMenuItem.setIcon(getIcon("ZoomIn", "Menu"));
        zoomOutMenuItem.setIcon(getIcon("ZoomOut", "Menu"));
        zoomToMenuItem.setIcon(getIcon("ZoomTo", "Menu"));
        copyMenuItem.setIcon(getIcon("Copy", "Menu"));
        settingsMenuItem.setIcon(getIcon("Settings", "Menu"));


        // Create menu
        JMenu fileMenu = new JMenu(resource.getString(ImageViewer.class.getName() + ".Menu.FileMenu.Text"));
        JMenu viewMenu = new JMenu(resource.getString(ImageViewer.class.getName() + ".Menu.ViewMenu.Text"));
        JMenu editMenu = new JMenu(resource.getString(ImageViewer.class.getName() + ".Menu.EditMenu.Text"));
        JMenu settingsMenu = new JMenu(resource.getString(ImageViewer.class.getName() + ".Menu.SettingsMenu.Text"));
        JMenu helpMenu = new JMenu(resource.getString(ImageViewer.class.getName() + ".Menu.HelpMenu.Text"));

        fileMenu.add(openMenuItem);
        fileMenu.add(saveMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(closeMenuItem);

        viewMenu.add(zoomInMenuItem);
        viewMenu.add(zoomOutMenuItem);
        viewMenu.add(zoomToMenuItem);
        viewMenu.addSeparator();
        viewMenu.add(actualSizeMenuItem);
        viewMenu.add(fitToWindowMenuItem);

        editMenu.add(copyMenuItem);

        settingsMenu.add(settingsMenuItem);

        helpMenu.add(aboutMenuItem);

        // Create menu bar
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(viewMenu);
        menuBar.add(editMenu);
        menuBar.add(settingsMenu);
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
    }

    /**
     * Reads the key "<class>.Action.<actionName>.<contentType>.Icon", e.g. getIcon("Save",
     * "Menu"), and resolves the value as a resource relative to this class's package; a missing
     * key makes ResourceBundle.getString throw MissingResourceException.
     */
    private Icon getIcon(String actionName, String contentType) {
        String imageName = resource.getString(
            ImageViewer.class.getName() + ".Action." + actionName + "." + contentType + ".Icon");
        URL imageURL = ImageViewer.class.getResource(imageName);

        return new ImageIcon(imageURL);
    }

    /**
     * Creates tool bar with all required tool bar buttons.
     *
     * @return the created tool bar
     */
    private JToolBar createToolBar() {
        // Fixed in place and drawn without a border, so it cannot be dragged out of the frame.
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setBorderPainted(false);

        toolBar.add(createToolBarButton(openAction, "OpenImage"));
        toolBar.add(createToolBarButton(saveAction, "Save"));
        toolBar.addSeparator();
        toolBar.add(createToolBarButton(copyAction, "Copy"));
        toolBar.addSeparator();
        toolBar.add(createToolBarButton(zoomInAction, "ZoomIn"));
        toolBar.add(createToolBarButton(zoomOutAction, "ZoomOut"));
        // Also stores the button in zoomToButton and fills the popup menu.
        toolBar.add(createZoomToButton());
        toolBar.addSeparator();
        toolBar.add(createToolBarButton(settingsAction, "Settings"));

        return toolBar;
    }

    /**
     * Creates tool bar button for specified action.
     *
     * @param action the action
     * @return the created tool bar button
     */
    private JButton createToolBarButton(AbstractAction action, String actionName) {
        // setAction copies the action's properties onto the button, so the icon must be set after
        // it to override them with the "Button" variant. Making the button unfocusable keeps
        // keyboard focus where it was when it is clicked.
        JButton button = new JButton();
        button.setBorder(new EmptyBorder(5, 5, 5, 5));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setAction(action);
        button.setIcon(getIcon(actionName, "Button"));
        button.setFocusable(false);
        return button;
    }

    /**
     * @return the image component
     */
    private ImageComponent getImageComponent() {
        // Lazy creation without synchronization; callers are expected to be on the Swing event
        // thread.
        if (imageComponent == null)
            imageComponent = new ImageComponent();

        return imageComponent;
    }

    private JButton createZoomToButton() {
        // The popup lists actual size, fit to window, a separator, then one entry per percent in
        // the order getPercents returns them.
        zoomToButton = createToolBarButton(zoomToAction, "ZoomTo");

        zoomToPopupMenu.add(new JMenuItem(actualSizeAction));
        zoomToPopupMenu.add(new JMenuItem(fitToWindowAction));
        zoomToPopupMenu.addSeparator();

        List zoomToActions = getZoomToActions();
        for (int i = 0; i < zoomToActions.size(); i++) {
            PercentAction action = (PercentAction) zoomToActions.get(i);
            zoomToPopupMenu.add(new JMenuItem(action));
        }

        // Keeps the toolbar button drawn as selected for as long as its popup is showing.
        zoomToPopupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                zoomToButton.setSelected(true);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                zoomToButton.setSelected(false);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        return zoomToButton;
    }

    /**
     * Adds only the percent entries; unlike the popup, actual size and fit to window are not
     * repeated here.
     */
    private void configZoomToMenu(JMenu menu) {
        List zoomToActions = getZoomToActions();
        for (int i = 0; i < zoomToActions.size(); i++) {
            PercentAction action = (PercentAction) zoomToActions.get(i);
            menu.add(new JMenuItem(action));
        }
    }

    /**
     * Built on the first call from the component's percents, passing each position as the index;
     * e.g. percents {50, 100, 200} give "50 %", "100 %" and "200 %" with indexes 0 to 2 and
     * accelerator strings "1" to "3". An empty percents array leaves the list empty, so later
     * calls try to rebuild it.
     */
    private List getZoomToActions() {
        if (percentActions == null || percentActions.isEmpty()) {
            int[] percents = getImageComponent().getPercents();
            for (int i = 0; i < percents.length; i++)
                percentActions.add(new PercentAction(this, percents[i], i));
        }

        return percentActions;
    }

    /**
     * Wrapping the component in a JScrollPane places it in the scroll pane's viewport, whose size
     * FitToWindowAction uses as the target.
     */
    private void createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(createToolBar(), BorderLayout.NORTH);
        contentPane.add(new JScrollPane(getImageComponent()), BorderLayout.CENTER);

        setContentPane(contentPane);
    }

    /**
     * Re-reads the component's zoom limits after any zoom change; the setters fire events only
     * when a value actually flips.
     */
    private void updateZoomActionState() {
        setZoomInEnabled(getImageComponent().canZoomIn());
        setZoomOutEnabled(getImageComponent().canZoomOut());
    }

    private boolean isImageModified() {
        return imageModified;
    }

    private void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    /**
     * Shows save dialog which asks to save captured image to file.
     *
     * @return {@code true} if user selects the 'No' option or selects the
     *         'Yes' option and the image is saved; {@code false} otherwise.
     */
    private boolean confirmSaveImage() {
        String title = resource.getString(ImageViewer.class.getName() + ".Confirm.SaveImageDialog.Title");
        String message = resource.getString(ImageViewer.class.getName() + ".Confirm.SaveImageDialog.Message");

        // Closing the dialog without choosing returns CLOSED_OPTION, which falls to the default
        // branch and cancels like Cancel.
        int selectedValue = JOptionPane.showConfirmDialog(
                this, message, title, JOptionPane.YES_NO_CANCEL_OPTION);

        // 'Yes' saves the image, 'No' discards it, anything else cancels.
        switch (selectedValue) {
            case JOptionPane.YES_OPTION:
                // The result of save is passed on, so cancelling the file chooser or a failed
                // write also stops the close.
                return save();

            case JOptionPane.NO_OPTION:
                return true;

            default:
                return false;
        }
    }

    /**
     * Displays the specified image.
     *
     * @param image the image which will be displayed
     */
    public void setImage(BufferedImage image) {
        // Marks the image unsaved so close will prompt; the file field and title are left as they
        // were.
        getImageComponent().setImage(image);
        setImageModified(true);
    }

    /**
     * Displays the specified image.
     *
     * @param imageFile the image which will be displayed
     * @return <code>true</code> - if the file has successfully opened,
     *         <code>false</code> - otherwise
     */
    public boolean setImage(File imageFile) {
        try {
            // Any exception from loading shows an error dialog and returns false before the
            // modified flag is cleared, so the previous state remains.
            getImageComponent().setImage(imageFile);

            // Remember last opened image
            if (imageFile != null) {
                // A null file that loads without error still clears the modified flag but leaves
                // the remembered file and title untouched.
                this.imageFile = imageFile;
                updateTitle(imageFile.getName());
            }
        } catch (Exception e) {
            String title = resource.getString(ImageViewer.class.getName() + ".Error.OpenImageDialog.Title");
            String message = resource.getString(ImageViewer.class.getName() + ".Error.OpenImageDialog.Message");

            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        setImageModified(false);
        return true;
    }

    /**
     * Specifies that zoom in action is enabled.
     *
     * @param zoomInEnabled {@code true} to enable the action;
     *                      {@code false} to disable the action.
     */
    public void setZoomInEnabled(boolean zoomInEnabled) {
        boolean oldValue = this.zoomInEnabled;
        this.zoomInEnabled = zoomInEnabled;

        // Fires only when the value changes, and the constructor's listener then enables or
        // disables zoomInAction to match.
        firePropertyChange(ZOOM_IN_PROPERTY, oldValue, this.zoomInEnabled);
    }

    /**
     * Specifies that zoom out action is enabled.
     *
     * @param zoomOutEnabled {@code true} to enable the action;
     *                       {@code false} to disable the action.
     */
    public void setZoomOutEnabled(boolean zoomOutEnabled) {
        boolean oldValue = this.zoomOutEnabled;
        this.zoomOutEnabled = zoomOutEnabled;

        // Same as above for zoom out; the listener updates zoomOutAction.
        firePropertyChange(ZOOM_OUT_PROPERTY, oldValue, this.zoomOutEnabled);
    }

    /**
     * Routes menu closing through close, so the save prompt applies as it does to the window's X
     * button.
     */
    private static class CloseAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private CloseAction(ImageViewer viewer) {
            super("Close", ImageViewer.class);
            this.viewer = viewer;
        }

        public void actionPerformed(ActionEvent e) {
            viewer.close();
        }
    }

    static class AboutAction extends Actions.ApplicationAction {
        final ImageViewer viewer;

        private AboutAction(ImageViewer viewer) {
            super("About", ImageViewer.class);
            this.viewer = viewer;
        }

        public void actionPerformed(ActionEvent e) {
            // Deferred with invokeLater so the dialog opens after the current event is handled; a
            // new dialog is built each time and disposed when closed.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AboutDialog dialog = new AboutDialog();
                    dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    dialog.setLocationRelativeTo(viewer);
                    dialog.setModal(true);
                    dialog.setVisible(true);
                    dialog.toFront();
                }
            });
        }
    }

    static class SettingsAction extends Actions.ApplicationAction {
        final ImageViewer viewer;

        private SettingsAction(ImageViewer viewer) {
            super("Settings", ImageViewer.class);
            this.viewer = viewer;
        }

        public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // One shared dialog instance from getInstance is reused on every invocation
                    // instead of being created anew.
                    SettingsDialog settingsDialog = SettingsDialog.getInstance();

                    settingsDialog.setLocationRelativeTo(viewer);
                    settingsDialog.setModal(true);
                    settingsDialog.setVisible(true);
                    settingsDialog.toFront();
                }
            });
        }
    }

    /**
     * Returns false and leaves everything open if the user cancels the save prompt; otherwise the
     * image component is disposed before the frame is hidden and disposed.
     */
    public boolean close() {
        if (isImageModified() && !confirmSaveImage())
            return false;

        getImageComponent().dispose();
        setVisible(false);
        dispose();
        return true;
    }

    static class SaveAction extends Actions.ApplicationAction {
        final ImageViewer viewer;

        private SaveAction(ImageViewer viewer) {
            super("Save", ImageViewer.class);
            this.viewer = viewer;
        }

        public void actionPerformed(ActionEvent e) {
            // Runs save later on the event thread; its result is ignored here because no close
            // depends on it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    viewer.save();
                }
            });
        }
    }

    public boolean save() {
        ImageFileChooser fileChooser = new ImageFileChooser(this);
        // Offers the last opened file's absolute path only if that file still exists; otherwise
        // the chooser gets null.
        String imageFileName = imageFile != null && imageFile.exists() ? imageFile.getAbsolutePath() : null;

        File imageFile = fileChooser.saveImageFile(imageFileName);

        // A null result from the chooser ends the save with false and changes nothing.
        if (imageFile != null) {
            try {
                getImageComponent().saveImage(imageFile);
                setImageModified(false);
                ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
                // Each successful save bumps the shared template number by one, e.g. 4 becomes 5;
                // a failed write skips this and shows an error instead.
                int templateNumber = applicationSettings.getTemplateNumber();
                templateNumber++;
                applicationSettings.setTemplateNumber(templateNumber);

                return true;
            } catch (Exception e) {
                String title = resource.getString(ImageViewer.class.getName() + ".Error.SaveImageDialog.Title");
                String message = resource.getString(ImageViewer.class.getName() + ".Error.SaveImageDialog.Message");

                JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return false;
    }

    private static class CopyAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private CopyAction(ImageViewer viewer) {
            super("Copy", ImageViewer.class);
            this.viewer = viewer;
        }

        /**
         * Copies whatever image the component currently shows through the shared CaptureOperations
         * instance.
         */
        public void actionPerformed(ActionEvent e) {
            CaptureOperations.getInstance().
                    copyToClipboard(viewer.getImageComponent().getImage());
        }
    }

    private static class ZoomInAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private ZoomInAction(ImageViewer viewer) {
            super("ZoomIn", ImageViewer.class);
            this.viewer = viewer;
        }

        /**
         * Zooms only when the component allows it, but refreshes both zoom flags either way so the
         * actions stay consistent.
         */
        public void actionPerformed(ActionEvent e) {
            ImageComponent component = viewer.getImageComponent();

            if (component.canZoomIn())
                component.zoomIn();

            viewer.updateZoomActionState();
        }
    }

    private static class ZoomOutAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private ZoomOutAction(ImageViewer viewer) {
            super("ZoomOut", ImageViewer.class);
            this.viewer = viewer;
        }

        /**
         * Mirrors ZoomInAction: guarded by canZoomOut, then both flags are refreshed.
         */
        public void actionPerformed(ActionEvent e) {
            ImageComponent component = viewer.getImageComponent();

            if (component.canZoomOut())
                component.zoomOut();

            viewer.updateZoomActionState();
        }
    }

    private static class ZoomToAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private ZoomToAction(ImageViewer viewer) {
            super("ZoomTo", ImageViewer.class);
            this.viewer = viewer;
        }

        public void actionPerformed(ActionEvent e) {
            // Shows the popup just under the button: x is 0 and y equals the button's height.
            viewer.zoomToPopupMenu.show(viewer.zoomToButton, 0, viewer.zoomToButton.getBounds().height);
        }
    }

    private static class ActualSizeAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private ActualSizeAction(ImageViewer viewer) {
            super("ActualSize", ImageViewer.class);
            this.viewer = viewer;
        }

        /**
         * Resets the zoom and refreshes the zoom flags, since either limit may change.
         */
        public void actionPerformed(ActionEvent e) {
            viewer.getImageComponent().actualSize();
            viewer.updateZoomActionState();
        }
    }

    /**
     * Stores a position in the component's percent list, not the percent itself; zoomTo receives
     * that index. Unlike the other actions its label is built here, e.g. "150 %", rather than read
     * from the bundle.
     */
    private static class PercentAction extends AbstractAction {
        private int index;
        private final ImageViewer viewer;

        public PercentAction(ImageViewer viewer, int percent, final int index) {
            this.viewer = viewer;
            this.index = index;
            putValue(Action.NAME, percent + " %");
            // The accelerator is parsed from the one-based position, so the first entry uses the
            // string "1".
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(String.valueOf(index + 1)));
        }

        public void actionPerformed(ActionEvent e) {
            viewer.getImageComponent().zoomTo(index);
            viewer.updateZoomActionState();
        }
    }

    private static class FitToWindowAction extends Actions.ApplicationAction {
        private final ImageViewer viewer;

        private FitToWindowAction(ImageViewer viewer) {
            super("FitToWindow", ImageViewer.class);
            this.viewer = viewer;
        }

        public void actionPerformed(ActionEvent e) {
            ImageComponent component = viewer.getImageComponent();

            // The parent is the scroll pane's viewport, so the image is fitted to the visible area
            // rather than to the whole frame.
            Dimension parentContainerSize = component.getParent().getSize();
            component.fitToWindow(parentContainerSize);
            viewer.updateZoomActionState();
        }
    }
}
