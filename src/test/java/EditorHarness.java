import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in the headless emulator and drives it through the emulator's key
 * and command events, as a user of the phone would.
 */
public abstract class EditorHarness
{
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8;
    static final File ROOT = new File(System.getProperty("user.home"), ".microemulator/filesystem/c");
    static PhotoEditorMIDlet midlet;
    static PhotoCanvas canvas;
    static DisplayAccess display;

    @Before
    public void start() throws Exception
    {
        if (midlet == null)
        {
            ROOT.mkdirs();
            new File(ROOT.getParentFile(), "e").mkdirs();
            Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "PhotoEditorMIDlet"});
            while (MIDletBridge.getCurrentMIDlet() == null || ((PhotoEditorMIDlet) MIDletBridge.getCurrentMIDlet()).canvas == null) Thread.sleep(20);
            midlet = (PhotoEditorMIDlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
            display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        }
        if (display.getCurrent() != canvas) midlet.display.setCurrent(canvas);
        flush();
        key(CLEAR);
        key(CLEAR);
        if (canvas.fileexplo || canvas.showmenu) key(RIGHT_SOFT);
        canvas.ZOOMSET = 0;
    }

    /** Waits until the events queued so far are handled and the canvas has painted once more. */
    static void flush() throws Exception
    {
        for (int i = 0; i < 2 && !midlet.stopped; i++)
        {
            final CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(new Runnable() { public void run() { done.countDown(); } });
            done.await(10, TimeUnit.SECONDS);
            if (midlet.stopped || !canvas.isShown()) continue;
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    static void key(int code) throws Exception
    {
        display.keyPressed(code);
        display.keyReleased(code);
        // The midlet's loop polls held direction keys every 40 ms: let it take this press now.
        if (canvas.scroltype && code >= RIGHT && code <= UP) Thread.sleep(50);
        flush();
    }

    /** Holds a key down for the given time, as the midlet's loop polls held keys. */
    static void hold(int code, int millis) throws Exception
    {
        display.keyPressed(code);
        Thread.sleep(millis);
        display.keyReleased(code);
        flush();
    }

    /** Opens the root menu and picks each label in turn with the down and fire keys. */
    static void menu(String... labels) throws Exception
    {
        if (!canvas.showmenu) key(RIGHT_SOFT);
        for (String label : labels)
        {
            GraphMenu m = new GraphMenu[] {canvas.editormenu, canvas.itemsmenu, canvas.effectmenu, canvas.mainmenu, canvas.rotatemenu,
                    canvas.toolsmenu, canvas.savemenu, canvas.editmenu, canvas.paintmenu, canvas.fastbufmenu, canvas.zoommenu}[canvas.menumode];
            for (int i = 0; i < 20 && !((Command) m.commands.elementAt(m.selected)).getLabel().equals(label); i++) key(DOWN);
            org.junit.Assert.assertEquals(label, ((Command) m.commands.elementAt(m.selected)).getLabel());
            key(FIRE);
        }
    }

    /** Walks the file browser to each name in turn and selects it. */
    static void browse(String... names) throws Exception
    {
        for (String name : names)
        {
            for (int i = 0; i < 50 && !canvas.fb.list.elementAt(canvas.fb.selected).equals(name); i++) key(DOWN);
            key(FIRE);
        }
    }

    /** Presses a form's command as the emulator does. */
    static void command(Displayable form, Command c) throws Exception
    {
        display.commandAction(c, form);
        flush();
    }

    /** Writes a picture whose pixel (x, y) is rgb[y % rgb.length][x % rgb[0].length] under root c/. */
    static File picture(String name, int w, int h, int[][] rgb) throws Exception
    {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb[y % rgb.length][x % rgb[0].length]);
        File file = new File(ROOT, name);
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** Picks the menu labels (Open, Add -> Icon, ...), then the file name under root c/ in the browser. */
    static void choose(String name, String... labels) throws Exception
    {
        menu(labels);
        while (canvas.fb.path.length() > 0) key(55);
        browse("c/", name);
    }

    /** Opens a picture under root c/ through the menu and the file browser. */
    static void open(String name) throws Exception
    {
        choose(name, "Open");
    }

    static int pixel(int x, int y)
    {
        return pixel(canvas.screen, x, y);
    }

    static int pixel(Image image, int x, int y)
    {
        int[] p = new int[1];
        image.getRGB(p, 0, image.getWidth(), x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    /** Each colour channel of got is within tol of want's. */
    static void near(int want, int got, int tol)
    {
        for (int s = 0; s < 24; s += 8) org.junit.Assert.assertEquals(Integer.toHexString(got), want >> s & 255, got >> s & 255, tol);
    }
}
