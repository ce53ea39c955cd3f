/*
 * Holds an int that callers share and advance, so one helper can move a buffer offset for the next
 * write.
 */
package org.telvimex.kernel.model.mutables;

/**
 * 可变的整数，用于在方法间传递并修改值（如偏移量）
 */
public class MInt
{
    private int value;

    public MInt(int value)
    {
        this.value = value;
    }

    /**
     * 获取当前值后增加
     * 
     * @param delta 增加值
     * @return      增加前的值
     */
    public int getAndAdd(int delta)
    {
        int old = value;
        value += delta;
        return old;
    }
}
