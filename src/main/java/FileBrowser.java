import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The file browser drawn on the canvas: the roots, then the folders and files under them. A file
 * chosen is loaded and handed to the canvas by type: 1 open, 2 add icon, 3 add frame.
 */
public class FileBrowser
{
    PhotoEditorMIDlet midlet;
    PhotoCanvas canvas;
    int type = 1;
    /**
     * The folder shown, root-relative with a trailing slash ("c/pics/"); empty for the roots.
     */
    String path = "";
    Vector list = new Vector();
    int selected = 0;
    int top = 0;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public FileBrowser(PhotoEditorMIDlet midlet, PhotoCanvas canvas)
    {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /**
     * Lists the roots. The browser draws in the box fileBrowser is given, so the size is not kept.
     */
    public void init(int width, int height)
    {
        list();
    }

    public void setType(int type)
    {
        this.type = type;
        list();
    }

    /**
     * Reads the entries of path into list; inside a folder the first entry leads back up.
     */
    void list()
    {
        list.removeAllElements();
        selected = 0;
        top = 0;
        try
        {
            Enumeration e;
            if (path.length() == 0)
            {
                e = FileSystemRegistry.listRoots();
            } else
            {
                list.addElement("..");
                FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
                e = fc.list();
                fc.close();
            }
            while (e.hasMoreElements()) list.addElement(e.nextElement());
        } catch (Exception ex) {}
        System.gc();
    }

    public void fileBrowser(Graphics g, int x, int y, int w, int h)
    {
        int fh = font.getHeight();
        g.setFont(font);
        g.setColor(0xcecbce);
        g.drawString("/" + path, x + 3, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawLine(x, y + fh + 1, x + w, y + fh + 1);
        int rows = (h - fh - 4) / fh;
        if (selected < top) top = selected;
        if (selected >= top + rows) top = selected - rows + 1;
        for (int i = top; i < list.size() && i < top + rows; i++)
        {
            int ly = y + fh + 3 + (i - top) * fh;
            if (i == selected)
            {
                g.setColor(0x656565);
                g.fillRect(x + 1, ly, w - 1, fh);
            }
            g.setColor(i == selected ? 0xffffff : 0xcecbce);
            g.drawString((String) list.elementAt(i), x + 5, ly, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void select()
    {
        if (list.size() == 0) return;
        String name = (String) list.elementAt(selected);
        if (name.equals(".."))
        {
            back();
        } else if (name.endsWith("/"))
        {
            path += name;
            list();
        } else
        {
            Image image = ImageProperty.getImage(path + name);
            if (type == 1)
            {
                canvas.newimage = true;
                canvas.srcImage(image);
            } else if (type == 2)
            {
                canvas.srcIcon(image);
            } else if (type == 3)
            {
                canvas.srcFrame(image);
            }
            image = null; System.gc();
        }
    }

    public void back()
    {
        if (path.length() == 0) return;
        path = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
        list();
    }

    public void moveUp()
    {
        if (list.size() > 0) selected = (selected + list.size() - 1) % list.size();
    }

    public void moveDown()
    {
        if (list.size() > 0) selected = (selected + 1) % list.size();
    }
}
