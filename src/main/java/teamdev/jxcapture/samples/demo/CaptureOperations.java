/*
 * Runs four kinds of screen capture and delivers the result. Every capture goes through begin:
 * listeners hear operationBegin, an optional countdown runs, and a one-shot Swing timer then reads
 * the whole screen with the Robot and hands the image to a Capture. Desktop and active-window
 * captures finish at once. Region and object captures show a full-screen CaptureWindow over that
 * frozen image and finish when the user picks or cancels. complete sends the image to the
 * clipboard, a file or a new viewer, then fires operationComplete, with true when nothing was
 * taken or the send failed.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

import teamdev.jxcapture.samples.demo.timer.TimerDialog;

/**
 * Runs the capture operations (desktop, active window, region and object)
 * with java.awt.Robot and sends each image where ApplicationSettings says:
 * to a new viewer, the clipboard or a file.
 */
public class CaptureOperations {
    /**
     * Milliseconds for the tray menu and the countdown window to leave the
     * screen before it is read.
     */
    private static final int HIDE_DELAY = 300;
    /**
     * Created by the first getInstance call; its Robot and focus listener last as long as the
     * program.
     */
    private static CaptureOperations instance;
    /**
     * CaptureOperationsListener objects, called in the order they were added; nothing here removes
     * them.
     */
    private final List listeners = new ArrayList();
    private final ResourceBundle resource = ApplicationSettings.getResourceBundle();
    private final Robot robot;
    /**
     * The program's windows that were active, the last one first; the
     * capture overlay aside.
     */
    private final LinkedList activeWindows = new LinkedList();

    public static interface CaptureOperationsListener {
        void operationBegin();

        void operationComplete(boolean isCanceled);
    }

