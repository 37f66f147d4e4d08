/**
 * The program's texts, in English: each TXT_ constant indexes the array below.
 */
public class Language
{
    /**
     * Each constant is the index of its text in strings, counting from 0 with no gaps. A new text
     * needs a new constant and an array entry at that same position. Otherwise every later lookup
     * shifts by one.
     */
    public static final int TXT_TITLE_RESIZE_PIC_FORM = 0;
    public static final int TXT_RESIZE_SAVE = 1;
    public static final int TXT_RESIZE_BACK = 2;
    public static final int TXT_RESIZE_WIDTH = 3;
    public static final int TXT_RESIZE_HEIGHT = 4;
    public static final int TXT_RESIZE_OPTIONS = 5;
    public static final int TXT_RESIZE_KEEP_ASPECT = 6;
    public static final int TXT_RESIZE_HQ = 7;
    /**
     * TXT_LS_DRAW and TXT_LS_PAINT look up "Draw" and "Point".
     */
    public static final int TXT_LS_DRAW = 8;
    public static final int TXT_LS_PAINT = 9;
    public static final int TXT_MENU_MARK = 10;
    public static final int TXT_MENU_COPY = 11;
    public static final int TXT_RS_MENU = 12;
    public static final int TXT_LS_SELECT = 13;
    public static final int TXT_RS_CANCEL = 14;
    /**
     * TXT_MENU_INTERFACE shows "Main".
     */
    public static final int TXT_MENU_INTERFACE = 15;
    public static final int TXT_MENU_ADD = 16;
    public static final int TXT_MENU_EFFECTS = 17;
    public static final int TXT_MENU_OPEN_NEW = 18;
    public static final int TXT_MENU_SAVE_PIC = 19;
    public static final int TXT_MENU_TOOLS = 20;
    public static final int TXT_MENU_ADD_ICON = 21;
    public static final int TXT_MENU_ADD_FRAME = 22;
    public static final int TXT_MENU_ADD_TEXT = 23;
    public static final int TXT_MENU_GRAY_SCALE = 24;
    public static final int TXT_MENU_INVERT_COLOURS = 25;
    public static final int TXT_MENU_SEPIA = 26;
    public static final int TXT_MENU_SOFTEN = 27;
    public static final int TXT_MENU_EMBOSS = 28;
    /**
     * TXT_MENU_STATIC shows "Black and white", not anything about static.
     */
    public static final int TXT_MENU_STATIC = 29;
    public static final int TXT_MENU_ADJUST = 30;
    public static final int TXT_MENU_SETTINGS = 31;
    public static final int TXT_MENU_ABOUT = 32;
    public static final int TXT_MENU_EXIT = 33;
    public static final int TXT_MENU_HEAP_CONTROL = 34;
    public static final int TXT_MENU_ROTATE_90_RIGHT = 35;
    public static final int TXT_MENU_ROTATE_90_LEFT = 36;
    public static final int TXT_MENU_ROTATE_180 = 37;
    public static final int TXT_MENU_FLIP_HORIZONTAL = 38;
    public static final int TXT_MENU_FLIP_VERTICAL = 39;
    public static final int TXT_MENU_ROTATE_PICTURE = 40;
    public static final int TXT_MENU_RESIZE_PICTURE = 41;
    public static final int TXT_MENU_LENS = 42;
    /**
     * For example, getString(TXT_MENU_CORE) returns strings[43], "Core", which CoreForm uses as
     * its title.
     */
    public static final int TXT_MENU_CORE = 43;
    public static final int TXT_MENU_EDIT = 44;
    public static final int TXT_MENU_PAINT_MODE = 45;
    public static final int TXT_MENU_FAST_BUF = 46;
    public static final int TXT_MENU_SAVE_TO_JPEG = 47;
    public static final int TXT_MENU_SAVE_TO_BMP = 48;
    public static final int TXT_MENU_SAVE_TO_PNG = 49;
    public static final int TXT_MENU_PASTE = 50;
    public static final int TXT_MENU_CLEAR_BUF = 51;
    public static final int TXT_MENU_CLIP = 52;
    public static final int TXT_MENU_CUT = 53;
    public static final int TXT_MENU_WHITE_PAPER = 54;
    public static final int TXT_MENU_LINE = 55;
    public static final int TXT_MENU_DRAWRECT = 56;
    public static final int TXT_MENU_FILLRECT = 57;
    public static final int TXT_MENU_DRAWARC = 58;
    public static final int TXT_MENU_FILLARC = 59;
    public static final int TXT_MENU_DRAWTRIANGLE = 60;
    public static final int TXT_MENU_FILLTRIANGLE = 61;
    public static final int TXT_MENU_PEN = 62;
    public static final int TXT_MENU_BEZIER_3 = 63;
    public static final int TXT_MENU_BEZIER_4 = 64;
    /**
     * TXT_MENU_VORTEX shows "Fill".
     */
    public static final int TXT_MENU_VORTEX = 65;
    /**
     * TXT_MENU_TO_FAST_BUF and TXT_MENU_IN_FAST_BUF show "Store" and "Show".
     * TXT_MENU_FAST_BUF_COPY and TXT_MENU_FAST_BUF_CLEAR that follow show "Copy to clipboard" and
     * "Clear".
     */
    public static final int TXT_MENU_TO_FAST_BUF = 66;
    public static final int TXT_MENU_IN_FAST_BUF = 67;
    public static final int TXT_MENU_FAST_BUF_COPY = 68;
    public static final int TXT_MENU_FAST_BUF_CLEAR = 69;
    /**
     * Some words appear twice in the array as separate entries: "Back" at 2 and 71, "Save" at 1
     * and 19, "Text" at 23 and 73. Editing one entry leaves its twin unchanged.
     */
    public static final int TXT_OK = 70;
    public static final int TXT_BACK = 71;
    public static final int TXT_APPLY = 72;
    public static final int TXT_TEXT = 73;
    public static final int TXT_SAVE_FOLDER = 74;
    public static final int TXT_FONT_STYLE = 75;
    public static final int TXT_FONT_SIZE = 76;
    public static final int TXT_PLAIN = 77;
    public static final int TXT_BOLD = 78;
    public static final int TXT_ITALIC = 79;
    public static final int TXT_SMALL = 80;
    public static final int TXT_MEDIUM = 81;
    public static final int TXT_LARGE = 82;
    /**
     * TXT_ABOUT_TEXT holds the one-line about text, "Photo editor 1.0".
     */
    public static final int TXT_ABOUT_TEXT = 83;
    public static final int TXT_FREE_MEMORY = 84;
    public static final int TXT_TOTAL_MEMORY = 85;
    public static final int TXT_CHANEL = 86;
    public static final int TXT_RED = 87;
    public static final int TXT_GREEN = 88;
    public static final int TXT_BLUE = 89;
    public static final int TXT_VALUE = 90;
    public static final int TXT_HISTOGRAM = 91;
    public static final int TXT_BRIGHTNESS = 92;
    public static final int TXT_CONTRAST = 93;
    public static final int TXT_INVERT = 94;
    public static final int TXT_ANGLE = 95;
    /**
     * TXT_DIVISOR and TXT_OFFSET label CoreForm's divisor and offset fields. At 97, TXT_OFFSET is
     * the last index, so the array has 98 entries.
     */
    public static final int TXT_DIVISOR = 96;
    public static final int TXT_OFFSET = 97;

