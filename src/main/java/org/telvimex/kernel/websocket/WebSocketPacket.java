/*
 * Holds one WebSocket frame: header flags, opcode, the 7-bit length marker, the real payload
 * length, the masking key and the unmasked payload. A frame is filled either by WebSockets.parse,
 * which sets the fields directly, or by the set methods, which route payload through calcData to
 * pick the length marker. toPacket then turns the fields back into wire bytes, choosing the
 * extended length size from len and masking a copy of the payload when mask is set. The predicates
 * and getters only read these fields.
 */
package org.telvimex.kernel.websocket;

import org.telvimex.kernel.annotation.AnNonnull;
import org.telvimex.kernel.annotation.AnNullable;
import org.telvimex.kernel.model.mutables.MInt;
import org.telvimex.kernel.util.Asserts;
import org.telvimex.kernel.util.Bytes;
import org.telvimex.kernel.util.Strings;

/**
 * WebSocket包定义
 * 
<pre>
      0                   1                   2                   3
      0 1 2 3 4 5 6 7 8 9 a b c d e f 0 1 2 3 4 5 6 7 8 9 a b c d e f
     +-+-+-+-+-------+-+-------------+-------------------------------+
     |F|R|R|R| opcode|M| Payload len |    Extended payload length    |
     |I|S|S|S|  (4)  |A|     (7)     |             (16/64)           |
     |N|V|V|V|       |S|             |   (if payload len==126/127)   |
     | |1|2|3|       |K|             |                               |
     +-+-+-+-+-------+-+-------------+ - - - - - - - - - - - - - - - +
     |     Extended payload length continued, if payload len == 127  |
     + - - - - - - - - - - - - - - - +-------------------------------+
     |                               |Masking-key, if MASK set to 1  |
     +-------------------------------+-------------------------------+
     | Masking-key (continued)       |          Payload Data         |
     +-------------------------------- - - - - - - - - - - - - - - - +
     :                     Payload Data continued ...                :
     + - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - +
     |                     Payload Data continued ...                |
     +---------------------------------------------------------------+
</pre>
 * 
 */
public class WebSocketPacket implements WebSocketConstants
{
    /** 结尾标识，指示是否时消息的最后一个分片,FIN: 1bits*/
    protected boolean fin;

    /** 操作类型，0x0表示中间帧, 0x1标识文本, 0x2标识二进制, 0x8表示链接断开, 0x9代表ping, 0xA代表pong opcode: 4bits  */
    protected int opcode;
    
    /** 掩码标识，标识是否时Masking-key字段 MASK: 1bits */
    protected boolean mask;
    
    /** 数据长度，标识数据或长度的长度 */
    protected int len;

    /** 数据长度，标识数据的长度 */
    protected int dataLen;
    
    /** 掩码字段 */
    protected byte[] maskingKey;
    
    /** 包数据(不区分是否是掩码) */
    protected byte[] data;
    
    /**
     * 获取网络包
     */
    public byte[] toPacket()
    {
        // Size is the 2 header bytes, plus 2 or 8 extended length bytes, plus 4 key bytes when
        // masked, plus the payload; e.g. 200 payload bytes masked give len 126 and 2+2+4+200 =
        // 208.
        int length = 2 + (len == 126 ? 2 : len == 127 ? 8 : 0) + (mask ? 4 : 0) + dataLen;
        byte[] buf = new byte[length];
        // FIN goes in the top bit and the opcode in the low bits, so a final text frame starts
        // with 0x81.
        buf[0] = (byte)(fin ? 0x80 | opcode : opcode);//第一位fin
        // The mask flag takes the top bit and len the low seven; a masked frame with len 126 gives
        // 0xFE.
        buf[1] = (byte)(mask ? 0x80 | len : len);//第一位是否掩码，后七位长度
        
        // Writing starts after the two header bytes, and the sections must follow in this order to
        // fill the exactly sized buffer.
        MInt off = new MInt(2);
        // Only the markers 126 and 127 add an extended length field; any smaller len already is
        // the payload length.
        if (len == 126)
            Bytes.BU.putShort(buf, off, dataLen);
        else if (len == 127)
            Bytes.BU.putLong(buf, off, dataLen);

        // The key must come before the payload, matching the order parse reads them in.
        if (mask)
            Bytes.putBytes(buf, off, maskingKey);
        if (dataLen > 0)
        {
            if (mask)
            {
                // Masking goes into a copy, so data stays unmasked and the same packet can be
                // serialized again.
                byte[] mdata = new byte[dataLen];
                for (int i=0; i<dataLen; i++)
                    mdata[i] = (byte)(data[i] ^ maskingKey[i%4]);
                Bytes.putBytes(buf, off, mdata);
            }
            else
            {
                Bytes.putBytes(buf, off, data);
            }
        }
        return buf;
    }
    
    @Override
    public String toString()
    {
        return "WebSocketPacket[opcode:" + opcode + "]";
    }

    //===============================================
    // 一组判断是否的方法
    //===============================================
    /** 是否是中间帧 */
    public boolean isMiddle()
    {
        return opcode == 0;
    }
    
