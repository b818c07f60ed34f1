/*
 * Checks LZWEncoder by round trip. The pixels are encoded into a minimal GIF89a that the test
 * builds by hand, and ImageIO decodes it. Every decoded palette index must equal its input byte,
 * both for a small 2-bit image and for random 8-bit pixels.
 */
package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

public class LZWEncoderTest {

    /** Encodes the pixels, wraps them in the smallest GIF around, and reads them back with ImageIO. */
    private static void assertRoundTrip(int width, int height, int colorDepth, byte[] pixels) throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        gif.write("GIF89a".getBytes("US-ASCII"));
        writeShort(gif, width);
        writeShort(gif, height);
        // Global colour table flag plus the size field colorDepth - 1, which gives 2^colorDepth
        // entries; depth 2 writes 0x81, for four colours.
        gif.write(0x80 | (colorDepth - 1));
        gif.write(new byte[2]);
        for (int i = 0; i < 1 << colorDepth; i++) {
            gif.write(new byte[]{(byte) i, (byte) (i * 7), (byte) (i * 13)});
        }
        gif.write(0x2C);
        writeShort(gif, 0);
        writeShort(gif, 0);
        writeShort(gif, width);
        writeShort(gif, height);
        gif.write(0);
        // Nothing is written between the encoder's output and the trailer, so that output must be
        // the whole image data block.
        new LZWEncoder(width, height, pixels, colorDepth).encode(gif);
        gif.write(0x3B);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The & 0xff turns signed bytes back into indices from 0 to 255, as getSample
                // reports them.
                assertEquals("pixel " + x + "," + y, pixels[y * width + x] & 0xff, image.getRaster().getSample(x, y, 0));
            }
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // This is a little-endian 16-bit field: 160 is written as A0 00.
        out.write(value & 0xff);
        out.write(value >> 8);
    }

    @Test
    public void smallImageDecodesToTheSamePixels() throws Exception {
        byte[] pixels = new byte[12 * 9];
        for (int i = 0; i < pixels.length; i++) {
            // Runs of five equal pixels cycle through the four colours: 0,0,0,0,0,1,1,1,1,1,2 and
            // so on.
            pixels[i] = (byte) ((i / 5) % 4);
        }
        assertRoundTrip(12, 9, 2, pixels);
    }

    @Test
    public void imageThatFillsTheCodeTableDecodesToTheSamePixels() throws Exception {
        // Random pixels in 256 colours make a new code for almost every pixel: 4096 codes fill
        // long before the end, so the table is cleared and restarts several times.
        byte[] pixels = new byte[160 * 120];
        new Random(7).nextBytes(pixels);
        assertRoundTrip(160, 120, 8, pixels);
    }
}
