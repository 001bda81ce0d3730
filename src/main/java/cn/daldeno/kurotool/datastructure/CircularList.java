/*
 * Keeps items in insertion order and hands them out round-robin: getHeadAndNext returns the item
 * at head and then advances head, wrapping to 0 after the last item.
 */
package cn.daldeno.kurotool.datastructure;

import java.util.ArrayList;
import java.util.List;

/**
 * @desp: 循环列表，取完最后一个后回到第一个
 */
public class CircularList<T> {
    private final List<T> items = new ArrayList<>();
    private int head = 0;

    public void add(T item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    /**
     * 返回当前头部元素，并把头部移到下一个（到末尾后回到0）；列表为空时返回null
     */
    public T getHeadAndNext() {
        if (items.isEmpty()) return null;
        if (head >= items.size()) head = 0;
        T item = items.get(head);
        // With three items a, b, c, head moves 0→1→2→0, so successive calls return a, b, c, a.
        head = (head + 1) % items.size();
        return item;
    }
}
