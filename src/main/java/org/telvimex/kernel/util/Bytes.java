/*
 * Reads and writes big-endian integers in byte arrays, most significant byte first. The private
 * put and get helpers do the work for every size. The MInt overloads take their start from
 * getAndAdd, so consecutive writes through one MInt land back to back.
 */
package org.telvimex.kernel.util;

import org.telvimex.kernel.model.mutables.MInt;

/**
 * 字节工具类，实例方法按网络字节序（大端）读写
 */
public class Bytes
{
    /** 网络字节序（大端）实例 */
    public static final Bytes BU = new Bytes();

    /**
     * 把字节数组写入缓冲区的偏移位置，偏移后移
     * 
     * @param buf 缓冲区
     * @param off 偏移
     * @param src 要写入的字节数组
     */
    public static void putBytes(byte[] buf, MInt off, byte[] src)
    {
        System.arraycopy(src, 0, buf, off.getAndAdd(src.length), src.length);
    }

    /**
     * 写入两个字节，偏移后移
     */
    public void putShort(byte[] buf, MInt off, int value)
    {
        put(buf, off.getAndAdd(2), value, 2);
    }

    /**
     * 写入八个字节，偏移后移
     */
    public void putLong(byte[] buf, MInt off, long value)
    {
        put(buf, off.getAndAdd(8), value, 8);
    }

    /**
     * 读取两个字节的无符号值(0-65535)
     */
    public int getShortUnsigned(byte[] buf, int off)
    {
        return (int)get(buf, off, 2);
    }

    /**
     * 读取八个字节的值
     */
    public long getLong(byte[] buf, int off)
    {
        return get(buf, off, 8);
    }

    /**
     * 整数转为四个字节
     */
    public byte[] toBytes(int value)
    {
        byte[] buf = new byte[4];
        put(buf, 0, value, 4);
        return buf;
    }

    /**
     * 短整数转为两个字节
     */
    public byte[] toBytes(short value)
    {
        byte[] buf = new byte[2];
        put(buf, 0, value, 2);
        return buf;
    }

    private static void put(byte[] buf, int off, long value, int size)
    {
        for (int i=0; i<size; i++)
            buf[off + i] = (byte)(value >>> (8 * (size - 1 - i)));
    }

    private static long get(byte[] buf, int off, int size)
    {
        long value = 0;
        for (int i=0; i<size; i++)
            value = (value << 8) | (buf[off + i] & 0xFF);
        return value;
    }
}
