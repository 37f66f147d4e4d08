import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.lcdui.Image;

/**
 * Writes an Image as a baseline JPEG (JFIF, YCbCr without subsampling, standard Huffman tables),
 * reading the pixels 8 rows at a time.
 */
public class JpegEncoder
{
    // Annex K.1 quantisation tables, natural (row by row) order
    private static final int[] LUM_Q = {
        16, 11, 10, 16, 24, 40, 51, 61,     12, 12, 14, 19, 26, 58, 60, 55,
        14, 13, 16, 24, 40, 57, 69, 56,     14, 17, 22, 29, 51, 87, 80, 62,
        18, 22, 37, 56, 68, 109, 103, 77,   24, 35, 55, 64, 81, 104, 113, 92,
        49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95, 98, 112, 100, 103, 99 };
    private static final int[] CHR_Q = {
        17, 18, 24, 47, 99, 99, 99, 99,     18, 21, 26, 66, 99, 99, 99, 99,
        24, 26, 56, 99, 99, 99, 99, 99,     47, 66, 99, 99, 99, 99, 99, 99 };  // rest is 99

    // Annex K.3 Huffman tables, in the order DC luminance, AC luminance, DC chrominance,
    // AC chrominance: the number of codes of each length 1..16 ...
    private static final int[][] BITS = {
        { 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 125 },
        { 0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0 },
        { 0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 119 } };
    // ... and the AC symbols with codes shorter than 16 bits, in code order (hex). All other AC
    // symbols have 16-bit codes and follow in ascending order. DC symbols are just 0..11.
    private static final String[] AC_FIRST = {
        "01020300041105122131410613516107227114328191a1082342b1c11552d1f02433627282",
        "000102031104052131061241510761711322328108144291a1b1c109233352f0156272d10a162434e125f1" };

    private static final int[] ZIGZAG = new int[64];      // zigzag position -> natural index
    private static final double[] COS = new double[64];   // DCT basis, COS[u*8+x]

    static {
        int k = 0;
        for (int s = 0; s < 15; s++)                        // walk the anti-diagonals
            for (int j = 0; j < 8; j++) {
                int r = (s & 1) != 0 ? j : s - j, c = s - r;
                if (r >= 0 && r < 8 && c >= 0 && c < 8) ZIGZAG[k++] = r * 8 + c;
            }
        for (int u = 0; u < 8; u++)
            for (int x = 0; x < 8; x++)
                COS[u * 8 + x] = (u == 0 ? Math.sqrt(0.125) : 0.5)
                        * Math.cos((2 * x + 1) * u * Math.PI / 16);
    }

    private OutputStream out;
    private byte[] buf = new byte[1024];
    private int bufLen, bits, bitCount;
    private int[][] quant = new int[2][64];
    private int[][] vals = new int[4][];
    private int[][] code = new int[4][256], size = new int[4][256];
    private double[] tmp = new double[64];
    private int[] coef = new int[64];

    public JpegEncoder(Image image, int quality, OutputStream out) throws IOException
    {
        this.out = out;
        int w = image.getWidth(), h = image.getHeight();
        makeTables(quality);
        writeHeaders(w, h);

        int[] rgb = new int[w * 8];
        double[][] block = new double[3][64];
        int[] pred = new int[3];
        for (int y0 = 0; y0 < h; y0 += 8) {
            int rows = h - y0 < 8 ? h - y0 : 8;
            image.getRGB(rgb, 0, w, 0, y0, w, rows);
            for (int x0 = 0; x0 < w; x0 += 8) {
                for (int i = 0; i < 64; i++) {
                    int y = i >> 3, x = x0 + (i & 7);
                    if (y >= rows) y = rows - 1;            // pad by repeating the last row
                    if (x >= w) x = w - 1;                  // and the last column
                    int c = rgb[y * w + x];
                    int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                    // JFIF YCbCr, shifted to be centred on 0
                    block[0][i] = 0.299 * r + 0.587 * g + 0.114 * b - 128;
                    block[1][i] = -0.168736 * r - 0.331264 * g + 0.5 * b;
                    block[2][i] = 0.5 * r - 0.418688 * g - 0.081312 * b;
                }
                pred[0] = encodeBlock(block[0], quant[0], 0, pred[0]);
                pred[1] = encodeBlock(block[1], quant[1], 2, pred[1]);
                pred[2] = encodeBlock(block[2], quant[1], 2, pred[2]);
            }
        }
        putBits(0x7F, 7);                                   // fill the last byte with 1s
        marker(0xD9);                                       // EOI
        out.write(buf, 0, bufLen);
        out.flush();
    }

