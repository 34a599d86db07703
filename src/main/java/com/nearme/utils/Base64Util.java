/*
 * Converts between byte arrays and standard Base64 text, using the A-Z, a-z, 0-9, '+', '/'
 * alphabet with '=' padding. Both directions depend on two lookup tables that the static
 * initializer fills when the class loads. encode looks up each 6-bit value in ENCODE_TABLE. decode
 * maps each character back through DECODE_TABLE, where -1 marks a character outside the alphabet.
 * Encoding works in 3-byte groups and pads a trailing 1 or 2 bytes. Decoding first strips spaces,
 * tabs and line breaks, and it returns null for malformed input instead of throwing.
 */
package com.nearme.utils;

/*
 * base64 feature support class file
 */
public final class Base64Util {
    private static char PAD_CHAR = '=';
    /**
     * Indexed by character code, this table holds the 6-bit value of each alphabet character and
     * -1 for every other code below 128.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    /**
     * Maps each 6-bit value 0..63 to its output character.
     */
    private static char[] ENCODE_TABLE = new char[64];

    private static boolean isPadChar(char in) {
        return in == PAD_CHAR;
    }

    private static boolean isBase64Char(char it) {
        // The it < 128 test comes first, so characters beyond the table never index it; a -1 entry
        // means the character is not in the alphabet.
        return ((it < 128) && (DECODE_TABLE[it] != -1));
    }

