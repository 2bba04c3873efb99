/*
 * Request handle paired with a ThreadTask: newThreadEx links the two, and the caller attaches a
 * Thread, optionally with a compare tag, then starts it directly or through ThreadPoolEx.
 * Completion is signalled by sending a message to getCallBackHandler(), which marks the task
 * finished and passes this object to every registered PostInterface. Running and finished state is
 * read from the ThreadTask.
 */
package com.solvitro.android.lib.utils.threadex;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 新线程控制请求对象
 * 
 */
public class ThreadEx {

	private ThreadTask threadTask = null;
	// 回调接口容器
	ArrayList<PostInterface> postInterfaces = new ArrayList<PostInterface>();
	boolean isFinished = false;
	boolean isRunning = false;

	public ThreadTask getThreadTask() {
		return threadTask;
	}

	public void setThreadTask(ThreadTask threadTask) {
		this.threadTask = threadTask;
	}

	/**
	 * Must be called on a thread with a Looper, because ThreadTask builds its no-argument Handler
	 * on construction and that Handler binds to the current thread's Looper.
	 */
	public static ThreadEx newThreadEx() {
		ThreadEx threadEx = new ThreadEx();
		ThreadTask threadTask = new ThreadTask();
		threadTask.setThreadEx(threadEx);
		threadEx.setThreadTask(threadTask);
		return threadEx;
	}

	/**
	 * Acts only when not already running. The running flag is set before Thread.start, and if
	 * starting throws, the task is marked finished and the callbacks run at once.
	 */
	public boolean start() {
		if (threadTask != null && !threadTask.isRunning()) {
			threadTask.setRunning(true);
			try {
				threadTask.start();
			} catch (Exception e) {
				e.printStackTrace();
				threadTask.setRunning(false);
				threadTask.setFinished(true);
			} finally {
				if (threadTask.isFinished()) {
					// post操作
					callPostInterfaces();
				}
			}
		}
		return threadTask.isRunning();
	}

	public void stop() {
		if (threadTask != null) {
			threadTask.stop();
		}
	}

	public void addPostInterface(PostInterface postInterface) {
		synchronized (postInterfaces) {
			// Null listeners and ones already registered, compared by equals, are ignored.
			if (postInterface != null && !postInterfaces.contains(postInterface)) {
				postInterfaces.add(postInterface);
			}
		}
	}

	protected void callPostInterfaces() {
		synchronized (postInterfaces) {
			if (postInterfaces.size() > 0) {
				Iterator<PostInterface> iterator = postInterfaces.iterator();
				while (iterator.hasNext()) {
					PostInterface next = iterator.next();
					next.postResult(this);
				}
			}
		}
	}

	public boolean isRunning() {
		return threadTask.isRunning();
	}

	public boolean isFinished() {
		return threadTask.isFinished();
	}

	/**
	 * Returns 0 only when both tasks carry equal non-null compare tags, otherwise 1.
	 */
	public int compareTo(ThreadEx requestCache) {
		return threadTask.compareTo(requestCache.getThreadTask());
	}

	public void setThread(Thread t) {
		getThreadTask().setThread(t);
	}

	public void setThread(Thread t, String comparetag) {
		getThreadTask().setThread(t);
		getThreadTask().setCompareTag(comparetag);
	}

	public Handler getCallBackHandler() {
		return getThreadTask().getHandler();
	}

	public interface PostInterface {
		public void postResult(ThreadEx threadEx);
	}

	private String error;

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public static String getDefaultError() {
		return "";
	}
}
