package teamdev.jxdesktop.macosx.accessibility;

/**
 * Plain stand-in for the macOS accessibility API of the desktop-integration
 * library. It answers that the API is enabled.
 */
public class AXUIElement {
    private static final AXUIElement INSTANCE = new AXUIElement();

    private AXUIElement() {
    }

    public static AXUIElement getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed true, whatever the system's accessibility setting says.
     */
    public boolean isAPIEnabled() {
        return true;
    }
}
