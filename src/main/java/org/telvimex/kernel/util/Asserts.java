package org.telvimex.kernel.util;

/**
 * 断言工具类
 */
public class Asserts
{
    /**
     * 生成非受检异常，由调用者抛出
     * 
     * @param message 异常信息
     * @return        异常
     */
    public static RuntimeException exception(String message)
    {
        return new IllegalStateException(message);
    }
}
