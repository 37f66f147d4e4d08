import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Save -> JPEG, BMP, PNG into the save folder, read back with ImageIO and the editor. */
public class SaveTest extends EditorHarness
{
    static final int W = 45, H = 37, BLUE = 0x3C78B4;

    /** Flat blue left of x 27 with one red pixel at (1,1), white right of it: a sharp edge. */
    static int rgb(int x, int y)
    {
        return x >= 27 ? 0xFFFFFF : x == 1 && y == 1 ? 0xFF0000 : BLUE;
    }

    /** Deletes old snaps in the save folder, saves as ext and returns the one new file. */
    static BufferedImage save(String ext) throws Exception
    {
        File dir = new File(ROOT.getParentFile(), midlet.path_save);
        for (File f : dir.listFiles()) if (f.getName().startsWith("PhotoSnap_")) f.delete();
        menu("Save", ext.equals("jpg") ? "JPEG" : ext.toUpperCase());
        File[] fs = dir.listFiles((d, n) -> n.matches("PhotoSnap_\\d+\\." + ext));
        assertEquals(ext, 1, fs.length);
        BufferedImage b = ImageIO.read(fs[0]);
        assertEquals(W, b.getWidth());
        assertEquals(H, b.getHeight());
        // The host decodes no BMP (AWT Toolkit), so the editor would show /res/fatal.png for it.
        if (dir.equals(ROOT) && !ext.equals("bmp"))
        {
            open(fs[0].getName());
            assertEquals(fs[0].getName(), canvas.fb.list.elementAt(canvas.fb.selected));
        }
        return b;
    }

    @Test
    public void savesPngBmpAndJpegThatReadBackAndReopen() throws Exception
    {
        int[][] p = new int[H][W];
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) p[y][x] = rgb(x, y);
        picture("tosave.png", W, H, p);
        open("tosave.png");
        assertEquals("c/", midlet.path_save);
        for (String ext : new String[] {"bmp", "png"})
        {
            BufferedImage b = save(ext);
            for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) assertEquals(ext, rgb(x, y), b.getRGB(x, y) & 0xFFFFFF);
        }
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) assertEquals("reopened", rgb(x, y), pixel(x, y));
        BufferedImage b = save("jpg");
        near(BLUE, b.getRGB(10, 30), 4);
        near(BLUE, b.getRGB(26, 20), 16);
        near(0xFFFFFF, b.getRGB(27, 20), 16);
        near(0xFF0000, b.getRGB(1, 1), 16);
        assertEquals(H, canvas.screen.getHeight());
        near(BLUE, pixel(10, 30), 4);
        near(0xFFFFFF, pixel(27, 20), 16);
    }

    @Test
    public void savesIntoTheFolderChosenInSettings() throws Exception
    {
        picture("tosave2.png", W, H, new int[][] {{BLUE}});
        open("tosave2.png");
        new File(ROOT, "saved").mkdirs();
        try
        {
            menu("Main", "Settings");
            midlet.tf_path.setString("c/saved");
            command(midlet.form_setting, midlet.saveCommand);
            near(BLUE, save("jpg").getRGB(30, 20), 4);
            assertEquals(BLUE, save("png").getRGB(30, 20) & 0xFFFFFF);
        } finally
        {
            midlet.tf_path.setString("c/");
            command(midlet.form_setting, midlet.saveCommand);
        }
        assertEquals("c/", midlet.path_save);
    }
}
