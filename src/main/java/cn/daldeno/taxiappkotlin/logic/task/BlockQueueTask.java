/*
 * Runs one consumer thread that keeps taking items from the queue given to the constructor and
 * passes each one to the subclass hook. After each item it can sleep for a set delay. start
 * interrupts any earlier consumer before it creates and starts a new one, and stop interrupts the
 * current one. The loop ends once the thread sees its interrupt flag.
 */
package cn.daldeno.taxiappkotlin.logic.task;

import cn.daldeno.taxiappkotlin.util.YoungUtil;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BlockQueueTask<T> {
    /**
     * 当前消费队列的线程
     */
    private Thread task;

    /**
     * 消息队列
     */
    private LinkedBlockingQueue<T> queue;

    /**
     * 日志的 TAG
     */
    private static final String TAG = "BlockQueueTask";

    /**
     * 执行完 take 后再执行的延时
     */
    private int delayTake;

    public BlockQueueTask(LinkedBlockingQueue<T> queue, int delayTake) {
        this.queue = queue;
        this.delayTake = delayTake;
    }

    /**
     * 创建一个新的 task
     * @return 循环从队列中取出并处理内容的线程
     */
    private Thread createTask() {
        return new Thread(()->{
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // take blocks until an item arrives; an interrupt while waiting goes to the
                    // catch.
                    T item = queue.take();
                    execOnReceiveItem(item);
                    // The sleep comes after the item is handled, so it spaces out consecutive
                    // items; a delay of zero or less skips it.
                    if (delayTake > 0) Thread.sleep(delayTake);
                } catch (InterruptedException e) {
                    // take 或 sleep 被中断时会清除中断标记，这里重新设置以结束循环
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /**
     * 开始 task
     */
    public void start() {
        if (task != null) {
            stop();
        }

        //创建并启动 newTask
        task = createTask();
        YoungUtil.YoungLog("createTask: " + task.getId());
        task.start();
    }

    /**
     * 停止 task
     */
    public void stop() {
        if (task != null && task.isAlive()) {
            task.interrupt();
        }
    }
    /**
     * 处理任务队列的内容
     * @param result : { @see #queue }
     */
    protected abstract void execOnReceiveItem(T result);//protected 同一工程 和外部子类使用
}
