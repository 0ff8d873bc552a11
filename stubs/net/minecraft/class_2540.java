// Stand-in for Minecraft's PacketByteBuf (yarn name), written for this project's build and tests; not the game's code.
// readInt is Netty's name, unrenamed in the game.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer read from the front: varints, UTF-8 strings (varint byte length first), big-endian ints. */
public class class_2540 {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * No length check here, unlike the game, which throws on strings over 32767 characters.
     */
    public class_2540 method_10814(String value) {
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        method_10804(encoded.length);
        for (byte b : encoded) {
            writeByte(b);
        }
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // The game throws Netty's DecoderException for these length checks, not
        // IllegalStateException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is not allowed: " + length);
        }
        require(length);
        String value = new String(this.bytes, this.readerIndex, length, StandardCharsets.UTF_8);
        this.readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string is longer than the allowed " + maxLength);
        }
        return value;
    }

    public class_2540 method_53002(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    private void writeByte(int value) {
        if (this.writerIndex == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, this.bytes.length * 2);
        }
        this.bytes[this.writerIndex++] = (byte) value;
    }

    private int readByte() {
        require(1);
        return this.bytes[this.readerIndex++];
    }

    private void require(int count) {
        if (this.writerIndex - this.readerIndex < count) {
            throw new IndexOutOfBoundsException("Reading " + count + " byte(s) past the end of the buffer");
        }
    }
}
