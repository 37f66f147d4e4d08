/*
 * Applies pixel effects to MIDP images by reading them into ARGB int arrays and building new
 * images from the results. setEffect handles the per-pixel colour modes itself and passes the
 * three kernel modes to core, which convolves with a table of kernel size, divisor, offset and
 * coefficients. resizeImage scales with nearest-neighbour or bilinear sampling in 20.12 fixed
 * point. initLens fills the static offset tables and max that imageLens reads, so it must run
 * first, with a width equal to the width of the image later given to imageLens.
 */
import javax.microedition.lcdui.Image;

public class ImageEffects
{
    /**
     * Mode ids are compared by value in setEffect; a mode matching none of them returns an
     * unchanged copy of the pixels.
     */
    public static int GRAY_SCALE_MODE    = 1;
    public static int INVERT_COLOURS_MODE = 2;
    public static int SEPIA_MODE = 3;
     public static int SOFTEN_MODE = 4;
     public static int EMBOSS_MODE = 5;
    public static int STATIC_MODE = 6;
    public static int CONTUR_MODE = 7;
    
    public static double PI    =          3.1415926;
       /**
        * Lens radius set by initLens, never below 5; both offset tables are 2*max square.
        */
       public static int  max;
       /**
        * Source and output pixels of the last imageLens call; they stay referenced after it
        * returns.
        */
       public static int  picture[];
       public static int  buffer[];
       /**
        * Pixel-index offsets from the image centre: glassnew is where a lens cell is written,
        * glassold where its colour is read.
        */
       public static int  glassnew[][];
       public static int  glassold[][];
       

    /**
     * Kernel modes return at once from core; every other mode walks the pixels once and rebuilds
     * an image from the same array.
     */
    public static Image setEffect( Image image , int mode )
    {
       //эффект смягчения (размытие)

        if( mode == SOFTEN_MODE)return core( image, CORE_SOFTEN);

        if( mode == EMBOSS_MODE)return core( image, CORE_EMBOSS);

       if( mode == CONTUR_MODE)return core( image, CORE_CONTUR );

       int width  = image.getWidth();
       int height = image.getHeight();
       int[] pixels = new int[width*height];
       // Rows are stored one after another, so pixel (x,y) sits at x+y*width.
       image.getRGB(pixels, 0, width, 0, 0, width, height);
       image = null; System.gc();

       int value; int r,g,b;
       int alfa;
       for (int i=0; i<pixels.length; i++) {
        
        // The arithmetic shift makes alfa negative for opaque pixels, but alfa<<24 puts back the
        // same top byte, so alpha passes through.
        alfa = (pixels[i] & 0xFF000000) >>24;
        r = (pixels[i] & 0xFF0000) >>16;
        g = (pixels[i] & 0x00FF00) >>8;
        b = (pixels[i] & 0x0000FF);


        if(mode == GRAY_SCALE_MODE)
        {
        // Integer mean: (200,100,30) gives 110.
        value = (r+g+b)/3;
        r = value;
        g = value;
        b = value;
        }

        else if( mode == INVERT_COLOURS_MODE)
        {
        r = (255-r);
        g = (255-g);
        b = (255-b);
        }

        else if ( mode == SEPIA_MODE)
        {
        // A grey of 100 becomes (134,100,51); red is clamped at 255 and blue at 0.
        value = (r+g+b)/3;
        r = value+34;
        if(r>255)r=255;
        g = value;
        b = value-49;
        if(b<0)b=0;
        }
        else if (mode == STATIC_MODE )
        {
        value = (r+g+b)/3;
        // Threshold at the mean: 129 or more turns white, 128 or less black.
        if( value > 128) value = 255;
        else value = 0;
        r = value;
        g = value;
        b = value;
        }
       pixels[i] = (alfa<<24)|(r<<16)|(g<<8)|(b);
       }

       // The true argument keeps the alpha byte of each pixel.
       Image result = Image.createRGBImage(pixels, width, height, true);
        pixels = null; System.gc();
       return result;
    }
    
/**
 * effects[0][0] - kernel width (m)
 * effects[0][1] - kernel height (n)
 * effects[0][2] - divisor (q)
 * effects[0][3] - offset added to the result (k)
 * effects[1]    - kernel coefficients, row by row
 */
public static int[][] CORE_SOFTEN ={
                     {3,3,9,0},
                     {1,1,1,
                      1,1,1,
                      1,1,1}
                       };

/**
 * On a flat area of 100 the centre minus the lower-right neighbour is 0, so the result is the 128
 * offset, a mid grey.
 */
public static int[][] CORE_EMBOSS ={
                     {3,3,1,128},
                     {0,0,0,
                      0,1,0,
                      0,0,-1}
                       };

/**
 * With a 2x2 kernel the window covers the pixel and its upper-left neighbours: 3*(-1,-1) -
 * 2*(0,-1) + 0*(-1,0) + 3*(0,0), over 4; a flat area of 100 gives (300-200+300)/4 = 100.
 */
public static int[][] CORE_CONTUR = {
                     {2,2,4,0},
                     {3,-2,
                      0,3}
                     };
    
