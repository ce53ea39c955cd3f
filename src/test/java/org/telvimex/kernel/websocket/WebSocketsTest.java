/*
 * Checks frame encoding and parsing byte for byte against hand-built frames: client masking, the
 * 16- and 64-bit extended lengths, rejection of oversized and truncated frames, exact unmasked
 * frames, and accessors that refuse the wrong frame type.
 */
package org.telvimex.kernel.websocket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * WebSocket包解析、构建和读取测试
 */
public class WebSocketsTest
{
    private static WebSocketPacket parse(byte[] frame) throws IOException
    {
        return WebSockets.parse(new ByteArrayInputStream(frame));
    }

    @Test
    public void parseUnmasksClientText() throws IOException
    {
        byte[] text = "你好, WebSocket".getBytes(StandardCharsets.UTF_8);
        byte[] key = {0x37, (byte)0xFA, 0x21, 0x3D};
        byte[] frame = new byte[6 + text.length];
        frame[0] = (byte)0x81;
        // 0x80 sets the mask bit; the UTF-8 text is 17 bytes, small enough for the 7-bit length
        // field.
        frame[1] = (byte)(0x80 | text.length);
        System.arraycopy(key, 0, frame, 2, 4);
        for (int i=0; i<text.length; i++)
            frame[6 + i] = (byte)(text[i] ^ key[i%4]);

        assertEquals("你好, WebSocket", parse(frame).getText());
    }

    @Test
    public void extendedLengthsBuildAndParseWhole() throws IOException
    {
        byte[] medium = new byte[200];
        Arrays.fill(medium, (byte)5);
        byte[] frame = WebSockets.buildBinary(medium);
        // 200 exceeds 125, so the length marker 126 is followed by the 16-bit length 0x00C8.
        assertArrayEquals(new byte[]{(byte)0x82, 126, 0, (byte)200}, Arrays.copyOf(frame, 4));
        assertArrayEquals(medium, parse(frame).getData());

        byte[] large = new byte[70000];
        large[69999] = 9;
        frame = WebSockets.buildBinary(large);
        // 70000 exceeds 65535, so the marker 127 is followed by a 64-bit length,
        // 0x0000000000011170.
        assertArrayEquals(new byte[]{(byte)0x82, 127, 0, 0, 0, 0, 0, 1, 0x11, 0x70}, Arrays.copyOf(frame, 10));
        assertArrayEquals(large, parse(frame).getData());
    }

    @Test
    public void parseRejectsTooLongAndCutFrames()
    {
        // The 64-bit length here is 2^31, one past the largest int, and parse rejects it before
        // reading any payload.
        assertThrows(IllegalStateException.class, () -> parse(new byte[]{(byte)0x82, 127, 0, 0, 0, 0, (byte)0x80, 0, 0, 0}));
        // Declares 5 payload bytes but only 2 follow.
        assertThrows(EOFException.class, () -> parse(new byte[]{(byte)0x81, 5, 'H', 'i'}));
        // The length 0x7FFFFFFF, the largest int, passes the size check, but only two payload
        // bytes follow, so reading ends in EOFException.
        assertThrows(EOFException.class, () -> parse(new byte[]{(byte)0x82, 127, 0, 0, 0, 0, 0x7F, -1, -1, -1, 1, 2}));
    }

    @Test
    public void buildExactFrames() throws IOException
    {
        assertArrayEquals(new byte[]{(byte)0x81, 2, 'H', 'i'}, WebSockets.buildText("Hi"));
        assertArrayEquals(new byte[]{(byte)0x89, 0}, WebSockets.buildPing());
        assertArrayEquals(new byte[]{(byte)0x8A, 0}, WebSockets.buildPong());

        byte[] close = new WebSocketPacket().setClose(1000).setMaskingKey(0x01020304).toPacket();
        // The close payload is code 1000 as big-endian 0x03 0xE8, XORed with key bytes 1 and 2;
        // 0x82 is the mask bit plus length 2.
        assertArrayEquals(new byte[]{(byte)0x88, (byte)0x82, 1, 2, 3, 4, 0x03 ^ 1, (byte)(0xE8 ^ 2)}, close);
        assertEquals(1000, parse(close).getCloseCode());
    }

    @Test
    public void readByType() throws IOException
    {
        assertEquals("", parse(WebSockets.buildText("")).getText());
        assertThrows(IllegalStateException.class, () -> parse(WebSockets.buildBinary(new byte[]{1})).getText());
        assertThrows(IllegalStateException.class, () -> parse(WebSockets.buildText("x")).getCloseCode());
    }
}
