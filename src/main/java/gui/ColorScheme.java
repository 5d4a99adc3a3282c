/*
 * Maps each GraphColors role to a concrete AWT color under one of two schemes, and assigns fixed
 * colors to class IDs. DEFAULT defines every role against a black background. PRINT starts from
 * DEFAULT's answer and replaces only the roles that must change for a white background, so the
 * roles it does not list (scroll bar, threshold lines, precision-recall average) match DEFAULT.
 * Class colors are static and are the same under both schemes.
 */
package gui;

import java.awt.Color;

/**
 * Representation of color-schemes in which colors are as uniform as possible
 * across GUI.
 */
public enum ColorScheme {

    /**
     * The default color-scheme.
     */
    DEFAULT {
        @Override
        public Color getColor(GraphColors color) {
            // White is returned for any role without a case below; as written, every GraphColors
            // constant has one.
            Color ret = Color.WHITE;

            switch (color) {
                case CS_BG:
                    ret = Color.BLACK;
                    break;
                case CS_BORDER:
                    ret = Color.LIGHT_GRAY;
                    break;
                case CS_GRID:
                    ret = Color.DARK_GRAY.brighter();
                    break;
                case CS_GRID_HL:
                    ret = Color.LIGHT_GRAY.darker();
                    break;
                case CS_GRID_TEXT:
                    ret = Color.LIGHT_GRAY.darker();
                    break;
                case CS_SCROLLBAR_BG:
                    // The four-argument constructor takes red, green, blue and alpha in the range
                    // 0-255, and alpha 255 is fully opaque.
                    ret = new Color(238, 238, 238, 255);
                    break;
                case CS_SCROLLBAR_HANDLE:
                    ret = new Color(205, 221, 237, 255);
                    break;
                case SELECTION:
                    // Alpha 128 makes selection polygons about half transparent, so the plotted
                    // series stays visible beneath them.
                    ret = new Color(50, 50, 50, 128);
                    break;
                case TS:
                    ret = Color.GREEN;
                    break;
                case UPPER_THRESHLINE:
                    // The float constructor takes components from 0 to 1, so 0.4f gives a mid-dark
                    // green here and, on the next role, an orange with full red.
                    ret = new Color(0, 0.4f, 0);
                    break;
                case LOWER_THRESHLINE:
                    ret = new Color(1.0f, 0.4f, 0);
                    break;
                case PRBEP_GRAPH:
                    // The three graph colors use decreasing alpha (220, 190, 170), so overlapping
                    // curves let those beneath show through.
                    ret = new Color(255, 0, 0, 220);
                    break;
                case AVGP_GRAPH:
                    ret = new Color(255, 100, 0, 190);
                    break;
                case KNNACC_GRAPH:
                    ret = new Color(255, 255, 0, 170);
                    break;
                case PR_AVERAGE:
                    ret = Color.LIGHT_GRAY;
                    break;
            }
            return ret;
        }
    },

    /**
     * The print-friendly color-scheme.
     */
    PRINT {
        @Override
        public Color getColor(GraphColors color) {
            // Starting from DEFAULT means any role without a case here inherits the default color
            // instead of falling back to white.
            Color ret = DEFAULT.getColor(color);

            switch (color) {
                case CS_BG:
                    ret = Color.WHITE;
                    break;
                case CS_BORDER:
                    ret = Color.DARK_GRAY;
                    break;
                case CS_GRID:
                    ret = Color.LIGHT_GRAY;
                    break;
                case CS_GRID_HL:
                    ret = Color.DARK_GRAY;
                    break;
                case CS_GRID_TEXT:
                    ret = Color.DARK_GRAY;
                    break;
                case SELECTION:
                    ret = new Color(255, 255, 0, 64);
                    break;
                case TS:
                    ret = Color.BLUE;
                    break;
                case PRBEP_GRAPH:
                    ret = new Color(192, 12, 49, 220);
                    break;
                case AVGP_GRAPH:
                    ret = new Color(10, 82, 156, 220);
                    break;
                case KNNACC_GRAPH:
                    ret = new Color(204, 156, 0, 230);
                    break;
            }
            return ret;
        }
    };

    /** The distinct class colors. */
    private final static Color[] CLASSES = new Color[]{
        new Color(142, 135, 84),
        new Color(175, 241,  27),
        new Color(255, 251, 99),
        new Color(214, 45, 60),
        new Color(255, 102, 49),
        new Color(84, 178, 42),
        new Color(112, 124, 194),
        new Color(0, 153, 153),
        new Color(204, 127, 100),
        new Color(240, 219, 221),
        new Color(64, 219, 126),
        new Color(225, 30, 128)};

    /**
     * @param color The color to get in the context of the color scheme
     *
     * @return The Graphics2D color
     */
    public abstract Color getColor(GraphColors color);

    /**
     * Returns the color representing the specified class.
     *
     * @param classID The ID of the class for which to return the color
     *
     * @return The color
     */
    public static Color getClassColor(String classID) {
        // A null class ID gets DEFAULT's time-series green, whichever scheme is active.
        if (classID == null) {
            return DEFAULT.getColor(GraphColors.TS);
        }
        // The hash is folded into the twelve entries, so an ID always gets the same color but
        // distinct IDs can share one; for example "A" hashes to 65, and 65 % 12 = 5 gives (84,
        // 178, 42).
        return CLASSES[Math.abs(classID.hashCode()) % CLASSES.length];
    }
}
