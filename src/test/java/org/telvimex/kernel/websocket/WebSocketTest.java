/*
 * Runs WebSocket over in-memory streams with a servicer that records each callback as a string.
 * The first test checks that every frame type reaches its callback in stream order and that the
 * echo reply parses back. The second checks that a failing output stream reaches onExceptionSend
 * with the unsent packet while reading goes on until the input ends in an EOFException.
 */
package org.telvimex.kernel.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * WebSocket连接测试
 */
public class WebSocketTest
{
    /** 记录收到的回调，对文本回复一个文本 */
    private static class Recorder extends WebSocketServicer
    {
        List<String> calls = new ArrayList<>();
        WebSocketPacket failedPack;

        public void onOpen(WebSocket conn) { calls.add("open"); }
        public void onClose(WebSocket conn, int code) { calls.add("close " + code); }
        public void onException(WebSocket conn, Throwable e) { calls.add("exception " + e.getClass().getSimpleName()); }
        public void onExceptionSend(WebSocket conn, Throwable e, WebSocketPacket pack) { failedPack = pack; }
        public void onPing(WebSocket conn) { calls.add("ping"); }
        public void onPong(WebSocket conn) { calls.add("pong"); }
        public void onBinary(WebSocket conn, byte[] data) { calls.add("binary " + Arrays.toString(data)); }
        public void onMiddle(WebSocket conn, byte[] data) { calls.add("middle " + Arrays.toString(data)); }
        public void onOther(WebSocket conn, byte[] data) { calls.add("other " + Arrays.toString(data)); }
        public void onText(WebSocket conn, String data)
        {
            calls.add("text " + data);
            conn.send(new WebSocketPacket().setText("echo " + data));
        }
    }

    /**
     * Sets the same masking key on each packet, as client frames carry, and concatenates the
     * encoded frames; the passed packets are changed by setMaskingKey.
     */
    private static byte[] frames(WebSocketPacket... packets) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (WebSocketPacket packet : packets)
            out.write(packet.setMaskingKey(0x0A0B0C0D).toPacket());
        return out.toByteArray();
    }

    @Test
    public void framesReachCallbacksInOrder() throws IOException
    {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        in.write(frames(new WebSocketPacket().setText("你好"), new WebSocketPacket().setBinary(new byte[]{1, 2}),
            new WebSocketPacket().setPing(), new WebSocketPacket().setPong()));
        // Two hand-built unmasked frames: 0x00 has FIN clear and opcode 0, a continuation frame
        // with payload 7 that reaches onMiddle; 0x83 is FIN with opcode 3, which is reserved in
        // RFC 6455, so it falls through to onOther with payload 9.
        in.write(new byte[]{0x00, 1, 7, (byte)0x83, 1, 9});
        in.write(frames(new WebSocketPacket().setClose(1001)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Recorder recorder = new Recorder();

        new WebSocket(new ByteArrayInputStream(in.toByteArray()), out, recorder).run();

        // The close frame ends the run, so no exception is recorded; Recorder sends only from
        // onText, so the echo is the only frame in out.
        assertEquals(Arrays.asList("open", "text 你好", "binary [1, 2]", "ping", "pong", "middle [7]", "other [9]", "close 1001"), recorder.calls);
        assertEquals("echo 你好", WebSockets.parse(new ByteArrayInputStream(out.toByteArray())).getText());
    }

    @Test
    public void receiveAndSendErrorsReachService() throws IOException
    {
        // Every single-byte write fails; OutputStream's array write falls back to write(int), so
        // send fails on its first byte.
        OutputStream broken = new OutputStream()
        {
            public void write(int b) throws IOException
            {
                throw new IOException("broken");
            }
        };
        Recorder recorder = new Recorder();

        new WebSocket(new ByteArrayInputStream(frames(new WebSocketPacket().setText("a"))), broken, recorder).run();

        // No close frame follows the text, so the next parse hits end of input; the send failure
        // is absent from calls because onExceptionSend only stores the packet.
        assertEquals(Arrays.asList("open", "text a", "exception EOFException"), recorder.calls);
        assertEquals("echo a", recorder.failedPack.getText());
    }
}
