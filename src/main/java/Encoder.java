import javax.microedition.lcdui.Image;

/**
 * Turns an Image into PNG file bytes: 8-bit RGBA with alpha, filter 0, and a zlib stream of
 * stored (uncompressed) deflate blocks.
 */
public class Encoder
{
    private static int[] crcTable;

    private byte[] buf;         // the whole file, allocated once at its exact size
    private int p, left, n;     // write position, raw bytes not yet in a block, left in block
    private int a1 = 1, a2;     // Adler-32 sums

    public static byte[] toPNG(Image image)
    {
        int w = image.getWidth(), h = image.getHeight();
        int raw = h * (4 * w + 1);              // filter byte + RGBA for each row
        int blocks = (raw + 65534) / 65535;     // a stored block holds at most 65535 bytes
        int idat = 2 + raw + 5 * blocks + 4;    // zlib header, blocks with headers, Adler-32
        Encoder e = new Encoder();
        e.buf = new byte[8 + 25 + 12 + idat + 12];
        e.left = raw;

        e.int32(0x89504E47); e.int32(0x0D0A1A0A);           // signature
        int s = e.chunk(13, 0x49484452);                    // IHDR: 8-bit RGBA, the rest 0
        e.int32(w); e.int32(h); e.int32(0x08060000); e.p++;
        e.crc(s);

        s = e.chunk(idat, 0x49444154);                      // IDAT
        e.buf[e.p++] = 0x78; e.buf[e.p++] = 1;              // zlib header: deflate, 32K window
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRGB(row, 0, w, 0, y, w, 1);
            e.put(0);                                       // filter type 0 (none)
            for (int x = 0; x < w; x++) {
                int c = row[x];
                e.put(c >> 16); e.put(c >> 8); e.put(c); e.put(c >>> 24);
            }
        }
        e.int32((e.a2 << 16) | e.a1);
        e.crc(s);

        e.crc(e.chunk(0, 0x49454E44));                      // IEND
        return e.buf;
    }

    /** Adds one byte of raw image data, starting a new stored block when needed. */
    private void put(int v)
    {
        if (n == 0) {
            n = left < 65535 ? left : 65535;
            left -= n;
            buf[p++] = (byte) (left == 0 ? 1 : 0);          // BFINAL on the last block, BTYPE 00
            buf[p++] = (byte) n; buf[p++] = (byte) (n >> 8);
            buf[p++] = (byte) ~n; buf[p++] = (byte) (~n >> 8);
        }
        n--;
        v &= 255;
        buf[p++] = (byte) v;
        a1 = (a1 + v) % 65521;
        a2 = (a2 + a1) % 65521;
    }

    private void int32(int v)
    {
        for (int i = 24; i >= 0; i -= 8) buf[p++] = (byte) (v >> i);
    }

    /** Writes a chunk's length and type; returns where the CRC starts. */
    private int chunk(int length, int type)
    {
        int32(length);
        int start = p;
        int32(type);
        return start;
    }

    /** Writes the CRC-32 of buf from start up to the current position. */
    private void crc(int start)
    {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int i = 0; i < 256; i++) {
                int c = i;
                for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                crcTable[i] = c;
            }
        }
        int c = 0xFFFFFFFF;
        for (int i = start; i < p; i++) c = crcTable[(c ^ buf[i]) & 255] ^ (c >>> 8);
        int32(~c);
    }
}
