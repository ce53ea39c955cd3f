/*
 * Reads one WebSocket frame from a stream into a WebSocketPacket by setting its fields directly,
 * and builds outgoing frames by calling the packet setters and then toPacket. The reader consumes
 * the header, any extended length, the key and the payload in wire order, then unmasks the payload
 * in place. Every built frame has FIN set and no mask.
 */
package org.telvimex.kernel.websocket;

import java.io.IOException;
import java.io.InputStream;

import org.telvimex.kernel.constants.CodeConstants;
import org.telvimex.kernel.util.Asserts;
import org.telvimex.kernel.util.Bytes;
import org.telvimex.kernel.util.Streams;

/**
 * WebSocket工具类
 */
public class WebSockets implements CodeConstants
{
    /**
     * 解析WebSocket包
     * 
     * @param in 输入流
     * @return   WebSocket解析包
     * @throws IOException
     */
    public static WebSocketPacket parse(InputStream in) throws IOException
    {
        //前两个字节定义
        int first = in.read() & 0xFF;
        // The first byte holds FIN and the opcode and the second holds the mask bit and length;
        // e.g. 0x81 then 0x85 is a final text frame, masked, with 5 payload bytes.
        int second = in.read() & 0xFF;
        
        WebSocketPacket packet = new WebSocketPacket();
        packet.fin = (first & 0x80) != 0;//取first的二进制形式第一位
        packet.opcode = first & 0x0F;//取first的二进制形式后四位
        packet.mask = (second & 0x80) != 0;
        //取second的二进制形式后七位作为长度
        packet.len = packet.dataLen = second & 0x7F;
        
        if (packet.isTwoLength())
        {
            byte[] buf = Streams.getBytes(in, 2);
            packet.dataLen = Bytes.BU.getShortUnsigned(buf, 0);
        }
        else if (packet.isEightLength())
        {
            byte[] buf = Streams.getBytes(in, 8);
            long len = Bytes.BU.getLong(buf, 0);
            // The 8-byte length is read as a signed long and must fit in an int, because dataLen
            // and the payload array are int-sized.
            if (len < 0 || len > Integer.MAX_VALUE) 
                throw Asserts.exception("超出支持的能力");
            packet.dataLen = (int) len;
        }
        if (packet.isMask())
        {
            // The key is read before the payload, as the frame layout orders them.
            packet.maskingKey = Streams.getBytes(in, 4);
        }
        if (packet.dataLen > 0)
        {
            // With length 0 no payload is read and data stays null, which getData covers.
            packet.data = Streams.getBytes(in, packet.dataLen);
            if (packet.isMask())
            {
                // Unmasking is done in place, so the packet ends up holding plain payload even
                // though mask stays true.
                for (int i=0; i<packet.dataLen; i++)
                    packet.data[i] = (byte)(packet.data[i] ^ packet.maskingKey[i%4]);
            }
        }
        return packet;
    }
    
    /**
     * 构建文本数据
     * 
     * @param text 文本
     * @return     数据
     */
    public static byte[] buildText(String text)
    {
        // Each builder uses a fresh packet, so no earlier key or payload leaks into the frame.
        return new WebSocketPacket().setText(text).toPacket();
    }

    /**
     * 构建二进制数据
     * 
     * @param binary 二进制数据
     * @return       数据
     */
    public static byte[] buildBinary(byte[] binary)
    {
        return new WebSocketPacket().setBinary(binary).toPacket();
    }

    /**
     * 构建PING数据
     * 
     * @return 数据
     */
    public static byte[] buildPing()
    {
        return new WebSocketPacket().setPing().toPacket();
    }
    
    /**
     * 构建PONG数据
     * 
     * @return 数据
     */
    public static byte[] buildPong()
    {
        return new WebSocketPacket().setPong().toPacket();
    }
}
