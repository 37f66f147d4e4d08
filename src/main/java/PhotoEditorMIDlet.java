/*
 * Starts the editor and carries its forms. On the first startApp it takes the first file-system
 * root as the save folder, builds the text, settings, about and heap forms, creates the canvas and
 * starts a thread running run(). That thread polls held keys every 40 ms, asks for repaints and
 * refreshes the memory figures whenever the heap form appears or goes away. commandAction is the
 * one listener for every form: it passes the typed values to the canvas or to the midlet's
 * settings, then always shows the canvas again. adjust builds a fresh form on each call, and its
 * commands act through the same listener.
 */
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The start: builds the editor canvas and the midlet's forms, and runs the loop that polls the
 * canvas's held keys and redraws it.
 */
public class PhotoEditorMIDlet extends MIDlet implements CommandListener, Runnable
{
    Display display;
    Language lng;
    PhotoCanvas canvas;
    /**
     * Save folder, root-relative with a trailing slash, e.g. "c/".
     */
    String path_save = "";
    int FONT_STYLE = Font.STYLE_PLAIN;
    int FONT_SIZE = Font.SIZE_MEDIUM;
    int[] STYLES = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    int[] SIZES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};

    Form form_text, form_setting, form_info, form_heap, form_adjust;
    TextField tf_text, tf_path, tf_chanel, tf_histogram, tf_angle;
    ChoiceGroup cg_style, cg_size, cg_chanel, cg_histogram, cg_invert;
    StringItem si_free, si_total;
    Command okCommand, backCommand, saveCommand, chanelCommand, histogramCommand,
            invertCommand, rotateCommand;

    Thread thread = null;
    boolean stopped = true;
    boolean heapshown = false;

    public void startApp()
    {
        // startApp runs again when the MIDlet resumes after a pause; with the canvas already made
        // this returns, so the forms, canvas and loop thread are created only once.
        if (canvas != null) return;
        display = Display.getDisplay(this);
        lng = new Language();
        Enumeration roots = FileSystemRegistry.listRoots();
        // Only the first listed root is used; with no roots the save folder stays the empty
        // string.
        if (roots.hasMoreElements()) path_save = (String) roots.nextElement();

        okCommand = new Command(lng.getString(Language.TXT_OK), Command.OK, 1);
        backCommand = new Command(lng.getString(Language.TXT_BACK), Command.BACK, 2);
        saveCommand = new Command(lng.getString(Language.TXT_RESIZE_SAVE), Command.SCREEN, 1);

        tf_text = new TextField(lng.getString(Language.TXT_TEXT), "", 100, TextField.ANY);
        form_text = newForm(Language.TXT_MENU_ADD_TEXT, tf_text, okCommand);

        tf_path = new TextField(lng.getString(Language.TXT_SAVE_FOLDER), path_save, 200, TextField.ANY);
        form_setting = newForm(Language.TXT_MENU_SETTINGS, tf_path, saveCommand);
        cg_style = newChoice(Language.TXT_FONT_STYLE, ChoiceGroup.EXCLUSIVE, Language.TXT_PLAIN, 3);
        cg_size = newChoice(Language.TXT_FONT_SIZE, ChoiceGroup.EXCLUSIVE, Language.TXT_SMALL, 3);
        // Index 1 is the medium size, matching FONT_SIZE's starting value, so saving the settings
        // unchanged keeps SIZES[1].
        cg_size.setSelectedIndex(1, true);
        form_setting.append(cg_style);
        form_setting.append(cg_size);

        // Passing no command leaves the about and heap forms with Back only.
        form_info = newForm(Language.TXT_MENU_ABOUT, new StringItem(null, lng.getString(Language.TXT_ABOUT_TEXT)), null);
        si_free = new StringItem(lng.getString(Language.TXT_FREE_MEMORY), "");
        si_total = new StringItem(lng.getString(Language.TXT_TOTAL_MEMORY), "");
        form_heap = newForm(Language.TXT_MENU_HEAP_CONTROL, si_free, null);
        form_heap.append(si_total);

        canvas = new PhotoCanvas(this);
        display.setCurrent(canvas);
        thread = new Thread(this);
        // Cleared before start, or the new thread would see stopped and leave its loop at once.
        stopped = false;
        thread.start();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        // Both loops are told to stop; the midlet's loop sees the flag at its next pass, at most
        // one 40 ms sleep later.
        stopped = true;
        canvas.stopped = true;
        notifyDestroyed();
    }

    /**
     * The loop nothing else provides: polls held keys and redraws the canvas when it is not in
     * the middle of a paint. The heap form is brought up to date each time it is shown.
     */
    public void run()
    {
        while (!stopped)
        {
            canvas.processKeyState();
            if (!canvas.inpaint) canvas.repaint();
            // heapshown is the shown state seen on the previous pass, so the figures are read only
            // when it changes, once as the form appears and once as it goes, not on every tick.
            if (form_heap.isShown() != heapshown)
            {
                heapshown = !heapshown;
                si_free.setText(Long.toString(Runtime.getRuntime().freeMemory()));
                si_total.setText(Long.toString(Runtime.getRuntime().totalMemory()));
            }
            try
            {
                // The 40 ms sleep sets the key-poll and repaint rate, about 25 passes a second; an
                // interrupt only ends the sleep early.
                Thread.sleep(40);
            } catch (InterruptedException e) {}
        }
    }

    Form newForm(int title, Item item, Command command)
    {
        Form form = new Form(lng.getString(title));
        form.append(item);
        // Back is added to every form; it matches no branch in commandAction, which then just
        // returns to the canvas.
        if (command != null) form.addCommand(command);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    /**
     * A choice group of count texts that follow one another in Language, from first on.
     */
    ChoiceGroup newChoice(int label, int type, int first, int count)
    {
        ChoiceGroup cg = new ChoiceGroup(lng.getString(label), type);
        // For example first = TXT_RED and count = 3 append TXT_RED, TXT_RED + 1 and TXT_RED + 2,
        // in that order, so a selected index maps straight back onto those texts.
        for (int i = 0; i < count; i++) cg.append(lng.getString(first + i), null);
        return cg;
    }

    /**
     * The number typed in a field; an empty or unreadable field reads as 0.
     */
    static int number(TextField tf)
    {
        try
        {
            // A typed "-50" gives -50, so the numeric fields carry negative values through to the
            // canvas.
            return Integer.parseInt(tf.getString());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Effects -> Adjust: a form with a small preview of image, offering channel levels, histogram,
     * channel inversion and rotation by any angle, each applied through the canvas.
     */
    public void adjust(Image image)
    {
        form_adjust = new Form(lng.getString(Language.TXT_MENU_ADJUST));
        int w = image.getWidth(), h = image.getHeight();
        // The preview is never wider than the picture nor than half the canvas, and its height
        // keeps the aspect: a 480x300 picture on a 240-wide canvas gives pw = 120, ph = 300 * 120
        // / 480 = 75; Math.max keeps a very wide picture from getting height 0.
        int pw = Math.min(w, canvas.width / 2);
        int ph = Math.max(1, h * pw / w);
        form_adjust.append(new ImageItem(null, ImageEffects.resizeImage(image, pw, ph, false), ImageItem.LAYOUT_CENTER, null));
        // Drops this method's reference to the full-size picture before asking for a collection,
        // so the form holds only the small preview.
        image = null; System.gc();
        // The choices and fields are rebuilt on every call, so values typed last time do not carry
        // over.
        cg_chanel = newChoice(Language.TXT_CHANEL, ChoiceGroup.EXCLUSIVE, Language.TXT_RED, 3);
        tf_chanel = new TextField(lng.getString(Language.TXT_VALUE), "", 4, TextField.NUMERIC);
        cg_histogram = newChoice(Language.TXT_HISTOGRAM, ChoiceGroup.EXCLUSIVE, Language.TXT_BRIGHTNESS, 2);
        tf_histogram = new TextField(lng.getString(Language.TXT_VALUE), "", 4, TextField.NUMERIC);
        cg_invert = newChoice(Language.TXT_INVERT, ChoiceGroup.MULTIPLE, Language.TXT_RED, 3);
        tf_angle = new TextField(lng.getString(Language.TXT_ANGLE), "", 4, TextField.NUMERIC);
        form_adjust.append(cg_chanel);
        form_adjust.append(tf_chanel);
        form_adjust.append(cg_histogram);
        form_adjust.append(tf_histogram);
        form_adjust.append(cg_invert);
        form_adjust.append(tf_angle);
        // The commands are new objects each time, and commandAction compares by identity, so only
        // the current form's commands match.
        chanelCommand = new Command(lng.getString(Language.TXT_CHANEL), Command.SCREEN, 1);
        histogramCommand = new Command(lng.getString(Language.TXT_HISTOGRAM), Command.SCREEN, 2);
        invertCommand = new Command(lng.getString(Language.TXT_INVERT), Command.SCREEN, 3);
        rotateCommand = new Command(lng.getString(Language.TXT_MENU_ROTATE_PICTURE), Command.SCREEN, 4);
        form_adjust.addCommand(chanelCommand);
        form_adjust.addCommand(histogramCommand);
        form_adjust.addCommand(invertCommand);
        form_adjust.addCommand(rotateCommand);
        form_adjust.addCommand(backCommand);
        form_adjust.setCommandListener(this);
        display.setCurrent(form_adjust);
    }

    public void commandAction(Command c, Displayable d)
    {
        // Each command object matches at most one of these branches; Back matches none.
        if (c == okCommand) canvas.srcString(tf_text.getString());
        if (c == saveCommand)
        {
            path_save = tf_path.getString();
            // "c/pics" becomes "c/pics/"; an empty folder stays empty rather than becoming "/".
            if (path_save.length() > 0 && !path_save.endsWith("/")) path_save += "/";
            // The indexes 0 to 2 follow the three texts appended from TXT_PLAIN and TXT_SMALL, in
            // the same order as STYLES and SIZES.
            FONT_STYLE = STYLES[cg_style.getSelectedIndex()];
            FONT_SIZE = SIZES[cg_size.getSelectedIndex()];
        }
        if (c == chanelCommand) canvas.setAdjust(cg_chanel.getSelectedIndex(), number(tf_chanel));
        if (c == histogramCommand) canvas.setHistogram(cg_histogram.getSelectedIndex(), number(tf_histogram));
        // One flag per channel, red, green, blue, from the multiple-choice group; any mix,
        // including none, is passed on.
        if (c == invertCommand) canvas.invertChanels(cg_invert.isSelected(0), cg_invert.isSelected(1), cg_invert.isSelected(2));
        if (c == rotateCommand) canvas.rotateImage(number(tf_angle));
        // Leaving the adjust form by any of its commands, Back included, drops it so its preview
        // can be collected; the next adjust builds a new one.
        if (d == form_adjust) form_adjust = null;
        System.gc();
        display.setCurrent(canvas);
    }

    public boolean LEFT_SOFT_KEY(int keyCode)
    {
        // Soft-key codes differ between phones, so each of these three codes counts as the left
        // soft key.
        return keyCode == -6 || keyCode == -21 || keyCode == 21;
    }

    public boolean RIGHT_SOFT_KEY(int keyCode)
    {
        return keyCode == -7 || keyCode == -22 || keyCode == 22;
    }

    public boolean CLEAR_KEY(int keyCode)
    {
        return keyCode == -8;
    }

    public boolean BACK_KEY(int keyCode)
    {
        return keyCode == -11;
    }
}
