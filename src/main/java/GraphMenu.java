import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu drawn on the canvas: its commands as a list above the bottom bar, in the order added,
 * the selected one marked. select() hands the selected command to the listener.
 */
public class GraphMenu
{
    Vector commands = new Vector();
    CommandListener listener;
    int width, height;
    int selected = 0;
    /**
     * The widest label, measured as commands are added.
     */
    int labelwidth = 0;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public GraphMenu(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void addCommand(Command command)
    {
        commands.addElement(command);
        labelwidth = Math.max(labelwidth, font.stringWidth(command.getLabel()));
    }

    public void setCommandListener(CommandListener listener)
    {
        this.listener = listener;
    }

    public void drawMenu(Graphics g, boolean show)
    {
        if (!show) return;
        int fh = font.getHeight();
        int w = Math.min(labelwidth + 12, width - 4);
        int h = commands.size() * fh + 4;
        // The bottom bar is one line of the same font tall.
        int y = height - fh - h;
        g.setFont(font);
        g.setColor(0x222426);
        g.fillRect(2, y, w, h);
        g.setColor(0x656565);
        g.drawRect(2, y, w, h);
        for (int i = 0; i < commands.size(); i++)
        {
            if (i == selected)
            {
                g.setColor(0x656565);
                g.fillRect(3, y + 2 + i * fh, w - 1, fh);
            }
            g.setColor(i == selected ? 0xffffff : 0xcecbce);
            g.drawString(((Command) commands.elementAt(i)).getLabel(), 8, y + 2 + i * fh, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void select()
    {
        if (listener != null && commands.size() > 0)
        {
            listener.commandAction((Command) commands.elementAt(selected), null);
        }
    }

    public void moveUp()
    {
        selected = (selected + commands.size() - 1) % commands.size();
    }

    public void moveDown()
    {
        selected = (selected + 1) % commands.size();
    }
}