    /**
     * The array is an instance field, not static, so texts are read through a Language object,
     * such as midlet.lng. Its order must match the TXT_ constants above exactly.
     */
    String[] strings = {
        "Resize picture",
        "Save",
        "Back",
        "Width",
        "Height",
        "Options",
        "Keep aspect",
        "High quality",
        "Draw",
        "Point",
        "Mark",
        "Copy",
        "Menu",
        "Select",
        "Cancel",
        "Main",
        "Add",
        "Effects",
        "Open",
        "Save",
        "Tools",
        "Icon",
        "Frame",
        "Text",
        "Grey scale",
        "Invert colours",
        "Sepia",
        "Soften",
        "Emboss",
        "Black and white",
        "Adjust",
        "Settings",
        "About",
        "Exit",
        "Heap control",
        "Rotate 90 right",
        "Rotate 90 left",
        "Rotate 180",
        "Flip horizontal",
        "Flip vertical",
        "Rotate",
        "Resize",
        "Lens",
        "Core",
        "Edit",
        "Paint",
        "Fast buffer",
        "JPEG",
        "BMP",
        "PNG",
        "Paste",
        "Clear buffer",
        "Clip",
        "Cut",
        "White paper",
        "Line",
        "Rectangle",
        "Filled rectangle",
        "Arc",
        "Filled arc",
        "Triangle",
        "Filled triangle",
        "Pen",
        "Bezier 3 points",
        "Bezier 4 points",
        "Fill",
        "Store",
        "Show",
        "Copy to clipboard",
        "Clear",
        "OK",
        "Back",
        "Apply",
        "Text",
        "Save folder",
        "Font style",
        "Font size",
        "Plain",
        "Bold",
        "Italic",
        "Small",
        "Medium",
        "Large",
        "Photo editor 1.0",
        "Free memory",
        "Total memory",
        "Channel",
        "Red",
        "Green",
        "Blue",
        "Value",
        "Histogram",
        "Brightness",
        "Contrast",
        "Invert",
        "Angle",
        "Divisor",
        "Offset"
    };

    /**
     * getString returns the text at position id with no check of its own. An id outside 0..97
     * throws ArrayIndexOutOfBoundsException. Callers should pass only the TXT_ constants.
     */
    public String getString(int id)
    {
        return strings[id];
    }
}
