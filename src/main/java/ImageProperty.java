import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class ImageProperty
{
    PhotoEditorMIDlet midlet;
     /**
      * Static, so the last constructed instance sets it for all callers.
      */
     public static String SAVE_PATH;
    
   // this method returns a loaded image.

    public static Image getImage(String fname)
    {
        Image image = null;
        FileConnection connection = null;
        InputStream inputStream = null;
        try
        {
            // fname is a path without the scheme; a leading slash is already supplied.
            connection = (FileConnection)Connector.open("file:///"+fname);
            inputStream = connection.openInputStream();
            image = Image.createImage(inputStream);
            inputStream.close();
            connection.close();
        }
        catch (Exception e)
        {
            try
            {
                image = null;
                // Any failure on the way, including an unreadable image format, returns this
                // resource image; if the resource itself fails, null is returned.
                image = Image.createImage("/res/fatal.png");
                // A file that can't be read is closed as well.
                if(inputStream != null) inputStream.close();
                if(connection != null) connection.close();
            }
            catch (IOException ex)
            {
                System.out.println(ex.getMessage());
            }
        }
        return image;
    }


    /*
     * static method for encoding 'image' as a JPEG and writing it to a file.
     */
    
         public static void saveJpeg(Image image, int quality, String name )
          {
           // Saving works on a copy, so the caller's image is never touched while the file is
           // written.
           Image img = Image.createImage( image );
           image = null;System.gc();

          FileConnection fconn = null;
          OutputStream os = null;
          try {
          // The file name is name plus a timestamp. create() fails on an existing file, so any old
          // file is removed first.
          fconn = (FileConnection)Connector.open("file:///"+name+savedName()+".jpg");
          if(fconn.exists()) fconn.delete();
          fconn.create();
          os = fconn.openDataOutputStream();
          // The encoder gets the open stream; the stream is flushed and closed only after it
          // returns.
          new JpegEncoder(img, quality, os);
          os.flush();
          os.close();
          fconn.close();
          os = null; fconn = null; img = null; System.gc();
          } catch(IOException ex){ dropFile(os, fconn); }
         }



   // for encoding an image as a PNG
    public static void savePng(Image image, String name)
{
Image img = Image.createImage( image );

image = null;System.gc();

    FileConnection fconn = null;
    OutputStream out = null;

    byte[] data = null;

    // An image that can't be encoded writes no file.
    try{ data = Encoder.toPNG( img );} catch(Exception ex){return;}



    try
    {
        fconn = (FileConnection)Connector.open("file:///"+name+savedName()+".png");
        if(fconn.exists()) fconn.delete();
        fconn.create();
        out = fconn.openOutputStream();

        // The whole encoded array is written in one call.
        out.write(data);

        if(out != null) out.close();
        if(fconn != null) fconn.close();
        
        data = null; out = null; fconn= null; img = null; System.gc();
        
    } catch (Exception ex)
    {
        dropFile(out, fconn);
        out = null; fconn= null; img = null; System.gc();
    }
}



    public static void saveBmp(Image image, String name)
        {
        Image img = Image.createImage( image );
         image = null; System.gc();
         FileConnection fconn = null;
         OutputStream os = null;

                try {

                fconn = (FileConnection)Connector.open("file:///"+name+savedName()+".bmp", Connector.READ_WRITE);
                if(fconn.exists()) fconn.delete();
                fconn.create();
                 os = fconn.openOutputStream();
                // The BMP signature bytes come first.
                os.write(new byte[]{ 66, 77});

                final int IMAGE_BPP= 3;
                // Rows are padded to a multiple of 4 bytes: a width of 5 gives 15 bytes, padded to
                // 18.
                int rowSize = (img.getWidth() * IMAGE_BPP + 3) / 4 * 4;
                int fileSize = rowSize * img.getHeight() + 0x36;

               os.write(new byte[]{(byte)(0xFF&(fileSize>>(8*0))),(byte)(0xFF&(fileSize>>(8*1))),(byte)(0xFF&(fileSize>>(8*2))), (byte)(0xFF&(fileSize>>(8*3)))});
                os.write(new byte[]{ 0, 0});
                os.write(new byte[]{ 0, 0});
                // Pixel data starts after the 14-byte file header and the 40-byte info header,
                // 0x36 in all.
                os.write(new byte[]{ 0x36,    0, 0, 0});
                os.write(new byte[]{ 0x28,    0, 0, 0});
       os.write(new byte[]{(byte)(0xFF&(img.getWidth()>>(8*0))),(byte)(0xFF&(img.getWidth()>>(8*1))),(byte)(0xFF&(img.getWidth()>>(8*2))), (byte)(0xFF&(img.getWidth()>>(8*3)))});
       os.write(new byte[]{(byte)(0xFF&(img.getHeight()>>(8*0))),(byte)(0xFF&(img.getHeight()>>(8*1))),(byte)(0xFF&(img.getHeight()>>(8*2))), (byte)(0xFF&(img.getHeight()>>(8*3)))});
                // One plane and 24 bits per pixel, then compression 0.
                os.write(new byte[]{ 1, 0   });
                os.write(new byte[]{ 24,  0 });
                os.write(new byte[]{ 0, 0, 0, 0});
                int dataSize = fileSize - 0x36;
       os.write(new byte[]{(byte)(0xFF&(dataSize>>(8*0))),(byte)(0xFF&(dataSize>>(8*1))),(byte)(0xFF&(dataSize>>(8*2))), (byte)(0xFF&(dataSize>>(8*3)))});

               // Resolution and colour counts are written as zeros.
               os.write(new byte[]{ 0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,    0, 0, 0, 0});
                int[] buffer= new int[img.getWidth()];


                // Rows go last to first, the bottom-up order a positive height means.
                for(int y= img.getHeight() - 1; y >= 0; y--)
                {
                img.getRGB(buffer,0,img.getWidth(),0,y, img.getWidth(), 1);

                for(int x= 0; x < buffer.length; x++)
                {
                // Low byte first, so each pixel is stored blue, green, red and alpha is dropped.
                os.write(new byte[]{(byte)(0xFF&(buffer[x]>>(8*0))), (byte)(0xFF&(buffer[x]>>(8*1))), (byte)(0xFF&(buffer[x]>>(8*2))) });
                }
                // Pads each row with zero bytes to rowSize.
                os.write(new byte[rowSize - img.getWidth() * IMAGE_BPP]);

                }
                os.close();
                fconn.close();

                os = null; fconn= null; img = null;  buffer= null; System.gc();

        } catch(IOException ex) { dropFile(os, fconn); }
        }

    // After a failed save: closes the stream and the connection and removes the partial file.
    static void dropFile(OutputStream os, FileConnection fconn)
    {
        try
        {
            if(os != null) os.close();
            if(fconn != null)
            {
                if(fconn.exists()) fconn.delete();
                fconn.close();
            }
        }
        catch (IOException ex) {}
    }



    /**
     * Cuts the given region from the image and applies one of the Sprite transform codes to it.
     */
    public static Image rotateImage(Image file,  int x, int y, int width, int height, int transform)
     {
        return  Image.createImage( file,  x,  y,  width,  height,  transform);
     }


   // this method returns the base filename for saved images.

public static String savedName()
{
Calendar calendar = Calendar.getInstance();
// Hours run from 0 to 23 and every field but the weekday and the year takes two digits, so no two
// seconds give the same name. MONTH is zero-based.
int h = calendar.get(Calendar.HOUR_OF_DAY);
int m = calendar.get(Calendar.MINUTE);
int s = calendar.get(Calendar.SECOND);
int year = calendar.get(Calendar.YEAR);
int mon  = calendar.get(Calendar.MONTH);
int day = calendar.get(Calendar.DAY_OF_MONTH);
int week = calendar.get(Calendar.DAY_OF_WEEK);

// Two-digit fields come from 100+value with its first digit dropped: hour 9 gives "109", then
// "09"; month index 2 appends "02".
StringBuffer filename = new StringBuffer("PhotoSnap_");
filename.append(Integer.toString(100+h).substring(1));
filename.append(Integer.toString(100+m).substring(1));
filename.append(Integer.toString(100+s).substring(1));
filename.append(Integer.toString(week));
filename.append(Integer.toString(100+day).substring(1));
filename.append(Integer.toString(100+mon).substring(1));
filename.append(Integer.toString(year));

return filename.toString();
}

    public ImageProperty(PhotoEditorMIDlet midlet)
    {
        this.midlet = midlet;
        // Static, so every caller shares the path of the most recent instance.
        SAVE_PATH = midlet.path_save;
    }
}
