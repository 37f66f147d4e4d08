import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Resize dialog. A background thread rereads the fields every 500 ms to keep width and height in
 * proportion.
 */
public class ImageResizeForm extends Form implements CommandListener, Runnable
{
    PhotoEditorMIDlet midlet;
    PhotoCanvas canvas;

        public Thread thread =  null;
    
    ImageItem imageItem;
    TextField tf_width ;
    TextField tf_height ;
    ChoiceGroup cg ;
     Command saveCommand ;
     Command backCommand ;
     StringItem si_homeDir ;
     
    boolean stopped= false;

    int width;
    int height;
    
    int newWidth, newHeight;
    int  W, H;
    

    public void commandAction(Command c, Displayable d)
    {
    if( c == saveCommand )
    {       
        // The sizes are read once more, so an edit made since the last polling pass counts.
        // Option 1 (HQ) selects bilinear smoothing.
        updateData();
        canvas.setResize(newWidth, newHeight, cg.isSelected(1));
         stopped = true;
         midlet.display.setCurrent(canvas);
    }
        
    if( c == backCommand)
    {
         stopped = true;
        midlet.display.setCurrent(canvas);
    }

    }


    public void updateData()
    {
        /** порядок такой: если разрешено соблюдение пропорций, то сначала мы смотрим -
         *  увеличение по высоте или по ширине. Если по ширине увеличиваем высоту, если по высоте еще надо.
         * Иначе просто выбираем старое значение
         */
        

        String wei = "0"+tf_width.getString();
        String hei = "0"+tf_height.getString();
         // A minus sign, which a numeric field allows, gives no size: the last sizes stay.
         try{
         if(wei.length()>0){W=Integer.parseInt(wei);}else{W=0;}
         if(hei.length()>0){H=Integer.parseInt(hei);}else{H=0;}
         }catch(NumberFormatException e){return;}
         
        if(cg.isSelected(0)) 
        {
         // A change to the height is checked first. For a 640x480 original, entering height 240
         // gives width 320, with integer division truncating.
         if( newHeight != H && wei.length()>0)
         {
            newHeight = Integer.parseInt(hei);
            // The ratio uses the original w and h, which must not be zero.
            newWidth = (newHeight*width/height);
            tf_width.setString(Integer.toString(newWidth));
         } else if (newWidth != W && wei.length() >0)
         {
            newWidth = Integer.parseInt(wei);
            newHeight = (newWidth*height/width);
            tf_height.setString(Integer.toString(newHeight));
         }
        } else {
        newWidth = W;
        newHeight = H;
        }
        

      
}
     //@ поток
public void starttread()
{
 thread = new Thread(this);
 thread.start();
}

/**
 * The stopped flag is checked once per cycle, so the thread can run up to 500 ms after save or
 * back.
 */
public void run()
{
      while(!stopped)
       {
        updateData();
        try
       {
            Thread.sleep(500);
        }catch (InterruptedException e){}
       }
}


     
    public ImageResizeForm (PhotoEditorMIDlet midlet, PhotoCanvas canvas, int w, int h)
    {
        super(midlet.lng.getString(Language.TXT_TITLE_RESIZE_PIC_FORM) );
        this.midlet = midlet;
        this.canvas = canvas;
        width =  w;
        height = h;
        newWidth = width;
        newHeight = height;
        
         saveCommand = new Command(midlet.lng.getString(Language.TXT_RESIZE_SAVE), Command.SCREEN, 1);
         backCommand = new Command(midlet.lng.getString(Language.TXT_RESIZE_BACK), Command.SCREEN, 1);
         // At most 4 digits, so sizes go up to 9999.
         tf_width = new TextField( midlet.lng.getString(Language.TXT_RESIZE_WIDTH) , Integer.toString(newWidth), 4, TextField.NUMERIC );
         tf_height = new TextField( midlet.lng.getString(Language.TXT_RESIZE_HEIGHT), Integer.toString(newHeight), 4, TextField.NUMERIC );
         cg = new ChoiceGroup( midlet.lng.getString(Language.TXT_RESIZE_OPTIONS), ChoiceGroup.MULTIPLE);
         cg.append( midlet.lng.getString(Language.TXT_RESIZE_KEEP_ASPECT), null);
         cg.append( midlet.lng.getString(Language.TXT_RESIZE_HQ), null);
         cg.setSelectedIndex(0,true); //по умолчанию стоит галка
         cg.setSelectedIndex(1,true);

         this.addCommand(saveCommand);
         this.addCommand(backCommand);
         this.setCommandListener(this);
         this.append(tf_width);
         this.append(tf_height);
         this.append(cg);
         starttread();
    }
}
