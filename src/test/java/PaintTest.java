/*
 * Drives the paint tools, the palette and Add -> Text on white paper. tool() leaves paint mode,
 * picks a tool, enters step mode and makes sure the ink shows on white; go() walks the cursor one
 * key per pixel; at() fires at each given point. Each shape is checked by a few pixels on its
 * outline and a few that must stay white. Further cases fill from a thread with a small stack,
 * pick palette colours, abort with Clear and stamp text.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Paint tools, the palette and Add -> Text on white paper. */
public class PaintTest extends EditorHarness
{
    static int ink()
    {
        // The alpha byte is dropped to compare with pixel(), which also keeps only 24 bits.
        return canvas.palette.getColor() & 0xFFFFFF;
    }

    /** Opens the palette, holds a direction key and picks the colour, until it shows on white. */
    static int pick(int dir) throws Exception
    {
        // Up to five tries: key 48 opens the palette, the held key moves the selection, the pause
        // lets the loop finish, fire picks; it stops as soon as the colour is not white.
        for (int i = 0; i < 5; i++)
        {
            key(48);
            // How many cells move depends on how many 40 ms polls fall within the hold, so callers
            // read the colour back rather than expect a fixed one.
            hold(dir, 100);
            Thread.sleep(100);
            key(FIRE);
            if (ink() != 0xFFFFFF) break;
        }
        return canvas.palette.getColor();
    }

    /** Leaves paint mode, picks the tool, enters step mode; returns a colour that shows on white. */
    static int tool(String t) throws Exception
    {
        key(CLEAR);
        menu("Tools", "Paint", t);
        key(35);
        // White ink would not show on the paper.
        if (ink() == 0xFFFFFF) pick(RIGHT);
        return ink();
    }

    static void paper() throws Exception
    {
        menu("Tools", "Edit", "White paper");
    }

    /** Steps the cursor to picture pixel (x, y). */
    static void go(int x, int y) throws Exception
    {
        // x is matched first, then y, one pixel per key, up to 1000 keys; the assertion shows both
        // as one number, e.g. (70, 80) as 70080.
        for (int i = 0; i < 1000 && (canvas.drawX != x || canvas.drawY != y); i++)
            key(canvas.drawX != x ? (canvas.drawX < x ? RIGHT : LEFT) : (canvas.drawY < y ? DOWN : UP));
        assertEquals("cursor", x * 1000 + y, canvas.drawX * 1000 + canvas.drawY);
    }

    static void at(int... xy) throws Exception
    {
        for (int i = 0; i < xy.length; i += 2)
        {
            go(xy[i], xy[i + 1]);
            key(FIRE);
        }
    }

    @Test
    public void linesRectanglesTrianglesAndPen() throws Exception
    {
        paper();
        int c = tool("Line");
        // (80, 90) lies on the diagonal from (70, 80) to (90, 100); (80, 100) does not.
        at(70, 80, 90, 100);
        assertEquals(c, pixel(70, 80));
        assertEquals(c, pixel(80, 90));
        assertEquals(c, pixel(90, 100));
        assertEquals(0xFFFFFF, pixel(80, 100));
        tool("Rectangle");
        // (70, 135) is on the bottom edge; (70, 128) is inside the outline and stays white.
        at(60, 120, 80, 135);
        assertEquals(c, pixel(60, 120));
        assertEquals(c, pixel(70, 135));
        assertEquals(0xFFFFFF, pixel(70, 128));
        tool("Filled rectangle");
        // After these presses the corner pixel stays white while the edge midpoints are painted.
        for (int i = 0; i < 8; i++)
        {
            key(51);
            key(57);
        }
        at(95, 120, 115, 135);
        assertEquals("rounded corner", 0xFFFFFF, pixel(95, 120));
        assertEquals(c, pixel(105, 127));
        assertEquals(c, pixel(95, 127));
        tool("Triangle");
        // (70, 150) is on the top edge, (60, 160) on the left edge, (65, 155) inside the outline.
        at(60, 150, 80, 150, 60, 170);
        assertEquals(c, pixel(70, 150));
        assertEquals(c, pixel(60, 160));
        assertEquals(0xFFFFFF, pixel(65, 155));
        tool("Filled triangle");
        // (108, 168) has x + y = 276, past the hypotenuse x + y = 260, so it stays outside the
        // fill.
        at(90, 150, 110, 150, 90, 170);
        assertEquals(c, pixel(95, 155));
        assertEquals(0xFFFFFF, pixel(108, 168));
        tool("Pen");
        at(120, 100);
        assertEquals(c, pixel(120, 100));
        assertEquals(0xFFFFFF, pixel(121, 100));
    }

    @Test
    public void arcsFollowStartAndSweep() throws Exception
    {
        paper();
        int c = tool("Arc");
        // Box (60, 90) to (80, 110): centre (70, 100), radius 10; the top and left points lie on
        // the arc, the centre stays white.
        at(60, 90, 80, 110);
        assertEquals(c, pixel(70, 90));
        assertEquals(c, pixel(60, 100));
        assertEquals(0xFFFFFF, pixel(70, 100));
        tool("Filled arc");
        // With sweep 270 from start 0, counter-clockwise from three o'clock, the arc covers all
        // but the lower-right quarter about centre (100, 100).
        for (int i = 0; i < 90; i++) key(55);
        at(90, 90, 110, 110);
        assertEquals(c, pixel(105, 95));
        assertEquals(c, pixel(95, 105));
        assertEquals("sweep 270 leaves the last quarter", 0xFFFFFF, pixel(105, 105));
        // Start 90 with sweep 270 covers all but the upper-right quarter about centre (100, 130).
        for (int i = 0; i < 90; i++) key(51);
        at(90, 120, 110, 140);
        assertEquals("start 90 leaves the first quarter", 0xFFFFFF, pixel(105, 125));
        assertEquals(c, pixel(105, 135));
        assertEquals(c, pixel(95, 125));
    }