    private CaptureOperations() {
        try {
            // new Robot throws AWTException when the platform doesn't allow low-level input
            // control; that exception is rethrown unchecked, so getInstance fails.
            robot = new Robot();
        } catch (AWTException e) {
            throw new IllegalStateException(e);
        }
        // Records every window that becomes active for the rest of the run, so activeWindowCapture
        // can find the window the user was last in.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
                "activeWindow", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Object window = evt.getNewValue();
                // A null value comes when none of the program's windows is active. The overlay is
                // left out, or each region and object capture would make it the latest active
                // window.
                if (window != null && !(window instanceof CaptureWindow)) {
                    // Removing first keeps each window in the list once, moved to the front on
                    // each activation.
                    activeWindows.remove(window);
                    activeWindows.addFirst(window);
                }
            }
        });
    }

    public static synchronized CaptureOperations getInstance() {
        if (instance == null) {
            instance = new CaptureOperations();
        }
        return instance;
    }

    public void addCaptureOperationsListener(CaptureOperationsListener listener) {
        listeners.add(listener);
    }

    public void desktopCapture() {
        begin(new Capture() {
            void run(BufferedImage screen) {
                complete(screen);
            }
        });
    }

    public void activeWindowCapture() {
        // The window is chosen now, before any countdown, but whether it still shows is checked
        // only after the screen is read. A window closed in between ends the operation as
        // canceled.
        final Window window = getActiveWindow();
        begin(new Capture() {
            void run(BufferedImage screen) {
                // crop clips the window's bounds to the screen, so a window partly off screen
                // gives only its visible part.
                complete(window != null && window.isShowing() ? crop(screen, window.getBounds()) : null);
            }
        });
    }

    /**
     * @return the showing window that was active last, or null if none
     */
    private Window getActiveWindow() {
        // Walks from the most recently active window. A hidden but still displayable window is
        // skipped and kept, since it can show again.
        for (Iterator i = activeWindows.iterator(); i.hasNext();) {
            Window window = (Window) i.next();
            if (window.isShowing()) {
                return window;
            }
            // Disposed windows are dropped here, so the list doesn't hold them.
            if (!window.isDisplayable()) {
                i.remove();
            }
        }
        return null;
    }

    public void regionCapture() {
        begin(new Capture() {
            void run(BufferedImage screen) {
                // Nothing is sent yet; the overlay calls complete when the user finishes or
                // cancels.
                new CaptureWindow(screen, false).setVisible(true);
            }
        });
    }

    public void objectCapture() {
        begin(new Capture() {
            void run(BufferedImage screen) {
                new CaptureWindow(screen, true).setVisible(true);
            }
        });
    }

    public void copyToClipboard(final Image image) {
        // Only the image flavor is offered. The null owner means no notice arrives when something
        // else replaces the clipboard contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        }, null);
    }

    /**
     * Tells the listeners that an operation begins, waits the delay before
     * capture when it is on, then reads the screen and hands it to the capture.
     */
    private void begin(final Capture capture) {
        // Listeners hear of the operation before the countdown or the screen read starts.
        for (int i = 0; i < listeners.size(); i++) {
            ((CaptureOperationsListener) listeners.get(i)).operationBegin();
        }
        ApplicationSettings settings = ApplicationSettings.getInstance();
        if (!settings.isDelayBeforeCapture()) {
            readScreenLater(capture);
            return;
        }
        // Integer division gives whole seconds: 3000 gives 3, 2500 gives 2, and anything under
        // 1000 gives 0.
        new TimerDialog(settings.getDelayTime() / 1000).show(new TimerDialog.TimerListener() {
            public void complete(boolean isCanceled) {
                if (isCanceled) {
                    // A canceled countdown ends the operation without reading the screen.
                    fireOperationComplete(true);
                } else {
                    readScreenLater(capture);
                }
            }
        });
    }

    private void readScreenLater(final Capture capture) {
        // The Swing Timer fires on the event dispatch thread, so the capture and any window it
        // opens run there.
        Timer timer = new Timer(HIDE_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The rectangle starts at 0,0 with the default toolkit's screen size, so it covers
                // the primary screen.
                capture.run(robot.createScreenCapture(
                        new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())));
            }
        });
        // One shot; a repeating timer would read the screen every 300 ms.
        timer.setRepeats(false);
        timer.start();
    }

    private static BufferedImage crop(BufferedImage screen, Rectangle bounds) {
        // A window at -8,-8 sized 1936x1056 on a 1920x1080 screen gives 0,0 sized 1920x1048. An
        // empty result, such as a window wholly off screen or a zero-width selection, gives null
        // and so a canceled operation.
        Rectangle r = bounds.intersection(new Rectangle(screen.getWidth(), screen.getHeight()));
        return r.isEmpty() ? null : screen.getSubimage(r.x, r.y, r.width, r.height);
    }

    /**
     * Sends the image to its destination and ends the operation; a null image
     * ends it as canceled.
     */
    private void complete(BufferedImage image) {
        // A failed send counts as canceled too.
        fireOperationComplete(image == null || !send(image));
    }

    private void fireOperationComplete(boolean isCanceled) {
        for (int i = 0; i < listeners.size(); i++) {
            ((CaptureOperationsListener) listeners.get(i)).operationComplete(isCanceled);
        }
    }

    private boolean send(BufferedImage image) {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        // The checks go clipboard, then file, then viewer as the fallback; ApplicationSettings
        // keeps only one flag on.
        if (settings.isCaptureToClipboard()) {
            copyToClipboard(image);
        } else if (settings.isCaptureToFile()) {
            try {
                ImageComponent.writeImage(image, settings.getTemplateFile());
            } catch (IOException e) {
                // Uses the save-error strings stored under the ImageViewer class name. The
                // template number is not raised on failure.
                JOptionPane.showMessageDialog(null,
                        resource.getString(ImageViewer.class.getName() + ".Error.SaveImageDialog.Message"),
                        resource.getString(ImageViewer.class.getName() + ".Error.SaveImageDialog.Title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Raised only after a successful write, so the next capture gets the next name, such
            // as capture1.png and then capture2.png.
            settings.setTemplateNumber(settings.getTemplateNumber() + 1);
        } else {
            ImageViewer viewer = new ImageViewer();
            viewer.setImage(image);
            viewer.setVisible(true);
            viewer.toFront();
        }
        return true;
    }

    /**
     * One kind of capture, given the screen as it was when it began.
     */
    private abstract static class Capture {
        abstract void run(BufferedImage screen);
    }

    /**
     * Full-screen overlay showing the screen as it was when the capture
     * began. For a region, a drag selects the rectangle; for an object, the
     * program's window or component under the pointer is outlined and a click
     * takes it. Esc cancels.
     */
    private class CaptureWindow extends JFrame {
        /**
         * The screen as read when the capture began. It is both painted and cropped, so the result
         * matches what the user saw even if the screen has changed since.
         */
        private final BufferedImage screen;
        private final boolean objectCapture;
        /**
         * Point of the last press. Pane points equal screen points because the window sits at 0,0
         * at the screen's size.
         */
        private Point start;
        /**
         * Rectangle outlined in red and taken on release. It stays null until a drag or, for an
         * object capture, until the pointer is over one of the program's windows.
         */
        private Rectangle selection;

        CaptureWindow(BufferedImage screen, boolean objectCapture) {
            this.screen = screen;
            this.objectCapture = objectCapture;
            setUndecorated(true);
            // Putting the window at 0,0 with the image's size lines pane points up with screen
            // pixels, which getObjectBounds and crop rely on.
            setBounds(0, 0, screen.getWidth(), screen.getHeight());
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            final JComponent pane = new JComponent() {
                protected void paintComponent(Graphics g) {
                    g.drawImage(CaptureWindow.this.screen, 0, 0, null);
                    if (selection != null) {
                        g.setColor(Color.RED);
                        // Subtracting 1 keeps the outline on the last row and column taken rather
                        // than one pixel past them.
                        g.drawRect(selection.x, selection.y, selection.width - 1, selection.height - 1);
                    }
                }
            };
            MouseInputAdapter mouseListener = new MouseInputAdapter() {
                public void mousePressed(MouseEvent e) {
                    start = e.getPoint();
                }

                public void mouseDragged(MouseEvent e) {
                    if (!CaptureWindow.this.objectCapture) {
                        Point p = e.getPoint();
                        // Normalizes the corners so a drag in any direction gives a positive size:
                        // start 300,250 and pointer 100,100 give 100,100 sized 200x150.
                        selection = new Rectangle(Math.min(start.x, p.x), Math.min(start.y, p.y),
                                Math.abs(p.x - start.x), Math.abs(p.y - start.y));
                        pane.repaint();
                    }
                }

                public void mouseMoved(MouseEvent e) {
                    if (CaptureWindow.this.objectCapture) {
                        selection = getObjectBounds(e.getPoint());
                        pane.repaint();
                    }
                }

                public void mouseReleased(MouseEvent e) {
                    // An object capture takes the object under the release point. A region capture
                    // keeps the last dragged rectangle, so a click without a drag leaves it null
                    // and cancels.
                    if (CaptureWindow.this.objectCapture) {
                        selection = getObjectBounds(e.getPoint());
                    }
                    finish(selection);
                }
            };
            pane.addMouseListener(mouseListener);
            pane.addMouseMotionListener(mouseListener);
            // WHEN_IN_FOCUSED_WINDOW makes Esc work wherever the focus is inside the overlay.
            pane.registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    finish(null);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            setContentPane(pane);
        }

        /**
         * @return the screen bounds of the program's window or component at
         *         the given point, or null where there is none
         */
        private Rectangle getObjectBounds(Point point) {
            // Window.getWindows lists only this program's windows, so other programs' windows are
            // never outlined; the array is searched from its end.
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--) {
                Window window = windows[i];
                // The overlay itself covers the whole screen and is skipped. The point and the
                // window bounds are both in screen coordinates.
                if (window != this && window.isShowing() && window.getBounds().contains(point)) {
                    Component component = SwingUtilities.getDeepestComponentAt(
                            window, point.x - window.getX(), point.y - window.getY());
                    if (component == null) {
                        // With no component at the point, the whole window's bounds are used.
                        return window.getBounds();
                    }
                    return new Rectangle(component.getLocationOnScreen(), component.getSize());
                }
            }
            return null;
        }

        private void finish(Rectangle rectangle) {
            // The overlay is disposed before complete, so it is off screen when a viewer or an
            // error dialog appears.
            dispose();
            complete(rectangle == null ? null : crop(screen, rectangle));
        }
    }
}
