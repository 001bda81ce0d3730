package com.zensavio.kurolibrary.util;

/**
 * LastThreadListener:线程管理类的监听回调
 */
public interface LastThreadListener {

    /**
     * 线程所处理的内容，通过which进行区分该进行什么操作。
     * @param which 标识处理内容
     * @param var 所需要的操作元素
     * @return 处理后的内容
     */
    Object call(int which, final Object var);
}
