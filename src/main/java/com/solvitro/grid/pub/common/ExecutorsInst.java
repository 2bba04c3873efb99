package com.solvitro.grid.pub.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ExecutorsInst {

    /**
     * 有限个线程的线程池
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

}
