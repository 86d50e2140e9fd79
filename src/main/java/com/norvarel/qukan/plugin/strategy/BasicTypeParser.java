/*
 * Converts between an int and its four bytes, most significant byte first. For example, 258
 * becomes {0, 0, 1, 2}.
 */
package com.norvarel.qukan.plugin.strategy;

/**
 * Big-endian 4-byte ints of the main_metadata file.
 */
class BasicTypeParser {

    static int bytesToInt(byte[] data, int offset) {
        // The & 0xff mask stops sign extension; without it, a byte of -1 would set every upper bit
        // of the result.
        return ((data[offset] & 0xff) << 24)
                | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }

    static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }
}
