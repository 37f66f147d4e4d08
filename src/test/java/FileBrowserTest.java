/*
 * Exercises the canvas's file browser through the menu: root folders listed with a trailing slash,
 * key 55 and the ".." entry going up, PNG and JPEG opening at their own size, an icon previewed
 * then stamped around the cursor, a frame stretched over the picture before committing, and a file
 * that is not a picture opening as a 32x32 grey placeholder.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** The file browser: open a picture, add an icon, add a frame. */
public class FileBrowserTest extends EditorHarness
{
    static final int R = 0xC02010, B = 0x1040D0;

    /** A row of w pixels, the left half red and the right half blue. */
    static int[][] halves(int w)
    {
        int[] row = new int[w];
        // For w = 10, x 0 to 4 are red and 5 to 9 blue.
        for (int x = 0; x < w; x++) row[x] = x < w / 2 ? R : B;
        return new int[][] {row};
    }

    @Test
    public void walksFoldersAndOpensPngAndJpeg() throws Exception
    {
        new File(ROOT, "pics").mkdirs();
        picture("pics/a.png", 30, 20, new int[][] {{0xFF0000, 0x00FF00, 0x0000FF}, {0x123456, 0xFFFFFF, 0}});
        // JPEG is lossy, so its pixels are checked later with near() and a tolerance of 12 per
        // channel.
        picture("pics/b.jpg", 240, 300, halves(240));
        menu("Open");
        while (canvas.fb.path.length() > 0) key(55);
        // The harness creates both roots, c and e; they are listed as "c/" and "e/".
        assertTrue(canvas.fb.list.contains("c/") && canvas.fb.list.contains("e/"));
        browse("c/");
        assertEquals("..", canvas.fb.list.elementAt(0));
        browse("pics/");
        assertEquals("c/pics/", canvas.fb.path);
        assertTrue(canvas.fb.list.contains("a.png"));
        // Key 55 goes up one folder, here from "c/pics/" to "c/".
        key(55);
        assertEquals("c/", canvas.fb.path);
        browse("..");
        assertEquals("", canvas.fb.path);
        browse("c/", "pics/", "a.png");
        assertFalse(canvas.fileexplo);
        assertEquals(30, canvas.screen.getWidth());
        assertEquals(20, canvas.screen.getHeight());
        assertEquals(0xFF0000, pixel(0, 0));
        // (28, 19) takes rgb[19 % 2][28 % 3] = rgb[1][1], white; (3, 1) takes rgb[1][0], 0x123456.
        assertEquals(0xFFFFFF, pixel(28, 19));
        assertEquals(0x123456, pixel(3, 1));

        menu("Open");
        // The browser opens again in the last folder, so b.jpg is picked without walking from the
        // roots.
        browse("b.jpg");
        assertEquals(240, canvas.screen.getWidth());
        assertEquals(300, canvas.screen.getHeight());
        near(R, pixel(0, 0), 12);
        // x = 100 lies in the red half, below 120; x = 239 in the blue half.
        near(R, pixel(100, 299), 12);
        near(B, pixel(239, 299), 12);
    }

    @Test
    public void iconIsPreviewedThenStampedCentredOnTheCursor() throws Exception
    {
        picture("base.png", 60, 50, new int[][] {{0xFFFFFF}});
        // The 5x3 icon's pixel (x, y) is R when x + y is even. Centred on the cursor at (30, 25)
        // it covers x 28 to 32 and y 24 to 26: (28, 24) is icon (0, 0), R, and (30, 25) is icon
        // (2, 1), B.
        picture("icon.png", 5, 3, new int[][] {{R, B}, {B, R}});
        open("base.png");
        choose("icon.png", "Add", "Icon");
        assertTrue(canvas.previcon);
        assertEquals(5, canvas.srcicon.getWidth());
        // The previewed icon is not yet in the picture.
        assertEquals(0xFFFFFF, pixel(30, 25));
        key(FIRE);
        assertFalse(canvas.previcon);
        assertEquals(0xFFFFFF, pixel(27, 25));
        assertEquals(R, pixel(28, 24));
        assertEquals(B, pixel(29, 24));
        assertEquals(B, pixel(30, 25));
        assertEquals(R, pixel(30, 26));
        assertEquals(R, pixel(32, 26));
        assertEquals(0xFFFFFF, pixel(33, 25));
        assertEquals(0xFFFFFF, pixel(30, 27));
    }

    @Test
    public void frameIsStretchedOverThePictureThenCommitted() throws Exception
    {
        picture("base.png", 60, 50, new int[][] {{0xFFFFFF}});
        picture("frame.png", 10, 10, halves(10));
        open("base.png");
        choose("frame.png", "Add", "Frame");
        // The 10x10 frame is scaled to the picture's 60x50, so its red half covers x 0 to 29.
        assertEquals(60, canvas.srcframe.getWidth());
        assertEquals(50, canvas.srcframe.getHeight());
        assertEquals(0xFFFFFF, pixel(5, 25));
        key(FIRE);
        assertEquals(R, pixel(2, 2));
        assertEquals(R, pixel(20, 47));
        assertEquals(B, pixel(40, 2));
        assertEquals(B, pixel(57, 47));
    }

    @Test
    public void aFileThatIsNotAPictureGivesThePlaceholder() throws Exception
    {
        FileWriter w = new FileWriter(new File(ROOT, "note.txt"));
        w.write("not a picture");
        w.close();
        open("note.txt");
        assertFalse(canvas.fileexplo);
        // The placeholder is 32x32 with 0x808080 at its centre.
        assertEquals(32, canvas.screen.getWidth());
        assertEquals(32, canvas.screen.getHeight());
        assertEquals(0x808080, pixel(16, 16));
    }
}
