package org.telvimex.kernel.constants;

import java.nio.charset.Charset;

/**
 * 编码常量定义
 */
public interface CodeConstants
{
    /** UTF-8编码 */
    public static final Charset _UTF_8_C_ = Charset.forName("UTF-8");
}
