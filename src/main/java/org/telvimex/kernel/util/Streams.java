package org.telvimex.kernel.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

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
        //缓冲随到达的数据逐步扩大，不按声明的长度一次分配
        byte[] buf = new byte[Math.min(len, 8192)];
        for (int off = 0; off < len;)
        {
            if (off == buf.length)
                buf = Arrays.copyOf(buf, (int)Math.min(len, 2L * off));
            int n = in.read(buf, off, buf.length - off);
            if (n < 0)
                throw new EOFException();
            off += n;
        }
        return buf;
    }
}
