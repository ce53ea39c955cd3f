package org.telvimex.kernel.annotation;

/**
 * 标注返回值不为null
 */
public @interface AnNonnull
{
}