    /**
     * Convolves every pixel whose full window lies inside the image, reading from the original
     * pixels and writing into the copy, so border pixels outside the loop keep their colour.
     */
    public static Image core( Image image , int[][]effects)
 {
      int width  = image.getWidth();
      int height = image.getHeight();

      int[] pixels = new int[width*height];
      image.getRGB(pixels, 0, width, 0, 0, width, height);
      image = null; System.gc();

           int r,g,b;
           int t1,t2,t3;
           int t;
           int alfa;
           // A copy, so each sum reads the neighbours as they were before filtering.
           int[] out = new int[pixels.length]; System.arraycopy(pixels, 0, out, 0, out.length);
           int p =  effects[0][2]; //q
           int k  =  effects[0][3]; //k
        // The loops skip kernelWidth/2 columns and kernelHeight/2 rows at each edge so no window
        // reads outside the array.
        for( int w=effects[0][0]/2; w<width-effects[0][0]/2; w++)
        {
          for ( int h= effects[0][1]/2; h<height-effects[0][1]/2; h++)
            {
            t=w+h*width;
            t1=0;
            t2=0;
            t3=0;
                   for( int m=0; m<effects[0][0]; m++ )
                 {
                   for ( int n=0; n<effects[0][1]; n++ )
                   {
                    // The window is centred by subtracting half the kernel size from m and n; for
                    // a 3x3 kernel the offsets run from -1 to 1.
                    r = (((pixels[t+(m-(effects[0][0]/2))+(n-(effects[0][1]/2))*width])&0x00FF0000)>>16);
                    g = (((pixels[t+(m-(effects[0][0]/2))+(n-(effects[0][1]/2))*width])&0x0000FF00)>>8);
                    b = ((pixels[t+(m-(effects[0][0]/2))+(n-(effects[0][1]/2))*width])&0x000000FF);

                    // Coefficients are read row by row, index m + n*kernelWidth.
                    r=r*effects[1][m+(n*effects[0][0])];
                    g=g*effects[1][m+(n*effects[0][0])];
                    b=b*effects[1][m+(n*effects[0][0])];

                    t1=t1+r;
                    t2=t2+g;
                    t3=t3+b;
                     }
                  }
                // Alpha comes from the centre pixel only.
                alfa = ((pixels[t]&0xFF000000)>>24);
                // Integer division truncates toward zero before the offset is added; each channel
                // is then clamped to 0..255.
                r=(((t1/p)+k));
                g=(((t2/p)+k));
                b=(((t3/p)+k));
                    if(r>255) r=255;
                    if(g>255) g=255;
                    if(b>255) b=255;
                    if(r<0) r=0;
                    if(g<0) g=0;
                    if(b<0) b=0;
                      out[t] = (alfa<<24)|(r<<16)|(g<<8)|(b);

               }
        }
     pixels = null; System.gc();
     Image result = Image.createRGBImage(out, width, height, true);
     out = null; System.gc();
     return result;
    }


