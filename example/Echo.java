/*
 * Feeds a WebSocket connection an in-memory stream of masked client frames and prints what it
 * sends back, with no network. main writes one text frame per argument, then a ping and a close
 * frame with code 1000, all masked with the same key, into a byte buffer. run reads them in order,
 * calling onOpen, onText for each argument, onPing and onClose, and returns on the close frame.
 * Each onText writes an "echo: " text frame to a second buffer, which main then parses frame by
 * frame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.telvimex.kernel.websocket.WebSocket;
import org.telvimex.kernel.websocket.WebSocketPacket;
import org.telvimex.kernel.websocket.WebSocketServicer;
import org.telvimex.kernel.websocket.WebSockets;

/**
 * 回声示例：把每个参数作为客户端的掩码文本帧，之后是PING和关闭帧，交给WebSocket连接处理，
 * 打印收到的回调和回复的帧
 * 
 * 运行：java -cp target/classes example/Echo.java hello 世界
 */
public class Echo extends WebSocketServicer
{
    public void onOpen(WebSocket conn)
    {
        System.out.println("onOpen");
    }

    public void onText(WebSocket conn, String data)
    {
        System.out.println("onText: " + data);
        conn.send(new WebSocketPacket().setText("echo: " + data));
    }

    public void onPing(WebSocket conn)
    {
        System.out.println("onPing");
    }

    public void onClose(WebSocket conn, int code)
    {
        System.out.println("onClose: " + code);
    }

    public void onException(WebSocket conn, Throwable e)
    {
        System.out.println("onException: " + e);
    }

    public static void main(String[] args) throws IOException
    {
        ByteArrayOutputStream client = new ByteArrayOutputStream();
        for (String arg : args)
            client.write(new WebSocketPacket().setText(arg).setMaskingKey(0x5A17C3E9).toPacket());
        client.write(new WebSocketPacket().setPing().setMaskingKey(0x5A17C3E9).toPacket());
        client.write(new WebSocketPacket().setClose(1000).setMaskingKey(0x5A17C3E9).toPacket());

        ByteArrayOutputStream server = new ByteArrayOutputStream();
        new WebSocket(new ByteArrayInputStream(client.toByteArray()), server, new Echo()).run();

        InputStream out = new ByteArrayInputStream(server.toByteArray());
        // ByteArrayInputStream.available reports the bytes left, so the loop stops once every
        // reply frame has been parsed.
        while (out.available() > 0)
        {
            WebSocketPacket packet = WebSockets.parse(out);
            System.out.println("sent " + packet + ": " + packet.getText());
        }
    }
}
