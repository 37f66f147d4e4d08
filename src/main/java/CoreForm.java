/*
 * Builds the Tools -> Core form: nine numeric fields for a 3x3 kernel, then divisor and offset,
 * all prefilled from ImageEffects.CORE_SOFTEN. Apply packs the fields into the two-row kernel
 * array and passes it to canvas.setCore. Both commands then show the canvas again, unless Apply
 * finds a zero divisor.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Tools -> Core: the user's own 3x3 convolution kernel, in ImageEffects' layout
 * {{3,3,divisor,offset},{c0..c8}}, prefilled with the soften kernel.
 */
public class CoreForm extends Form implements CommandListener
{
    PhotoEditorMIDlet midlet;
    PhotoCanvas canvas;
    TextField[] tf_core = new TextField[9];
    TextField tf_divisor, tf_offset;
    Command applyCommand, backCommand;

    public CoreForm(PhotoEditorMIDlet midlet, PhotoCanvas canvas)
    {
        super(midlet.lng.getString(Language.TXT_MENU_CORE));
        this.midlet = midlet;
        this.canvas = canvas;
        for (int i = 0; i < 9; i++)
        {
            // The fields follow CORE_SOFTEN[1] in row-major order, so field i is kernel cell (i /
            // 3, i % 3). The NUMERIC constraint accepts a minus sign, so cells can hold negative
            // weights.
            tf_core[i] = new TextField(null, Integer.toString(ImageEffects.CORE_SOFTEN[1][i]), 4, TextField.NUMERIC);
            append(tf_core[i]);
        }
        tf_divisor = new TextField(midlet.lng.getString(Language.TXT_DIVISOR), Integer.toString(ImageEffects.CORE_SOFTEN[0][2]), 4, TextField.NUMERIC);
        tf_offset = new TextField(midlet.lng.getString(Language.TXT_OFFSET), Integer.toString(ImageEffects.CORE_SOFTEN[0][3]), 4, TextField.NUMERIC);
        append(tf_divisor);
        append(tf_offset);
        applyCommand = new Command(midlet.lng.getString(Language.TXT_APPLY), Command.SCREEN, 1);
        backCommand = new Command(midlet.lng.getString(Language.TXT_BACK), Command.BACK, 2);
        addCommand(applyCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == applyCommand)
        {
            // The header row repeats the 3x3 size that ImageEffects' layout expects, and takes
            // divisor and offset from their fields.
            int[][] core = {{3, 3, PhotoEditorMIDlet.number(tf_divisor), PhotoEditorMIDlet.number(tf_offset)}, new int[9]};
            // ImageEffects.core divides by the divisor, so 0 applies nothing.
            if (core[0][2] == 0) return;
            // The cells are read only after the divisor check.
            for (int i = 0; i < 9; i++) core[1][i] = PhotoEditorMIDlet.number(tf_core[i]);
            canvas.setCore(core);
        }
        // Back comes straight here. Apply with a zero divisor returned above, so the form stays on
        // screen for correction.
        midlet.display.setCurrent(canvas);
    }
}
