/*
 * Lets tests run code on the Swing event thread, wait for conditions by polling, find windows,
 * components and menu items, answer option panes and read the clipboard. Tasks that may open a
 * modal dialog go through later, and the test thread then waits for that dialog with
 * waitForComponent or answer. onEdt waits for its task, so it suits only tasks that return.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers that drive the program's Swing windows from a test thread.
 */
final class TestSupport {
    /**
     * Built once, when the class loads. Without a screen the Robot cannot be created, and loading
     * the class fails.
     */
    static final Robot ROBOT = createRobot();

    private TestSupport() {
    }

    private static Robot createRobot() {
        try {
            Robot robot = new Robot();
            // Each Robot event is followed by a 20 ms pause.
            robot.setAutoDelay(20);
            return robot;
        } catch (Exception e) {
            // Wrapped because a static initializer cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    static void onEdt(Runnable runnable) throws Exception {
        // Blocks until the task has run; an exception thrown by the task comes back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(runnable);
    }

    static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    static void click(Component component) throws Exception {
        // The press lands on the component's centre, so the component must be showing on screen.
        java.awt.Point p = component.getLocationOnScreen();
        ROBOT.mouseMove(p.x + component.getWidth() / 2, p.y + component.getHeight() / 2);
        ROBOT.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        ROBOT.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        // Waits until the event queue has handled the click.
        ROBOT.waitForIdle();
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 100 ms apart, for about ten seconds in all, then fails naming
        // what it waited for. The condition runs on the calling thread, not the event thread.
        for (int i = 0; i < 100; i++) {
            if (condition.call().booleanValue()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /**
     * Waits for a showing window of the given type that holds a component of
     * the given type, and returns that component.
     */
    static <T extends Component> T waitForComponent(final Class<? extends Window> windowType,
                                                    final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    // Windows are searched in getWindows order, and the first match wins.
                    if (windows[i].isShowing() && windowType.isInstance(windows[i])) {
                        found[0] = find(windows[i], type);
                        if (found[0] != null) {
                            return Boolean.TRUE;
                        }
                    }
                }
                return Boolean.FALSE;
            }
        });
        return type.cast(found[0]);
    }

    static <T extends Component> T find(Component component, Class<T> type) {
        // Depth-first and preorder: a matching component is returned before its children are
        // searched, and null comes back when nothing matches.
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                T found = find(children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton findButton(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        // A JMenu's items sit in its popup rather than among its own components, so its menu
        // components are searched instead.
        Component[] children = component instanceof javax.swing.JMenu
                ? ((javax.swing.JMenu) component).getMenuComponents()
                : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            AbstractButton found = findButton(children[i], text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Answers the next option pane that shows, and returns its message.
     */
    static Object answer(final int option) throws Exception {
        final JOptionPane pane = waitForComponent(Window.class, JOptionPane.class);
        onEdt(new Runnable() {
            public void run() {
                // Setting the value closes the pane's dialog, and the call that showed it returns
                // this option.
                pane.setValue(Integer.valueOf(option));
            }
        });
        // For a string message, this is the text the tests compare.
        return pane.getMessage();
    }

    static Image clipboardImage() throws Exception {
        // Throws if the clipboard holds no image.
        return (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    }
}
