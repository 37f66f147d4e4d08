/*
 * Tests the editor's picture jobs (effects, rotation, resizing, lens, user kernel, zoom, marking
 * and clipboard, fast buffer) by driving menus and keys through EditorHarness and reading pixels
 * back from canvas.screen or the pending icon. Each test first writes a picture, opens it, and
 * then chains menu calls that act on the canvas's current state, so later steps depend on earlier
 * ones. The helpers build pictures, add a pending icon and compare sizes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Effects, rotate, resize, lens, core, zoom, edit and fast buffer. */
public class PictureJobsTest extends EditorHarness
{
    /**
     * Two fixed test colours; B is near white.
     */
    static final int A = 0xC8641E, B = 0xFAFAFA;

    /** A picture whose every pixel differs: red 6x, green 8y, blue 0x40. */
    static void ramp(String name, int w, int h) throws Exception
    {
        // For a 40x30 picture, red peaks at 39*6 = 234 and green at 29*8 = 232, so no channel
        // spills into the next.
        int[][] p = new int[h][w];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) p[y][x] = x * 6 << 16 | y * 8 << 8 | 0x40;
        picture(name, w, h, p);
    }

    static void icon() throws Exception
    {
        // An 8x6 picture in one colour is added through the chooser as an icon, and the test
        // checks that it is left pending as a preview.
        picture("icon.png", 8, 6, new int[][] {{A}});
        choose("icon.png", "Add", "Icon");
        assertTrue(canvas.previcon);
    }

    static void size(int w, int h, Image im)
    {
        // Compares sizes as one "WxH" string, so a failure shows both dimensions.
        assertEquals(w + "x" + h, im.getWidth() + "x" + im.getHeight());
    }

    @Test
    public void effectsPreviewCommitAndGoToAPendingIcon() throws Exception
    {
        picture("fx.png", 40, 30, new int[][] {{A, B}});
        String[] names = {"Grey scale", "Invert colours", "Sepia", "Soften", "Emboss", "Black and white"};
        int[] want = {0x6E6E6E, 0x379BE1, 0x906E3D, 0xE9C8B0, 0x4E0000, 0};
        for (int i = 0; i < names.length; i++)
        {
            open("fx.png");
            menu("Effects", names[i]);
            assertTrue(names[i], canvas.preveffect);
            // While the preview is up, the screen itself still holds the original colour.
            assertEquals(A, pixel(20, 15));
            key(FIRE);
            assertFalse(canvas.preveffect);
            // The effect lands on the screen only after FIRE. For example, inverting A gives
            // 0xFFFFFF - 0xC8641E = 0x379BE1.
            assertEquals(names[i], want[i], pixel(20, 15));
        }
        open("fx.png");
        icon();
        // With an icon pending, the effect changes the icon's source, opens no effect preview and
        // leaves the screen as it was.
        menu("Effects", "Invert colours");
        assertTrue(canvas.previcon);
        assertFalse(canvas.preveffect);
        assertEquals(0x379BE1, pixel(canvas.srcicon, 3, 3));
        assertEquals(A, pixel(20, 15));
    }

    @Test
    public void rotateMenuTurnsAndFlips() throws Exception
    {
        ramp("rot.png", 40, 30);
        open("rot.png");
        int c = pixel(0, 0);
        String[] names = {"Rotate 90 right", "Rotate 90 left", "Rotate 180", "Flip horizontal", "Flip vertical"};
        // Each row is new width, new height and where the old top-left pixel should be. Turns act
        // on the previous result, so after right then left the picture is back at 40x30 with c at
        // (0,0).
        int[][] want = {{30, 40, 29, 0}, {40, 30, 0, 0}, {40, 30, 39, 29}, {40, 30, 0, 29}, {40, 30, 0, 0}};
        for (int i = 0; i < names.length; i++)
        {
            menu("Tools", "Rotate", names[i]);
            size(want[i][0], want[i][1], canvas.screen);
            assertEquals(names[i], c, pixel(want[i][2], want[i][3]));
        }
    }

    @Test
    public void resizeFormTakesTheSizeTypedJustBeforeSaveAndStopsOnBack() throws Exception
    {
        ramp("rs.png", 40, 30);
        open("rs.png");
        menu("Tools", "Resize");
        ImageResizeForm f = (ImageResizeForm) display.getCurrent();
        // Only the width is typed, and the other side follows the 40:30 ratio, giving 20x15.
        f.tf_width.setString("20");
        command(f, f.saveCommand);
        assertSame(canvas, display.getCurrent());
        size(20, 15, canvas.screen);

        open("rs.png");
        menu("Tools", "Resize");
        f = (ImageResizeForm) display.getCurrent();
        // Clearing both check boxes lets width and height be set on their own.
        f.cg.setSelectedIndex(0, false);
        f.cg.setSelectedIndex(1, false);
        f.tf_width.setString("10");
        f.tf_height.setString("50");
        command(f, f.saveCommand);
        size(10, 50, canvas.screen);
        // Scaling 40 to 10 makes x=1 read source x=4. That gives red 4*6, green 0 from row 0 and
        // blue 0x40, with no mixing of neighbours.
        assertEquals("nearest pixel, not blended", 4 * 6 << 16 | 0x40, pixel(1, 0));

        icon();
        menu("Tools", "Resize");
        f = (ImageResizeForm) display.getCurrent();
        // With an icon pending, the form starts from the icon's width and resizes the icon, while
        // the screen keeps 10x50.
        assertEquals("8", f.tf_width.getString());
        f.tf_width.setString("16");
        command(f, f.saveCommand);
        assertTrue(canvas.previcon);
        size(16, 12, canvas.srcicon);
        size(10, 50, canvas.screen);

        menu("Tools", "Resize");
        f = (ImageResizeForm) display.getCurrent();
        command(f, f.backCommand);
        f.thread.join(2000);
        assertFalse("back stops the polling thread", f.thread.isAlive());
    }

    @Test
    public void lensPreviewsResizesAndStamps() throws Exception
    {
        picture("lens.png", 100, 100, new int[][] {{0, 0, 0x808080, B, B}});
        open("lens.png");
        int[] before = new int[100 * 100];
        canvas.screen.getRGB(before, 0, 100, 0, 0, 100, 100);
        menu("Tools", "Lens");
        assertTrue(canvas.prevlens);
        int r = canvas.lensR;
        key(51);
        assertEquals(r + 1, canvas.lensR);
        key(49);
        key(49);
        assertEquals(r - 1, canvas.lensR);
        key(51);
        // before[5052] is pixel (52,50). After +1, -1, -1, +1 the radius is back to r, and the
        // preview still leaves the screen unchanged.
        assertEquals(before[5052] & 0xFFFFFF, pixel(52, 50));
        key(FIRE);
        assertFalse(canvas.prevlens);
        int changed = 0;
        // Stamping must alter at least four of the twenty pixels on row 50 near the centre, while
        // the corner at (2,2) stays as it was.
        for (int x = 40; x < 60; x++) if (pixel(x, 50) != (before[50 * 100 + x] & 0xFFFFFF)) changed++;
        assertTrue("changed " + changed, changed > 3);
        assertEquals(before[2 * 100 + 2] & 0xFFFFFF, pixel(2, 2));
    }

    @Test
    public void coreFormAppliesTheUsersKernel() throws Exception
    {
        picture("core.png", 20, 20, new int[][] {{0x646464}});
        open("core.png");
        menu("Tools", "Core");
        CoreForm f = (CoreForm) display.getCurrent();
        // An identity kernel: only the centre weight is 1.
        for (int i = 0; i < 9; i++) f.tf_core[i].setString(i == 4 ? "1" : "0");
        f.tf_offset.setString("40");
        // A divisor of 0 is refused, so the form stays up and no preview starts.
        f.tf_divisor.setString("0");
        command(f, f.applyCommand);
        assertSame(f, display.getCurrent());
        assertFalse(canvas.preveffect);
        f.tf_divisor.setString("1");
        command(f, f.applyCommand);
        assertSame(canvas, display.getCurrent());
        assertTrue(canvas.preveffect);
        assertEquals(0x646464, pixel(10, 10));
        key(FIRE);
        // Each channel becomes 0x64 = 100, plus offset 40, giving 140 = 0x8C.
        assertEquals(0x8C8C8C, pixel(10, 10));
        assertEquals("edge not convolved", 0x646464, pixel(0, 0));
    }

    @Test
    public void zoomSetsTheFactorAndStillPaints() throws Exception
    {
        for (int z : new int[] {2, 4, 8, 16})
        {
            menu("Tools", "Zoom", "Zoom " + z + "x");
            flush();
            // Each zoom step is checked after flush, so a paint has run at that factor and is no
            // longer in progress.
            assertEquals(z, canvas.ZOOMSET);
            assertFalse("paint finished", canvas.inpaint);
        }
        menu("Tools", "Zoom", "Zoom off");
        assertEquals(0, canvas.ZOOMSET);
    }

    @Test
    public void editMarksCopiesPastesClipsCutsAndWhitePaper() throws Exception
    {
        ramp("edit.png", 40, 30);
        open("edit.png");
        menu("Tools", "Edit", "Mark");
        key(35);
        Thread.sleep(100); // a menu key still latched in the key states may scroll once before
        flush();
        // out lies just past the corner of the 3x2 area that the keys below mark out from the
        // cursor.
        int x = canvas.drawX, y = canvas.drawY, c = pixel(x, y), out = pixel(x + 3, y + 2);
        key(FIRE);
        for (int k : new int[] {RIGHT, RIGHT, RIGHT, DOWN, DOWN}) key(k);
        key(FIRE);
        // Three steps right and two down give a 3x2 copy whose top-left is the cursor pixel.
        size(3, 2, canvas.copybuf);
        assertEquals(c, pixel(canvas.copybuf, 0, 0));
        hold(RIGHT, 300);
        assertTrue("held keys scroll again", canvas.drawX != x + 3);
        menu("Tools", "Edit", "Clear buffer");
        assertNull(canvas.copybuf);
        menu("Tools", "Edit", "Copy");
        size(3, 2, canvas.copybuf);
        menu("Tools", "Edit", "Paste");
        assertTrue(canvas.previcon);
        // Paste makes the copy buffer itself the pending icon, and CLEAR then drops it.
        assertSame(canvas.copybuf, canvas.srcicon);
        key(CLEAR);
        menu("Tools", "Edit", "Cut");
        // Cut fills the marked area from (x,y) to (x+2,y+1) inclusive with grey and leaves the
        // pixel just outside it alone.
        assertEquals(0xC8C8C8, pixel(x, y));
        assertEquals(0xC8C8C8, pixel(x + 2, y + 1));
        assertEquals(out, pixel(x + 3, y + 2));
        menu("Tools", "Edit", "Clip");
        size(3, 2, canvas.screen);
        // Clip crops the screen to the 3x2 mark, whose top-left reads c, the colour taken before
        // Cut.
        assertEquals(c, pixel(0, 0));
        menu("Tools", "Edit", "White paper");
        size(canvas.width, canvas.height, canvas.screen);
        assertEquals(0xFFFFFF, pixel(5, 5));
    }

    @Test
    public void fastBufferStoresShowsCopiesAndClears() throws Exception
    {
        ramp("fb.png", 40, 30);
        open("fb.png");
        int c = pixel(5, 5);
        // Store keeps the current screen, so Show can later preview it as an effect and FIRE can
        // bring the original colour back.
        menu("Tools", "Fast buffer", "Store");
        menu("Effects", "Invert colours");
        key(FIRE);
        assertEquals(~c & 0xFFFFFF, pixel(5, 5));
        menu("Tools", "Fast buffer", "Show");
        assertTrue(canvas.preveffect);
        key(FIRE);
        assertEquals(c, pixel(5, 5));
        menu("Tools", "Fast buffer", "Copy to clipboard");
        size(40, 30, canvas.copybuf);
        assertEquals(c, pixel(canvas.copybuf, 5, 5));
        menu("Tools", "Fast buffer", "Clear");
        menu("Tools", "Fast buffer", "Show");
        // After Clear there is nothing stored, so Show starts no preview.
        assertFalse(canvas.preveffect);
    }
}
