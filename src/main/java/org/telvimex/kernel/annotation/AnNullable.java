package org.telvimex.kernel.annotation;

/**
 * 标注返回值可能为null
 */
public @interface AnNullable
{
}