    @Test
    public void beziersBendThroughTheirControlPoints() throws Exception
    {
        paper();
        int c = tool("Bezier 3 points");
        at(70, 100, 110, 100, 90, 80);
        tool("Bezier 4 points");
        at(70, 140, 110, 140, 70, 110, 110, 110);
        int[] ends = {70, 100, 110, 100, 70, 140, 110, 140};
        for (int i = 0; i < ends.length; i += 2) assertEquals(c, pixel(ends[i], ends[i + 1]));
        assertEquals(0xFFFFFF, pixel(90, 100));
        assertEquals(0xFFFFFF, pixel(90, 140));
        // Either of two rows is accepted, allowing for rounding where the curve passes near x =
        // 90.
        assertTrue(c == pixel(90, 84) || c == pixel(90, 85));
        // The cubic's midpoint is y = 0.125 * 140 + 0.375 * 110 + 0.375 * 110 + 0.125 * 140 =
        // 117.5, so row 117 or 118.
        assertTrue(c == pixel(90, 117) || c == pixel(90, 118));
    }

    @Test
    public void floodFillStaysInsideTheOutline() throws Exception
    {
        paper();
        int c = tool("Rectangle");
        at(70, 100, 110, 130);
        tool("Fill");
        // (70, 115) is on the outline, already ink, so filling with the same colour changes
        // nothing.
        at(70, 115);
        assertEquals("same colour: no change", 0xFFFFFF, pixel(71, 115));
        at(90, 115);
        assertEquals(c, pixel(90, 115));
        assertEquals(c, pixel(71, 101));
        assertEquals(c, pixel(109, 129));
        assertEquals(0xFFFFFF, pixel(69, 99));
        assertEquals(0xFFFFFF, pixel(111, 115));
        // The rest of the page, filled from the fire key on a thread with a phone's small stack.
        go(69, 99);
        Throwable[] failed = new Throwable[1];
        // canvas.keyPressed is called on this thread, with a 256 KB stack, so the fill of the
        // whole page must not overflow it; any Throwable is kept in failed for the check below.
        Thread phone = new Thread(null, () -> { try { canvas.keyPressed(FIRE); } catch (Throwable e) { failed[0] = e; } }, "phone", 256 * 1024);
        phone.start();
        phone.join();
        assertNull(failed[0]);
        // Every pixel from (1, 1) to the far edges ends in the ink, the rectangle and its earlier
        // fill included.
        for (int y = 1; y < canvas.screen.getHeight(); y++) for (int x = 1; x < canvas.screen.getWidth(); x++) assertEquals(c, pixel(x, y));
    }

    @Test
    public void paletteColourPaintsAndClearAbortsPointsThenTool() throws Exception
    {
        paper();
        tool("Line");
        // Palette colours are opaque, so the alpha byte is 0xFF.
        int old = canvas.palette.getColor(), c = pick(RIGHT);
        assertNotEquals(old, c);
        assertEquals(0xFF, c >>> 24);
        at(70, 100);
        go(90, 100);
        // Clear with one point set drops that point, so no line reaches (80, 100).
        key(CLEAR);
        at(70, 120, 90, 120);
        assertEquals(c & 0xFFFFFF, pixel(80, 120));
        assertEquals("aborted points", 0xFFFFFF, pixel(80, 100));
        go(90, 130);
        // With no point pending, Clear leaves paint mode, so the two fires draw nothing.
        key(CLEAR);
        key(FIRE);
        key(FIRE);
        assertEquals("left paint mode", 0xFFFFFF, pixel(90, 130));
    }

    @Test
    public void textIsPreviewedInThePaletteColourAndStamped() throws Exception
    {
        paper();
        int x = canvas.drawX, y = canvas.drawY, c;
        menu("Add", "Text");
        assertSame(midlet.form_text, display.getCurrent());
        midlet.tf_text.setString("HHH");
        command(midlet.form_text, midlet.okCommand);
        assertTrue(canvas.prevstring);
        // The colour is picked after the text form, and the preview already uses it.
        c = pick(DOWN) & 0xFFFFFF;
        // dispbuf is the displayed buffer, with the preview about the canvas centre; screen is the
        // picture, untouched until the fire key.
        assertTrue("preview", count(canvas.dispbuf, canvas.width / 2, canvas.height / 2, c) > 10);
        assertEquals(0, count(canvas.screen, x, y, c));
        key(FIRE);
        assertTrue(count(canvas.screen, x, y, c) > 10);
        assertFalse(canvas.prevstring);
    }

    static int count(Image m, int x, int y, int c)
    {
        // Counts matches in an 81x31 window from x - 40 to x + 40 and from y - 25 to y + 5.
        int[] p = new int[81 * 31];
        m.getRGB(p, 0, 81, x - 40, y - 25, 81, 31);
        int n = 0;
        for (int v : p) if ((v & 0xFFFFFF) == c) n++;
        return n;
    }
}