    private void makeTables(int quality)
    {
        if (quality < 1) quality = 1;
        if (quality > 100) quality = 100;
        int scale = quality < 50 ? 5000 / quality : 200 - 2 * quality;
        for (int i = 0; i < 64; i++)
            for (int t = 0; t < 2; t++) {
                int q = t == 0 ? LUM_Q[i] : i < 32 ? CHR_Q[i] : 99;
                q = (q * scale + 50) / 100;
                quant[t][i] = q < 1 ? 1 : q > 255 ? 255 : q;
            }

        for (int t = 0; t < 4; t++) {
            int[] v = vals[t] = new int[(t & 1) == 0 ? 12 : 162];
            if ((t & 1) == 0) {
                for (int i = 0; i < 12; i++) v[i] = i;
            } else {
                String s = AC_FIRST[t >> 1];
                int k = s.length() / 2;
                for (int i = 0; i < k; i++) v[i] = Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
                for (int sym = 1; sym < 256; sym++) {
                    if ((sym & 15) == 0 || (sym & 15) > 10) continue;
                    boolean listed = false;
                    for (int i = 0; i < s.length() / 2; i++) listed |= v[i] == sym;
                    if (!listed) v[k++] = sym;
                }
            }
            // canonical codes (Annex C): consecutive values within a length, shift between lengths
            int c = 0, k = 0;
            for (int len = 1; len <= 16; len++, c <<= 1)
                for (int i = 0; i < BITS[t][len - 1]; i++, k++, c++) {
                    code[t][v[k]] = c;
                    size[t][v[k]] = len;
                }
        }
    }

    private void writeHeaders(int w, int h) throws IOException
    {
        marker(0xD8);                                       // SOI
        marker(0xE0); put16(16);                            // APP0 JFIF 1.01, aspect 1:1
        put('J'); put('F'); put('I'); put('F'); put(0);
        put(1); put(1); put(0); put16(1); put16(1); put(0); put(0);

        marker(0xDB); put16(2 + 2 * 65);                    // DQT, tables in zigzag order
        for (int t = 0; t < 2; t++) {
            put(t);
            for (int k = 0; k < 64; k++) put(quant[t][ZIGZAG[k]]);
        }

        marker(0xC0); put16(17); put(8);                    // SOF0, 8-bit samples
        put16(h); put16(w); put(3);
        for (int i = 1; i <= 3; i++) { put(i); put(0x11); put(i == 1 ? 0 : 1); }

        marker(0xC4); put16(2 + 4 * 17 + 2 * 12 + 2 * 162); // DHT
        for (int t = 0; t < 4; t++) {
            put(((t & 1) << 4) | (t >> 1));                 // class (DC 0, AC 1) and table id
            for (int i = 0; i < 16; i++) put(BITS[t][i]);
            for (int i = 0; i < vals[t].length; i++) put(vals[t][i]);
        }

        marker(0xDA); put16(12); put(3);                    // SOS: Y uses tables 0, Cb/Cr 1
        put(1); put(0x00); put(2); put(0x11); put(3); put(0x11);
        put(0); put(63); put(0);
    }

    /**
     * Forward DCT, quantisation and Huffman coding of one 8x8 block; t is the DC table (the AC
     * table is t+1). Returns the new DC value for the next block's prediction.
     */
    private int encodeBlock(double[] f, int[] q, int t, int pred) throws IOException
    {
        for (int y = 0; y < 8; y++)                         // rows
            for (int u = 0; u < 8; u++) {
                double s = 0;
                for (int x = 0; x < 8; x++) s += COS[u * 8 + x] * f[y * 8 + x];
                tmp[y * 8 + u] = s;
            }
        for (int k = 0; k < 64; k++) {                      // columns, in zigzag order
            int i = ZIGZAG[k], v = i >> 3, u = i & 7;
            double s = 0;
            for (int y = 0; y < 8; y++) s += COS[v * 8 + y] * tmp[y * 8 + u];
            s /= q[i];
            coef[k] = (int) (s < 0 ? s - 0.5 : s + 0.5);
        }

        putValue(t, 0, coef[0] - pred);                     // DC difference
        int run = 0;
        for (int k = 1; k < 64; k++) {
            if (coef[k] == 0) { run++; continue; }
            for (; run > 15; run -= 16) putBits(code[t + 1][0xF0], size[t + 1][0xF0]);  // ZRL
            putValue(t + 1, run, coef[k]);
            run = 0;
        }
        if (run > 0) putBits(code[t + 1][0], size[t + 1][0]);                           // EOB
        return coef[0];
    }

    /** Writes the Huffman code of (run, bit size of v) and then the bits of v. */
    private void putValue(int t, int run, int v) throws IOException
    {
        int n = 0;
        for (int a = v < 0 ? -v : v; a != 0; a >>= 1) n++;
        int sym = (run << 4) | n;
        putBits(code[t][sym], size[t][sym]);
        if (n > 0) putBits(v < 0 ? v - 1 : v, n);
    }

    private void putBits(int v, int n) throws IOException
    {
        bits = (bits << n) | (v & ((1 << n) - 1));
        bitCount += n;
        while (bitCount >= 8) {
            bitCount -= 8;
            int b = (bits >> bitCount) & 255;
            put(b);
            if (b == 255) put(0);                           // byte stuffing
        }
        bits &= (1 << bitCount) - 1;
    }

    private void marker(int m) throws IOException
    {
        put(0xFF);
        put(m);
    }

    private void put16(int v) throws IOException
    {
        put(v >> 8);
        put(v);
    }

    private void put(int b) throws IOException
    {
        if (bufLen == buf.length) {
            out.write(buf, 0, bufLen);
            bufLen = 0;
        }
        buf[bufLen++] = (byte) b;
    }
}