    public static String encode(byte[] array) {
        /* Special cases first. */
        if (array == null) {
            return null;
        }

        /* Special check for zero-length array */
        final int numBits = array.length * 8;
        // Empty input returns an empty string. Otherwise the buffer is sized to whole groups of
        // four: 2 bytes give 16 bits, 16 / 6 = 2, plus 1 for the remainder makes 3 chars, rounded
        // up to 4 to leave room for one '='.
        if (numBits == 0) {
            return "";
        }

        /* Each Base64 digit represents 6 bits of the original stream. */
        final int numOutputChars = (numBits / 6) + ((numBits % 6 != 0) ? 1 : 0);
        /* The number of output chars must be a multiple of four. */
        final char[] base64 = new char[(numOutputChars % 4 != 0) ? (numOutputChars + 4 - (numOutputChars % 4))
                : numOutputChars];

        int i3, a, b, c;
        int bindex = 0, cindex = 0;
        byte b1, b2, b3, b4, b5, rem, low;
        /* Now create the Base64 string as divisions of 3-byte chunks. */
        for (i3 = 0; i3 < array.length / 3; i3++) {
            // Each pass consumes bytes bindex..bindex+2 and writes four chars; bindex carries on
            // into the tail switch below.
            a = bindex++;
            b = bindex++;
            c = bindex++;
            b1 = array[a];
            b2 = array[b];
            b3 = array[c];
            rem = (byte) (b2 & 0xf);
            low = (byte) (b1 & 0x03);
            // For a negative byte, >> copies the sign bit into the upper bits. XOR with 0xc0
            // clears the top two bits of the low byte, so the cast yields 0..63 again. The masks
            // 0xf0 and 0xfc do the same for shifts of 4 and 6.
            b4 = (byte) ((b1 & 0x80) != 0 ? (b1 >> 2) ^ 0xc0 : (b1 >> 2));
            b2 = (byte) ((b2 & 0x80) != 0 ? (b2 >> 4) ^ 0xf0 : (b2 >> 4));

            b5 = (byte) ((b3 & 0x80) != 0 ? (b3 >> 6) ^ 0xfc : (b3 >> 6));
            // Example: bytes 77, 97, 110 give 19, then 6 | 1<<4 = 22, then 1<<2 | 1 = 5, then 110
            // & 0x3f = 46, which is "TWFu".
            base64[cindex++] = ENCODE_TABLE[b4];
            base64[cindex++] = ENCODE_TABLE[b2 | (low << 4)];
            base64[cindex++] = ENCODE_TABLE[rem << 2 | b5];
            base64[cindex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        /* If bits remain, output them now with padding chars. */
        switch (numBits % 24) {
            // numBits % 24 is 8 when length % 3 is 1 and 16 when it is 2; a remainder of 0 needs
            // no tail.
            case 8:
                a = bindex++;
                b1 = array[a];
                rem = (byte) (b1 & 0x3);
                b1 = (byte) ((b1 & 0x80) != 0 ? (b1 >> 2) ^ 0xc0 : b1 >> 2);

                base64[cindex++] = ENCODE_TABLE[b1];

                base64[cindex++] = ENCODE_TABLE[rem << 4];
                // The chained assignment writes '=' into both remaining slots and advances cindex
                // twice.
                base64[cindex++] = base64[cindex++] = PAD_CHAR;
                break;
            // With two leftover bytes, the split is the same as in the loop, but the third char
            // takes only rem's 4 bits and one '=' closes the group.
            case 16:
                a = bindex++;
                b = bindex++;
                b1 = array[a];
                b2 = array[b];

                rem = (byte) (b2 & 0xf);
                low = (byte) (b1 & 0x03);
                b4 = (byte) ((b1 & 0x80) != 0 ? (b1 >> 2) ^ 0xc0 : (b1 >> 2));
                b2 = (byte) ((b2 & 0x80) != 0 ? (b2 >> 4) ^ 0xf0 : (b2 >> 4));

                base64[cindex++] = ENCODE_TABLE[b4];
                base64[cindex++] = ENCODE_TABLE[b2 | (low << 4)];
                base64[cindex++] = ENCODE_TABLE[rem << 2];
                base64[cindex++] = PAD_CHAR;
                break;
        }

        return new String(base64);
    }

    public static byte[] decode(String encoded) {
        /* Special cases first. */
        if (encoded == null) {
            return null;
        }

        /* Remove white space, compacting the data in place. */
        char[] base64 = encoded.toCharArray();
        // length counts the kept characters. Each non-whitespace char is copied down to
        // base64[length], so only the first length entries matter afterwards.
        int length = 0;
        if (base64 != null) {
            for (int i = 0; i < base64.length; i++) {
                char ch = base64[i];
                if (!(ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t')) {
                    base64[length++] = base64[i];
                }
            }
        }

        /* Confirm working data is very nearly correct */
        if ((length % 4) != 0) {
            // After whitespace removal the text must be whole groups of four; anything else is
            // rejected with null.
            return null;
        }

        final int numQuads = length / 4;
        // Empty or whitespace-only input yields an empty array, not null.
        if (numQuads == 0) {
            return new byte[0];
        }

        // Sized for full groups; when the last group is padded, a shorter copy is returned
        // instead.
        final byte[] destination = new byte[numQuads * 3];

        // Every group but the last must hold four alphabet characters; an '=' here fails
        // isBase64Char and returns null.
        for (int j = 0; j < numQuads - 1; j++) {
            /* All but last 4*3 char block is simple to parse. */
            final int i0, i1, i2, i3;
            i0 = j * 4;
            final char s0 = base64[i0];
            if (!isBase64Char(s0)) {
                return null;
            }
            i1 = j * 4 + 1;
            final char s1 = base64[i1];
            if (!isBase64Char(s1)) {
                return null;
            }
            i2 = j * 4 + 2;
            final char s2 = base64[i2];
            if (!isBase64Char(s2)) {
                return null;
            }
            i3 = j * 4 + 3;
            final char s3 = base64[i3];
            if (!isBase64Char(s3)) {
                return null;
            }
            final byte b0 = DECODE_TABLE[s0];
            final byte b1 = DECODE_TABLE[s1];
            final byte b2 = DECODE_TABLE[s2];
            final byte b3 = DECODE_TABLE[s3];

            // A group's 24 bits split into 3 bytes. The first takes 6 bits of b0 and the top 2 of
            // b1, the second the low 4 of b1 and the top 4 of b2, the third the low 2 of b2 and
            // all of b3. The byte casts drop bits shifted past 8.
            destination[j * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            destination[j * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            destination[j * 3 + 2] = (byte) ((b2 << 6) | b3);
        }

        /*
         * Now process the last block of 4 characters,
         * and set the length of the destination array if necessary.
         */
        final int i0, i1, i2, i3;
        // The last group may end in padding, so only its first two characters are checked up
        // front.
        i0 = (numQuads - 1) * 4;
        final char s0 = base64[i0];
        if (!isBase64Char(s0)) {
            return null;
        }
        i1 = (numQuads - 1) * 4 + 1;
        final char s1 = base64[i1];
        if (!isBase64Char(s1)) {
            return null;
        }
        i2 = (numQuads - 1) * 4 + 2;
        final char s2 = base64[i2];
        i3 = (numQuads - 1) * 4 + 3;
        final char s3 = base64[i3];
        final byte b0 = DECODE_TABLE[s0];
        final byte b1 = DECODE_TABLE[s1];
        byte b2, b3;

        // With no padding, the group is decoded in full and the full-size array is returned.
        if (isBase64Char(s2) && isBase64Char(s3)) { /* char 3 and 4 are valid */
            b2 = DECODE_TABLE[s2];
            b3 = DECODE_TABLE[s3];

            destination[(numQuads - 1) * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            destination[(numQuads - 1) * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            destination[(numQuads - 1) * 3 + 2] = (byte) ((b2 << 6) | b3);
            return destination;
        } else if (isPadChar(s2) && isPadChar(s3)) { /* char 3 and 4 are pad */
            // With two '=', only b0 and the top 2 bits of b1 carry data, and nonzero low bits are
            // rejected. Example: "TQ==" gives b0 19 and b1 16; 16 & 0xf is 0, and the byte is
            // 19<<2 | 1 = 77.
            if ((b1 & 0xf) != 0) { /* last 4 bits of 2 are not zero */
                return null;
            }

            // The earlier full groups are copied into an array one byte longer than they are.
            final byte[] destination2 = new byte[(numQuads - 1) * 3 + 1];
            System.arraycopy(destination, 0, destination2, 0, (numQuads - 1) * 3);
            destination2[(numQuads - 1) * 3] = (byte) ((b0 << 2) | (b1 >> 4));

            return destination2;
        } else if (!isPadChar(s2) && isPadChar(s3)) { /* char 3 isn't valid and
														 4 is pad. */
            b2 = DECODE_TABLE[s2];
            // With one '=', the low two bits of b2 must be zero, and two bytes are produced.
            if ((b2 & 3) != 0) { /* last 2 bits of 3 are not zero */
                return null;
            }

            final byte[] destination2 = new byte[(numQuads - 1) * 3 + 2];
            System.arraycopy(destination, 0, destination2, 0, (numQuads - 1) * 3);
            destination2[(numQuads - 1) * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            destination2[(numQuads - 1) * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));

            return destination2;
        }

        // Reached when the fourth character is not '=' and the third or fourth is outside the
        // alphabet, as in "TQ=A".
        return null; // some other error ws found
    }

    static {
        // Runs after the field initializers have allocated both arrays. Every entry starts as -1,
        // so only the 64 alphabet characters decode.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // ENCODE_TABLE is the inverse of DECODE_TABLE: 0..25 map to 'A'..'Z', 26..51 to 'a'..'z',
        // 52..61 to '0'..'9', 62 to '+' and 63 to '/'.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 0, j = 26; i + j <= 51; i++) {
            ENCODE_TABLE[i + j] = (char) ('a' + i);
        }
        for (int i = 0, j = 52; i + j <= 61; i++) {
            ENCODE_TABLE[i + j] = (char) ('0' + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

}
