/*
 * Process-wide scheduler that caps how many ThreadEx requests run at once. Every start or stop
 * call goes through the synchronized doRequest. It prunes finished requests and merges a new
 * request with a cached one that has the same compare tag. It then starts waiting requests, newest
 * first, until the limit is reached. Each started request carries a callback that lowers the
 * running count and calls start(null), so the next waiting request can run.
 */
package com.solvitro.android.lib.utils.threadex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 请求管理类，这里暂无线程池概念
 * 
 */
public class ThreadPoolEx {

	/** 最大线程请求处理数 */
	private static final int maxrun = 3;

	/** 启动线程常量 */
	private static final int START = 1;

	/** 关闭线程所有请求处理常量 */
	private static final int STOP = 0;

	/** 当前运行的线程个数 */
	private int runCount = 0;

	/** 请求，宿主通过此处进行缓存，判断是否新加请求，是否需要中断前面相同请求 */
	private ArrayList<ThreadEx> requests = new ArrayList<ThreadEx>();

	private static ThreadPoolEx instance = null;

	private int customMaxrun = maxrun;

	/**
	 * 自定义设置同时运行的线程个数，如2G手机，若同时运行过多线程，会出现内存溢出，建议设置成<5
	 * 
	 * @param customMaxrun
	 */
	public void setCustomMaxrun(int customMaxrun) {
		this.customMaxrun = customMaxrun;
	}

	public static synchronized ThreadPoolEx getInstance() {
		if (instance == null) {
			instance = new ThreadPoolEx();
		}
		return instance;
	}

	// 接收请求
	public void start(ThreadEx request) {
		doRequest(request, START);
	}

	// 终结所有此种类请求
	public void stop() {
		doRequest(null, STOP);
	}

	private synchronized void doRequest(ThreadEx request, int type) {
		// STOP only interrupts each cached request; the requests stay in the list until their
		// finished flag is set.
		if (type == STOP) {
			// 终结所有此种类请求
			Iterator<ThreadEx> iterator = requests.iterator();
			while (iterator.hasNext()) {
				ThreadEx requestCache = iterator.next();
				requestCache.stop();
			}
		}
		// 清除所有已经完成了请求的对象
		for (int i = requests.size() - 1; i >= 0; i--) {
			ThreadEx requestCache = requests.get(i);
			if (requestCache.isFinished()) {
				requests.remove(requestCache);
			}
		}

		if (request != null) {
			// 检查所有已经缓存正在执行的请求，判断是否重复、是否要停止前面的
			boolean hasCached = false;
			for (int i = 0; i < requests.size(); i++) {
				ThreadEx requestCache = requests.get(i);
				// A running duplicate is stopped and replaced in place by the new request; a
				// duplicate that is still waiting keeps its slot and the new request is dropped.
				if (request.compareTo(requestCache) == 0) {
					hasCached = true;
					boolean isFinised = requestCache.isFinished();
					boolean isRunning = requestCache.isRunning();
					if (!isFinised && isRunning) {
						requestCache.stop();
						requests.set(i, request);
					}
					break;
				}
			}
			if (!hasCached) {
				requests.add(request);
			}
		}

		// 执行所有可执行请求
		for (int i = requests.size() - 1; i >= 0; i--) {
			ThreadEx requestCache = requests.get(i);
			// Both branches come down to stopping once runCount reaches customMaxrun, which
			// defaults to 3; with a limit of 2 and two already running, nothing new starts until a
			// callback lowers runCount.
			if (customMaxrun == maxrun) {
				if (runCount >= maxrun) {
					break;
				}
			} else {
				if (runCount >= customMaxrun) {
					break;
				}
			}

			if (requestCache.isFinished()) {
				requests.remove(requestCache);
			} else if (!requestCache.isRunning()) {
				// The callback re-enters the pool with a null request, which only prunes finished
				// requests and starts waiting ones.
				requestCache.addPostInterface(new ThreadEx.PostInterface() {
					public void postResult(ThreadEx requestCache) {
						runCount--;
						ThreadPoolEx.getInstance().start(null);
					}
				});
				// runCount rises only when start reports the task as running.
				if (requestCache.start()) {
					runCount++;
				}
			}
		}
	}

}
