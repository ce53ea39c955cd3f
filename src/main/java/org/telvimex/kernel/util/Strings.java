package org.telvimex.kernel.util;

import org.telvimex.kernel.constants.CodeConstants;

/**
 * 字符串工具类
 */
public class Strings implements CodeConstants
{
    /**
     * 以UTF-8编码生成字符串
     * 
     * @param bytes 字节数组
     * @return      字符串
     */
    public static String newStringUTF8(byte[] bytes)
    {
        return new String(bytes, _UTF_8_C_);
    }
}
