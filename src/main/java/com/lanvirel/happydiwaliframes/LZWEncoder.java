/*
 * Produces the GIF image-data section from palette-index pixels: a minimum-code-size byte, then
 * LZW codes packed low bit first into count-prefixed sub-blocks, then a zero byte. encode resets
 * the pixel cursor and calls compress. compress matches prefix-plus-pixel strings in an
 * open-addressing hash table and emits codes through writeCode. writeCode changes the code width
 * as the dictionary grows or is cleared.
 */
package com.lanvirel.happydiwaliframes;

import java.io.IOException;
import java.io.OutputStream;

// LZW compressor for GIF image data
class LZWEncoder {
    int endCode;
    int codeSize;
    int bufferCount;
    byte[] blockBuffer;
    int maxBits = 12;
    int maxCode;
    int maxTableSize = 1 << maxBits;
    int initBits;
    int clearCode;
    /**
     * A slot holds the key (pixel << 12) + prefix code, or -1 when empty, and hashValues holds the
     * code for that string at the same index.
     */
    int[] hashKeys = new int[5003];
    int[] hashValues = new int[5003];
    private static final int EOF = -1;
    int hashSize = 5003;
    int nextCode = 0;
    boolean clearFlag = false;

    int bitBuffer = 0;
    int bitCount = 0;

    final int bitMask (int BITS)
    {
        return (1 << BITS) - 1;
    }

    void pushByte (byte data, OutputStream out) throws IOException
    {
        blockBuffer [bufferCount++] = data;

        // Blocks are flushed at 254 bytes so the count still fits in one byte.
        if (bufferCount >= 254) {
            flushBlock (out);
        }
    }

    void resetTable (OutputStream out) throws IOException
    {
        clearHashTable (hashSize);
        // clearFlag makes writeCode send this clear code at the old width and then drop back to
        // initBits.
        nextCode = clearCode + 2;
        clearFlag = true;

        writeCode (clearCode, out);
    }

    void clearHashTable (int hsize)
    {
        for (int i = 0; i < hsize; ++i) {
            hashKeys [i] = EOF;
        }
    }

    void compress (int iInitBits, OutputStream out) throws IOException
    {
        int fcode;
        int i;
        int c;
        int disp;
        int hshift;

        initBits = iInitBits;

        clearFlag = false;
        codeSize = initBits;
        maxCode = bitMask (codeSize);

        // For example, 8-bit pixels give initBits 9, clearCode 256, endCode 257 and a first free
        // code of 258.
        clearCode = 1 << (initBits - 1);
        endCode = clearCode + 1;

        nextCode = clearCode + 2;

        bufferCount = 0;

        int ent = nextPixel ();

        // 5003 doubles four times to pass 65536, so hshift becomes 8 - 4 = 4 and the index (c <<
        // 4) ^ ent stays below 4096.
        for (hshift = 0, fcode = hashSize; fcode < 65536; fcode *= 2) {
            ++hshift;
        }

        hshift = 8 - hshift;

        clearHashTable (hashSize);

        writeCode (clearCode, out);

        outer_loop:
        while ((c = nextPixel ()) != EOF) {
            fcode = (c << maxBits) + ent;
            i = (c << hshift) ^ ent;

            if (hashKeys [i] == fcode) {
                ent = hashValues [i];
                continue;
            } else if (hashKeys [i] >= 0) {

                // secondary probe through the hash table
                disp = hashSize - i;
                // The probe steps back by hashSize - i, or by 1 when i is 0, wrapping around,
                // until it finds the key or an empty slot. That empty slot is where a new entry
                // goes.
                if (i == 0) {
                    disp = 1;
                }
                do {
                    if ((i -= disp) < 0) {
                        i += hashSize;
                    }

                    if (hashKeys [i] == fcode) {
                        ent = hashValues [i];
                        continue outer_loop;
                    }
                } while (hashKeys [i] >= 0);
            }
            // On a miss, the code for the longest known prefix is sent and c starts a new string.
            // Entries are added until 4096 codes exist, and after that a clear code resets the
            // table.
            writeCode (ent, out);
            ent = c;
            if (nextCode < maxTableSize) {
                hashValues [i] = nextCode++;
                hashKeys [i] = fcode;
            } else {
                resetTable (out);
            }
        }
        writeCode (ent, out);
        writeCode (endCode, out);
    }

    void encode (OutputStream os) throws IOException
    {
        // Codes start one bit wider than this byte, for example 8 here and then 9-bit codes.
        os.write (initCodeSize);

        remaining = imgW * imgH;
        curPixel = 0;

        compress (initCodeSize + 1, os);

        os.write (0);
    }

    void flushBlock (OutputStream out) throws IOException
    {
        if (bufferCount > 0) {

            out.write (bufferCount);
            out.write (blockBuffer, 0, bufferCount);
            bufferCount = 0;
        }
    }

    void writeCode (int code, OutputStream out) throws IOException
    {
        bitBuffer &= bitMasks [bitCount];

        if (bitCount > 0) {
            bitBuffer |= (code << bitCount);
        } else {
            bitBuffer = code;
        }

        bitCount += codeSize;

        while (bitCount >= 8) {
            pushByte ((byte) (bitBuffer & 0xFF), out);
            bitBuffer >>= 8;
            bitCount -= 8;
        }

        // The width grows once nextCode passes maxCode, for example from 9 to 10 bits when
        // nextCode reaches 512. At 12 bits maxCode becomes 4096, so the width never passes
        // maxBits.
        if (nextCode > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = bitMask (codeSize = initBits);
                clearFlag = false;
            } else {
                ++codeSize;
                if (codeSize == maxBits) {
                    maxCode = maxTableSize;
                } else {
                    maxCode = bitMask (codeSize);
                }
            }
        }

        // The end code writes any leftover bits as final bytes and flushes the last sub-block.
        if (code == endCode) {
            while (bitCount > 0) {
                pushByte ((byte) (bitBuffer & 0xFF), out);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            flushBlock (out);
        }
    }

    int[] bitMasks = {
            0x0000,
            0x0001,
            0x0003,
            0x0007,
            0x000F,
            0x001F,
            0x003F,
            0x007F,
            0x00FF,
            0x01FF,
            0x03FF,
            0x07FF,
            0x0FFF,
            0x1FFF,
            0x3FFF,
            0x7FFF,
            0xFFFF};
    private int imgW, imgH;
    private byte[] pixAry;
    private int initCodeSize;
    private int remaining;
    private int curPixel;

    LZWEncoder(int width, int height, byte[] pixels, int color_depth)
    {
        imgW = width;
        imgH = height;
        pixAry = pixels;
        // GIF needs a minimum code size of at least 2, so a 1-bit depth is raised to 2.
        initCodeSize = Math.max (2, color_depth);
        blockBuffer = new byte[256];
    }

    private int nextPixel ()
    {
        if (remaining == 0) {
            return EOF;
        }
        --remaining;
        byte pix = pixAry[curPixel++];

        return pix & 0xff;
    }

}
