/*
 * Drives Effects -> Adjust end to end on a 40x30 grey picture. Each adjust() call opens the form
 * from the menu, sets one choice and one field, fires one command and checks the canvas is shown
 * again. Channel, histogram and invert changes are previewed first and reach the picture only on
 * the fire key, while rotation changes the picture at once. Other cases check that empty values
 * and Back change nothing, and that with an icon pending the change goes to the icon.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;

/** Effects -> Adjust: channel levels, histogram, channel inversion, rotation by any angle. */
public class AdjustTest extends EditorHarness
{
    static final int G = 0x646464;

    /** A 40x30 grey picture with a distinct top-left pixel, opened. */
    static void grey() throws Exception
    {
        int[][] p = new int[30][40];
        for (int[] r : p) java.util.Arrays.fill(r, G);
        // The odd corner pixel shows a channel change away from the grey and lets rotation be
        // followed by where the corner lands.
        p[0][0] = 0x0A141E;
        picture("adj.png", 40, 30, p);
        open("adj.png");
    }

    /** Opens the Adjust form, picks choice, types value and fires command cmd (0 channel .. 4 back). */
    static void adjust(int cmd, int choice, String value) throws Exception
    {
        menu("Effects", "Adjust");
        PhotoEditorMIDlet m = midlet;
        assertSame(m.form_adjust, display.getCurrent());
        // Both arrays are indexed by cmd and hold null where that command has no choice or field:
        // rotate (3) has only the angle, Back (4) has neither.
        ChoiceGroup cg = new ChoiceGroup[] {m.cg_chanel, m.cg_histogram, m.cg_invert, null, null}[cmd];
        TextField tf = new TextField[] {m.tf_chanel, m.tf_histogram, null, m.tf_angle, null}[cmd];
        if (cg != null) cg.setSelectedIndex(choice, true);
        if (tf != null) tf.setString(value);
        command(m.form_adjust, new Command[] {m.chanelCommand, m.histogramCommand, m.invertCommand, m.rotateCommand, m.backCommand}[cmd]);
        assertSame(canvas, display.getCurrent());
    }

    @Test
    public void channelHistogramInvertPreviewThenCommitAndRotateByAnyAngle() throws Exception
    {
        grey();
        adjust(0, 0, "50");
        assertTrue(canvas.preveffect);
        assertEquals(G, pixel(20, 15));
        key(FIRE);
        // Red + 50: 0x64 = 100 becomes 150 = 0x96; the corner's red 0x0A = 10 becomes 60 = 0x3C.
        assertEquals(0x966464, pixel(20, 15));
        assertEquals(0x3C141E, pixel(0, 0));
        adjust(2, 1, null);
        key(FIRE);
        // Index 1 inverts green only: 255 - 100 = 155 = 0x9B.
        assertEquals("green only", 0x969B64, pixel(20, 15));
        adjust(1, 0, "-50");
        key(FIRE);
        // Brightness - 50 on 0x969B64: 150, 155, 100 become 100, 105, 50, that is 0x646932.
        assertEquals("brightness", 0x646932, pixel(20, 15));
        adjust(1, 1, "100");
        key(FIRE);
        // 100, 105, 50 become 72, 82 and -28, the last clipped to 0: 0x485200.
        assertEquals("contrast 128+(c-128)*2", 0x485200, pixel(20, 15));

        int corner = pixel(0, 0);
        // 90 degrees swaps the sides, 40x30 to 30x40, and moves the top-left corner to the
        // top-right.
        adjust(3, 0, "90");
        assertEquals(30, canvas.screen.getWidth());
        assertEquals(40, canvas.screen.getHeight());
        assertEquals("top-left goes top-right", corner, pixel(29, 0));
        assertEquals(0x485200, pixel(0, 39));
        adjust(3, 0, "45");
        // 45 degrees on 30x40: the bounding side is (30 + 40) * 0.707, about 49.5, rounded to 50.
        assertEquals(50, canvas.screen.getWidth());
        assertEquals(50, canvas.screen.getHeight());
        assertEquals(0x485200, pixel(25, 25));
        for (int[] c : new int[][] {{0, 0}, {49, 0}, {0, 49}, {49, 49}}) assertEquals("uncovered", 0xFFFFFF, pixel(c[0], c[1]));
    }

    @Test
    public void emptyValuesAndBackLeaveThePictureAlone() throws Exception
    {
        grey();
        // Blue with an empty value, then contrast with an empty value, both read as 0.
        adjust(0, 2, "");
        key(FIRE);
        adjust(1, 1, "");
        key(FIRE);
        adjust(3, 0, "");
        adjust(4, 0, null);
        assertFalse(canvas.preveffect);
        assertEquals(40, canvas.screen.getWidth());
        assertEquals(30, canvas.screen.getHeight());
        assertEquals(G, pixel(20, 15));
        assertEquals(0x0A141E, pixel(0, 0));
    }

    @Test
    public void withAnIconPendingTheAdjustmentGoesToTheIcon() throws Exception
    {
        grey();
        // A 6x6 blue icon; after the fire key the picture's centre shows the icon with red raised
        // to 0x32 = 50, while (10, 10), outside the icon, keeps the plain grey.
        picture("adjicon.png", 6, 6, new int[][] {{0x0000C8}});
        choose("adjicon.png", "Add", "Icon");
        assertTrue(canvas.previcon);
        adjust(0, 0, "50");
        assertFalse(canvas.preveffect);
        assertEquals(G, pixel(20, 15));
        key(FIRE);
        assertEquals(0x3200C8, pixel(20, 15));
        assertEquals(G, pixel(10, 10));
    }
}
