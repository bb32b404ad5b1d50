package teamdev.jxdesktop;

/**
 * Stand-in for the desktop-integration library's platform query: tells the
 * platform from the "os.name" system property.
 */
public class PlatformContext {

    private PlatformContext() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").startsWith("Mac");
    }
}