    /**
     *
     * @param image - исходная картинка
     * @param width - ширина результата
     * @param height - высота результата
     * @param mode - true- сглаживание, false- без сглаживания
     * @return масштабированная картинка или null, если исходной нет
     */
    public static final Image resizeImage(Image image, int width,  int height,  boolean mode)
    {
           // A null image gives null and nothing is allocated.
           if(image != null)
            {
             int arrayNewImage[];
             int arrayImage[];
             int sourceImageWidth;
             int sourceImageHeight;
             int w1, w2, w3, idx;
             sourceImageWidth = image.getWidth();
             sourceImageHeight = image.getHeight();
             arrayImage = new int[sourceImageWidth * sourceImageHeight];
             image.getRGB(arrayImage, 0, sourceImageWidth, 0, 0, sourceImageWidth, sourceImageHeight);
             image = null;
             System.gc();
             arrayNewImage = new int[width*height];
             if (arrayImage != null && arrayNewImage != null)
              {
                 // шаг по исходной картинке в формате 20.12 с фиксированной точкой
                 int dwi = (sourceImageWidth  - 1 << 12) / width;
                 // The shift binds after the subtraction, so the step is
                 // ((srcSize-1)<<12)/dstSize; a source width of 101 scaled to 50 gives 8192, two
                 // source pixels per output pixel.
                 int dhi = (sourceImageHeight - 1 << 12) / height; 
                 int x, y, yw, ywn, w, h1, mxy, mx, my, mxy1, my1, j;
                 yw = ywn = j = x = y = 0;
                 if (!mode) {
                    // Starting at 2048, half a pixel, samples the middle of each step instead of
                    // its left or top edge.
                    my = 2048;
                    for (y = 0; y < height; y++)
                        {
                         mx = 2048;
                         for (x = 0; x < width; x++)
                        {
                          arrayNewImage[j+x] = arrayImage[yw + (mx>>12)];
                          mx += dwi;
                        }
                         my = my + dhi;
                         // Row start in the source array, taken from the integer part of my.
                         yw = (my>>12) * sourceImageWidth;
                         j += width;
                        }
                         } else {
                   // Bilinear sampling starts at 0, so the first output pixel equals the top-left
                   // source pixel.
                   my = 0;
                   for (y = 0; y < height; y++)
                  {
                    mx = 0;
                    for (x = 0; x < width; x++)
                    {
                     // Because the step spreads srcSize-1 over the output, mx>>12 stays at most
                     // srcWidth-2 and the row at most srcHeight-2, so the idx+1 and next-row reads
                     // stay inside the array.
                     idx = yw + (mx>>12);
                     w  = arrayImage[idx];
                     w1 = arrayImage[idx + 1];
                     ywn = idx + sourceImageWidth;
                     w2 = arrayImage[ywn];
                     w3 = arrayImage[ywn + 1];
   
                     // Fractional parts are weights out of 4096: mx=6144 gives column 1 with
                     // mxy=2048, an even blend of columns 1 and 2.
                     mxy = (mx & 0xfff);
                     mxy1 = (1<<12) - mxy;
                     h1 = my & 0xfff;
                     my1 = (1<<12) - h1;
   
                     // билинейная интерполяция по четырём соседним точкам
                     arrayNewImage[j + x] =
                            ((((((w>>>24)*mxy1 + (w1>>>24)*mxy)>>>12) * my1 +
                            (((w2>>>24)*mxy1 + (w3>>>24)*mxy)>>>12) * h1)>>>12)<<24) +
                            (((((((w&0x00ff0000)>>>16)*mxy1 + ((w1&0x00ff0000)>>>16)*mxy)>>>12) * my1 +
                            ((((w2&0x00ff0000)>>>16)*mxy1 + ((w3&0x00ff0000)>>>16)*mxy)>>>12) * h1)>>>12)<<16) +
                            (((((((w&0x0000ff00)>>>8)*mxy1 + ((w1&0x0000ff00)>>>8)*mxy)>>>12) * my1 +
                            ((((w2&0x0000ff00)>>>8)*mxy1 + ((w3&0x0000ff00)>>>8)*mxy)>>>12) * h1)>>>12)<<8) +
                            (((((w&0x000000ff)*mxy1 + (w1&0x000000ff)*mxy)>>>12) * my1 +
                            (((w2&0x000000ff)*mxy1 + (w3&0x000000ff)*mxy)>>>12) * h1)>>>12);
                     mx += dwi;
                    }
                      my = my + dhi;
                      yw = (my>>12) * sourceImageWidth;
                      j += width;
                       }
                   }
              }


             arrayImage = null; 
                                System.gc(); 
             Image result = Image.createRGBImage(arrayNewImage, width, height, true);
             arrayNewImage = null; 
                                   System.gc();
   
             return result;
            } else
             {
             return null;
             }
    }
    
/**
 * Builds the lens offset tables for a square of side 2*radius; width must be the row length of the
 * images passed to imageLens.
 */
public static final void initLens( int radius, int width )
{
 max = radius;
  if (max<5) max=5;

  glassnew = new int[2*max][2*max];
  glassold = new int[2*max][2*max];
for (int i=-max;i<max; i++)
{
  for (int j=-max;j<max; j++)
  {
   // The angle starts at PI/2 in the centre and grows with distance, so s1 falls from 1 and cells
   // farther out are pulled closer.
   double a1 = PI/2+(PI/2/(max*2.2))*Math.sqrt(i*i+j*j);
   double s1=Math.sin(a1);
   glassnew[i+max][j+max] = (int)(i*s1)+(int)(j*s1)*width;
   // Reading at half the offset makes the lens show the area around the centre at about twice its
   // size.
   glassold[i+max][j+max] = i/2+j/2*width;
  }
 }

}

/**
 * Fills only the lens square around the image centre; every other output pixel stays 0 in the new
 * buffer, which is fully transparent.
 */
public static final Image imageLens( Image image)
{
int centerx = image.getWidth()/2;
int centery = image.getHeight()/2;
int center  = centerx+centery*image.getWidth();

picture = new int[image.getWidth()*image.getHeight()];
buffer  = new int[image.getWidth()*image.getHeight()];

image.getRGB(picture, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

for (int i=0; i<2*max; i++) {
 for (int j=0; j<2*max; j++) {
  // Each offset is added to the centre index, so the image must be at least 2*max wide and high or
  // the indices leave the arrays.
  buffer [center+glassnew[i][j]] = picture[center+glassold[i][j]];
 }
}

return Image.createRGBImage(buffer, image.getWidth(), image.getHeight(), true);
}
 ImageEffects() 
 {
     System.out.println("IVAN PETROV");
     System.out.println("PETROV IS NOT FREE SOFTWARE");
 }
}