    /** 是否是文本 */
    public boolean isText()
    {
        return opcode == 1;
    }
    
    /** 是否是二进制 */
    public boolean isBinary()
    {
        return opcode == 2;
    }
    
    /** 是否是关闭状态 */
    public boolean isClose()
    {
        return opcode == 8;
    }

    /** 是否是PING */
    public boolean isPing()
    {
        return opcode == 9;
    }
    
    /** 是否是PONG */
    public boolean isPong()
    {
        return opcode == 10;
    }

    /** 是否是两个长度 */
    public boolean isTwoLength()
    {
        return len == 126;
    }
    
    /** 是否是八个长度 */
    public boolean isEightLength()
    {
        return len == 127;
    }
    
    //====================
    // 以下get方法
    //====================
    public boolean isFin()
    {
        return fin;
    }

    public int getOpcode()
    {
        return opcode;
    }

    public boolean isMask()
    {
        return mask;
    }

    @AnNullable
    public byte[] getMaskingKey()
    {
        return maskingKey;
    }

    public int getLen()
    {
        return len;
    }

    public int getDataLen()
    {
        return dataLen;
    }

    @AnNonnull
    public byte[] getData()
    {
        // data is null when a packet was never given payload or was parsed with length 0, so
        // callers get an empty array instead.
        return dataLen == 0 ? new byte[0] : data;
    }
    
    /**
     * 获取文本
     * 
     * @return 文本内容
     */
    public String getText()
    {
        if (!isText())
            throw Asserts.exception("WebSocketPacket[不是文本类型]");
        
        // Only opcode 1 is accepted, and an empty payload yields an empty string without decoding.
        return dataLen == 0 ? "" : Strings.newStringUTF8(data);
    }
    
    /**
     * 获取关闭码
     * 
     * @return 关闭码
     */
    public int getCloseCode()
    {
        if (!isClose())
            throw Asserts.exception("WebSocketPacket[不是关闭类型]");

        // The close code is read from the first two payload bytes as unsigned; a close frame with
        // fewer than two bytes reports 0.
        return dataLen < 2 ? 0 : Bytes.BU.getShortUnsigned(data, 0);

    }
    
    //================================================
    // 以下set方法
    //================================================

    /**
     * 设置掩码
     * 
     * @param maskingKey 掩码字段
     */
    public WebSocketPacket setMaskingKey(int maskingKey)
    {
        return setMaskingKey(Bytes.BU.toBytes(maskingKey));
    }

    /**
     * 设置掩码
     * 
     * @param maskingKey 掩码字段
     */
    public WebSocketPacket setMaskingKey(byte[] maskingKey)
    {
        // Setting a key always turns masking on; nothing here turns it off again.
        this.mask = true;
        this.maskingKey = maskingKey;
        return this;
    }

    /**
     * 设置PING命令
     */
    public WebSocketPacket setPing()
    {
        // Ping and pong carry no payload, so dataLen and len stay 0 and toPacket yields a 2-byte
        // frame.
        this.fin = true;
        this.opcode = 9;
        return this;
    }
    
    /**
     * 设置PONG命令
     */
    public WebSocketPacket setPong()
    {
        this.fin = true;
        this.opcode = 10;
        return this;
    }
    
    /**
     * 设置关闭码
     * 
     * @param code  关闭码
     */
    public WebSocketPacket setClose(int code)
    {
        this.fin = true;
        this.opcode = 8;
        // The code is narrowed to a short, and those bytes become the whole close payload that
        // getCloseCode reads back.
        calcData(Bytes.BU.toBytes((short)code));
        return this;
    }
    
    
    /**
     * 设置请求文本
     * 
     * @param text 文本内容
     */
    public WebSocketPacket setText(String text)
    {
        this.fin = true;
        this.opcode = 1;
        // The text is encoded with the charset constant from WebSocketConstants, while getText
        // decodes with UTF-8.
        calcData(text.getBytes(_UTF_8_C_));
        return this;
    }

    /**
     * 设置请求二进制
     * 
     * @param binary 二进制
     */
    public WebSocketPacket setBinary(byte[] binary)
    {
        this.fin = true;
        this.opcode = 2;
        calcData(binary);
        return this;
    }

    /**
     * Sets data and dataLen together and derives len, the marker toPacket uses to size the length
     * field; a null array fails on data.length.
     */
    private void calcData(byte[] data)
    {
        this.data = data;
        this.dataLen = data.length;
        // Lengths 0 to 125 fit directly in the 7 bits, e.g. 125 gives len 125.
        if (this.dataLen < 126)
        {
            this.len = this.dataLen;
        }
        else if (this.dataLen <= 65535)
        {
            // 126 to 65535 bytes use marker 126 and a 2-byte length, e.g. 300 gives len 126.
            this.len = 126;
        }
        else
        {
            // From 65536 upward the marker is 127 and toPacket writes an 8-byte length.
            this.len = 127;
        }
    }
}
