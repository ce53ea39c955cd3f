package org.telvimex.kernel.websocket;

/**
 * WebSocket服务定义，包括服务启动和请求处理进行分割
 *
 */
public interface WebSocketService
{
    /**
     * Websocket连接建立时调用的处理
     * 
     * @param conn 连接
     */
    public void onOpen(WebSocket conn);
    
    /**
     * Websocket连接关闭时调用的处理
     * 
     * @param conn 连接
     * @param code 关闭码
     */
    public void onClose(WebSocket conn, int code);
    
    /**
     * Websocket连接接收时捕获异常处理
     * 
     * @param conn 连接
     * @param e    异常
     */
    public void onException(WebSocket conn, Throwable e);
   
    /**
     * Websocket连接发送时捕获异常处理
     * 
     * @param conn 连接
     * @param e    异常
     * @param pack 要发送的数据包
     */
    public void onExceptionSend(WebSocket conn, Throwable e, WebSocketPacket pack);

    /**
     * Websocket接收到PING命令时调用处理
     * 
     * @param conn 连接
     */
    public void onPing(WebSocket conn);
    
    /**
     * Websocket接收到PONG命令时调用处理
     * 
     * @param conn 连接
     */
    public void onPong(WebSocket conn);
    
    /**
     * Websocket接收到文本时被调用的处理
     * 
     * @param conn 连接
     * @param data 请求的数据
     */
    public void onText(WebSocket conn, String data);
    
    /**
     * Websocket接收到二进制时被调用的处理
     * 
     * @param conn 连接
     * @param data 请求的数据
     */
    public void onBinary(WebSocket conn, byte[] data);
    
    /**
     * Websocket接收到中间帧时被调用的处理
     * 
     * @param conn 连接
     * @param data 请求的数据
     */
    public void onMiddle(WebSocket conn, byte[] data);
    
    /**
     * Websocket接收到其它时被调用的处理
     * 
     * @param conn  连接
     * @param data  请求的数据
     */
    public void onOther(WebSocket conn, byte[] data);
}
