import javax.microedition.lcdui.Image;

/**
 * Colour channel filters and free rotation for MIDP images. Every method reads the pixels into an
 * ARGB int array, changes it and builds a new image with alpha kept.
 */
public class ImageChanels
{
    // Channel modes for chanel(), in the order of the form's ChoiceGroup.
    public static int RED   = 0;
    public static int GREEN = 1;
    public static int BLUE  = 2;

    // Modes for chaingeGistogram().
    public static int BRIGHTNESS = 0;
    public static int CONTRAST   = 1;

    /**
     * Adds val to the RED, GREEN or BLUE channel, clamped to 0..255. Any other mode gives back an
     * unchanged copy.
     */
    public static Image chanel( Image image , int mode , int val )
    {
       return change( image, mode==RED?val:0, mode==GREEN?val:0, mode==BLUE?val:0, 100, 0);
    }

    /**
     * BRIGHTNESS adds val to every channel. CONTRAST moves every channel away from mid gray:
     * c' = 128 + (c-128)*(100+val)/100, so 0 keeps the image and -100 makes it flat gray.
     */
    public static Image chaingeGistogram( Image image , int mode , int val )
    {
       if( mode == CONTRAST) return change( image, 0, 0, 0, 100+val, 0);
       if( mode == BRIGHTNESS) return change( image, val, val, val, 100, 0);
       return change( image, 0, 0, 0, 100, 0);
    }

    /**
     * Inverts (255-c) the chosen channels only.
     */
    public static Image invertChanels( Image image , boolean red , boolean green , boolean blue )
    {
       return change( image, 0, 0, 0, 100,
                      (red?0xFF0000:0)|(green?0x00FF00:0)|(blue?0x0000FF:0));
    }

    /**
     * Shared per pixel work: XOR with inv (x^0xFF = 255-x), then for each channel
     * c' = 128 + (c+add-128)*mul/100, clamped to 0..255.
     */
    private static Image change( Image image , int ar , int ag , int ab , int mul , int inv )
    {
       int width  = image.getWidth();
       int height = image.getHeight();
       int[] pixels = new int[width*height];
       image.getRGB(pixels, 0, width, 0, 0, width, height);
       image = null; System.gc();

       int p, c, k, s;
       for (int i=0; i<pixels.length; i++) {
        p = pixels[i] ^ inv;
        // Alpha is copied as it is, only the colour bytes are rebuilt.
        pixels[i] = p & 0xFF000000;
        for( s=0; s<24; s+=8)
        {
         k = s==16?ar:(s==8?ag:ab);
         c = 128 + (((p>>s)&0xFF)+k-128)*mul/100;
         if(c>255)c=255;
         if(c<0)c=0;
         pixels[i] |= c<<s;
        }
       }

       Image result = Image.createRGBImage(pixels, width, height, true);
       pixels = null; System.gc();
       return result;
    }

    /**
     * Rotates by deg degrees about the centre (positive is clockwise on screen) into a new image
     * just big enough for the whole picture. Each destination pixel centre is mapped back into the
     * source and the nearest pixel is taken; places outside the source stay fully transparent.
     */
    public static Image rotateImage( Image image , int deg )
    {
       int width  = image.getWidth();
       int height = image.getHeight();
       int[] pixels = new int[width*height];
       image.getRGB(pixels, 0, width, 0, 0, width, height);
       image = null; System.gc();

       double a = deg*Math.PI/180;
       double sn = snap(Math.sin(a));
       double cs = snap(Math.cos(a));
       // The small margin stops 56.0000001 becoming 57.
       int nw = (int)Math.ceil(Math.abs(width*cs)+Math.abs(height*sn)-0.001);
       int nh = (int)Math.ceil(Math.abs(width*sn)+Math.abs(height*cs)-0.001);
       if(nw<1)nw=1;
       if(nh<1)nh=1;
       int[] out = new int[nw*nh];

       // sin and cos in 16.16 fixed point; snapped values stay exact, so 90/180/270 degrees are
       // pure pixel permutations.
       int c = (int)Math.floor(cs*65536+0.5);
       int s = (int)Math.floor(sn*65536+0.5);
       int ax, ay, sx, sy, dy, j = 0;
       for (int y=0; y<nh; y++)
       {
        // Doubled coordinates (1/131072 units) keep pixel centres whole: source x =
        // dx*cos + dy*sin + w/2, y = -dx*sin + dy*cos + h/2, dx,dy taken from the new centre.
        dy = 2*y+1-nh;
        ax = (1-nw)*c + dy*s + (width<<16);
        ay = (nw-1)*s + dy*c + (height<<16);
        for (int x=0; x<nw; x++)
        {
         // The arithmetic shift rounds down, also for negative values just outside the edge.
         sx = ax>>17;
         sy = ay>>17;
         if(sx>=0 && sx<width && sy>=0 && sy<height) out[j] = pixels[sx+sy*width];
         j++;
         ax += 2*c;
         ay -= 2*s;
        }
       }
       pixels = null; System.gc();

       Image result = Image.createRGBImage(out, nw, nh, true);
       out = null; System.gc();
       return result;
    }

    // Sets values within 1e-9 of 0, 1 or -1 to exactly that value.
    private static double snap( double v )
    {
       if(Math.abs(v)<1e-9) return 0;
       if(Math.abs(v-1)<1e-9) return 1;
       if(Math.abs(v+1)<1e-9) return -1;
       return v;
    }
}
