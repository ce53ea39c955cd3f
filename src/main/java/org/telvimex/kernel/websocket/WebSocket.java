/*
 * Drives one already upgraded connection. run calls onOpen, then repeatedly parses a frame from
 * the input and hands it to the service callback for its type; send writes and flushes a frame on
 * the output. A close frame ends the loop after onClose. Any exception while reading or inside a
 * receive callback ends it through onException instead, so input that ends without a close frame
 * reports an EOFException there. Send failures go to onExceptionSend with the packet, not to the
 * caller.
 */
package org.telvimex.kernel.websocket;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * WebSocket连接，在已升级的连接流上读取数据包并交给服务处理，HTTP升级由外部服务器完成
 */
public class WebSocket implements Runnable
{
    private final InputStream in;
    private final OutputStream out;
    private final WebSocketService service;

    /**
     * 构造连接
     * 
     * @param in      输入流
     * @param out     输出流
     * @param service WebSocket服务
     */
    public WebSocket(InputStream in, OutputStream out, WebSocketService service)
    {
        this.in = in;
        this.out = out;
        this.service = service;
    }

    /**
     * 循环读取数据包，按类型调用服务，收到关闭包或接收异常时结束
     */
    public void run()
    {
        service.onOpen(this);
        try
        {
            while (true)
            {
                WebSocketPacket packet = WebSockets.parse(in);
                if (packet.isClose())
                {
                    service.onClose(this, packet.getCloseCode());
                    return;
                }
                else if (packet.isPing())
                    service.onPing(this);
                else if (packet.isPong())
                    service.onPong(this);
                else if (packet.isText())
                    service.onText(this, packet.getText());
                else if (packet.isBinary())
                    service.onBinary(this, packet.getData());
                else if (packet.isMiddle())
                    service.onMiddle(this, packet.getData());
                else
                    service.onOther(this, packet.getData());
            }
        }
        catch (Exception e)
        {
            service.onException(this, e);
        }
    }

    /**
     * 发送数据包
     * 
     * @param pack 要发送的数据包
     */
    public void send(WebSocketPacket pack)
    {
        try
        {
            out.write(pack.toPacket());
            out.flush();
        }
        catch (Exception e)
        {
            // Catching here keeps a write failure inside a callback such as onText from ending the
            // receive loop.
            service.onExceptionSend(this, e, pack);
        }
    }
}
