/*
 * Tests startup, the soft-key root menu with its submenu levels, the main menu's Settings, About
 * and Heap forms, and cursor scrolling with held direction keys. Each test drives keys, menus and
 * form commands through EditorHarness and checks canvas and midlet fields.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Start, the root menu and its submenus, and the main menu's forms. */
public class StartMenuTest extends EditorHarness
{
    @Test
    public void startsOnTheCanvasAndOpensTheRootMenuAndASubmenu() throws Exception
    {
        assertSame(canvas, display.getCurrent());
        assertNotNull(canvas.screen);
        key(RIGHT_SOFT);
        assertTrue(canvas.showmenu);
        // The root menu is mode 0. Tools and then Paint each move one level deeper.
        assertEquals(0, canvas.menumode);
        menu("Tools");
        assertEquals(canvas.TOOLS_MENU, canvas.menumode);
        menu("Paint");
        assertEquals(canvas.PAINT_MENU, canvas.menumode);
        // Each press of this key goes up one level, and a press at the root closes the menu.
        key(55);
        assertEquals(canvas.TOOLS_MENU, canvas.menumode);
        key(55);
        key(55);
        assertFalse(canvas.showmenu);
        key(35);
        assertTrue(canvas.showmenu);
    }

    @Test
    public void settingsTakeEffectAndAboutAndHeapReturn() throws Exception
    {
        menu("Main", "Settings");
        assertSame(midlet.form_setting, display.getCurrent());
        midlet.tf_path.setString("c/saved");
        // Style index 1 maps to bold and size index 2 to large, and saving adds a trailing slash
        // to the path.
        midlet.cg_style.setSelectedIndex(1, true);
        midlet.cg_size.setSelectedIndex(2, true);
        command(midlet.form_setting, midlet.saveCommand);
        assertSame(canvas, display.getCurrent());
        assertEquals("c/saved/", midlet.path_save);
        assertEquals(Font.STYLE_BOLD, midlet.FONT_STYLE);
        assertEquals(Font.SIZE_LARGE, midlet.FONT_SIZE);
        // Sets the path back to c/, with style index 0 and size index 1, for the tests that
        // follow.
        midlet.tf_path.setString("c/");
        midlet.cg_style.setSelectedIndex(0, true);
        midlet.cg_size.setSelectedIndex(1, true);
        command(midlet.form_setting, midlet.saveCommand);

        menu("Main", "About");
        assertSame(midlet.form_info, display.getCurrent());
        command(midlet.form_info, midlet.backCommand);
        menu("Main", "Heap control");
        Thread.sleep(200);
        // The heap form's total must be at least its free amount.
        assertTrue(Long.parseLong(midlet.si_total.getText()) >= Long.parseLong(midlet.si_free.getText()));
        command(midlet.form_heap, midlet.backCommand);
        assertSame(canvas, display.getCurrent());
    }

    @Test
    public void heldDirectionKeysScrollAndWrapAtTheEdges() throws Exception
    {
        picture("scroll.png", 40, 30, new int[][] {{0x808080}});
        open("scroll.png");
        // The cursor starts at x 20, half of the 40-pixel width.
        assertEquals(20, canvas.drawX);
        hold(RIGHT, 300);
        assertTrue(canvas.drawX > 20);
        hold(RIGHT, 2000);
        // A long hold moves past the right edge and wraps to a lower x.
        assertTrue("wraps round", canvas.drawX < 39);
        int y = canvas.drawY;
        hold(UP, 200);
        assertTrue(canvas.drawY < y);
    }
}
