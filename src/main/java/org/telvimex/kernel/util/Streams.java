package org.telvimex.kernel.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类
 */
public class Streams
{
    /**
     * 从流中读取指定长度的字节，等待直到读满
     * 
     * @param in  输入流
     * @param len 长度
     * @return    字节数组
     * @throws EOFException 流在读满前结束时
     * @throws IOException
     */
    public static byte[] getBytes(InputStream in, int len) throws IOException
    {
        byte[] buf = new byte[len];
        new DataInputStream(in).readFully(buf);
        return buf;
    }
}
