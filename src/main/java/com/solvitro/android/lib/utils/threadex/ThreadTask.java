/*
 * Holds the Thread, compare tag and running/finished flags behind a ThreadEx. The Handler marks
 * the task finished when it receives any message and then runs the owning ThreadEx's callbacks, so
 * the worker thread must post to it to signal completion. stop() interrupts the thread without
 * changing either flag.
 */
package com.solvitro.android.lib.utils.threadex;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class ThreadTask {
	boolean isFinished = false;
	boolean isRunning = false;
	private Thread thread;
	private String comparetag;
	private ThreadEx threadEx;
	/**
	 * The Handler is created along with this object and bound to the Looper of the constructing
	 * thread, so handleMessage runs on that thread.
	 */
	@SuppressLint("HandlerLeak") @SuppressWarnings("all")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isRunning = false;
			isFinished = true;
			if (threadEx != null) {
				threadEx.callPostInterfaces();
			}
		}
	};

	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread t) {
		this.thread = t;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * Not an ordering: only equal non-null tags give 0, so untagged tasks never match each other.
	 */
	public int compareTo(ThreadTask another) {
		if (comparetag == null || another.comparetag == null) {
			return 1;
		} else if (comparetag.equals(another.comparetag)) {// 根据对比标识进行是否同请求的判断
			return 0;
		} else {
			return 1;
		}
	}

	public void start() {
		// Without a thread this does nothing; starting the same Thread twice throws
		// IllegalThreadStateException, which ThreadEx.start catches.
		if (thread != null) {
			thread.start();
		}
	}

	public void stop() {
		if (thread == null || !thread.isAlive()) {
			return;
		}
		// interrupt only sets a flag, so the loop ends early only if the thread has already
		// exited; otherwise it makes three attempts.
		for (int i = 0; i < 3; i++) {
			thread.interrupt();
			if (thread == null || !thread.isAlive()) {
				break;
			}
		}
		// Thread.stop is tried only while the thread is alive and its interrupt flag has been
		// cleared; on Android it throws UnsupportedOperationException, which is caught here.
		if (thread != null && !thread.isInterrupted() && thread.isAlive()) {
			try {
				thread.stop();
			} catch (UnsupportedOperationException e) {// Android不支持强制停止，线程已被中断
				e.printStackTrace();
			}
		}
	}

	public void setThreadEx(ThreadEx threadEx) {
		this.threadEx = threadEx;
	}

	public void setCompareTag(String comparetag) {
		this.comparetag = comparetag;
	}
}
