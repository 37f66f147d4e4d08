import javax.microedition.lcdui.Graphics;

/**
 * The paint colour palette: an 8 by 8 grid of opaque colours, four levels of each channel. The
 * chosen colour paints shapes and text; select() hands it to the canvas.
 */
public class Palette
{
    PhotoCanvas canvas;
    int[] LEVELS = {0x00, 0x55, 0xAA, 0xFF};
    int COLS = 8, ROWS = 8, CELL = 9;
    int selected = 0;

    public Palette(PhotoCanvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * Opaque 0xFFRRGGBB, as getRGB reads pixels back, so the flood fill can compare them.
     */
    public int color(int i)
    {
        return 0xFF000000 | (LEVELS[(i >> 4) & 3] << 16) | (LEVELS[(i >> 2) & 3] << 8) | LEVELS[i & 3];
    }

    public int getColor()
    {
        return color(selected);
    }

    /**
     * Draws the grid with its right edge at x and its top at y.
     */
    public void drawPalette(Graphics g, int x, int y)
    {
        int left = x - COLS * CELL;
        g.setColor(0x222426);
        g.fillRect(left - 2, y - 2, COLS * CELL + 3, ROWS * CELL + 3);
        for (int i = 0; i < COLS * ROWS; i++)
        {
            g.setColor(color(i));
            g.fillRect(left + (i % COLS) * CELL, y + (i / COLS) * CELL, CELL - 1, CELL - 1);
        }
        g.setColor(0xffffff);
        g.drawRect(left + (selected % COLS) * CELL - 1, y + (selected / COLS) * CELL - 1, CELL, CELL);
    }

    public void moveUp()
    {
        selected = (selected + COLS * ROWS - COLS) % (COLS * ROWS);
    }

    public void moveDown()
    {
        selected = (selected + COLS) % (COLS * ROWS);
    }

    public void moveLeft()
    {
        selected = (selected / COLS) * COLS + (selected + COLS - 1) % COLS;
    }

    public void moveRight()
    {
        selected = (selected / COLS) * COLS + (selected + 1) % COLS;
    }

    public void select()
    {
        canvas.stringColor(getColor());
    }
}
