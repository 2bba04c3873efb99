/*
 * Runs one web action on a pooled thread. start asks the adapter for a SAX handler and a
 * WebAction, then wraps both in a CommonThread whose hooks forward to the adapter and signal the
 * ThreadEx callback handler. It then hands the thread to ThreadPoolEx. The thread makes the web
 * call and lets the adapter build a WebReturnInfo from the parsed handler. It then lowers the
 * state to an interface error if the result code is not success, and posts the result. stop
 * reaches only the ThreadEx of the latest start.
 */
package com.solvitro.android.lib.webaction;

import com.solvitro.android.lib.utils.threadex.ThreadEx;
import com.solvitro.android.lib.utils.threadex.ThreadPoolEx;

import org.xml.sax.helpers.DefaultHandler;

public class CommonAction
{
	private ThreadEx newThreadEx;
	/**
	 * The result code a reply must carry for the state to stay OK; any other value turns it into
	 * an interface error.
	 */
	public static final String RESULT_SUCCESS = "0";
	public static final String RESULT_FAILED = "1";

	public interface ActionAdapter
	{
		WebAction getWebAction(DefaultHandler dh);

		void processHandler(CommonThread commonThread,
				DefaultHandler dh);

		DefaultHandler getHandler();
	}

	public void stop()
	{
		if (this.newThreadEx != null)
			this.newThreadEx.stop();
	}

	/**
	 * The handler is fetched first because getWebAction receives it. Any exception during setup is
	 * printed and swallowed, so the caller gets no signal.
	 */
	public void start(final CommonAction.ActionAdapter adapter)
	{
		try
		{
			final DefaultHandler dh = adapter.getHandler();

			final ThreadEx threadEx = ThreadEx.newThreadEx();
			// Kept in a field so that stop can reach it.
			this.newThreadEx = threadEx;
			WebAction webAction = adapter.getWebAction(dh);

			CommonAction.CommonThread commonThread = new CommonAction.CommonThread(webAction, dh)
			{
				public void processHandler(DefaultHandler handler)
				{
					adapter.processHandler(this, handler);
				}

				public void callbackHandler()
				{
					threadEx.getCallBackHandler().sendEmptyMessage(1);
				}
			};
			this.newThreadEx.setThread(commonThread, webAction.getmXmlValue());
			ThreadPoolEx.getInstance().start(this.newThreadEx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static class CommonThread extends BaseThread
	{
		private WebAction webAction;
		private DefaultHandler dh;
		private WebReturnInfo webinfo;

		public WebAction getWebAction()
		{
			return this.webAction;
		}

		public void setWebReturnInfo(WebReturnInfo webinfo)
		{
			this.webinfo = webinfo;
		}

		public void processHandler(DefaultHandler dh)
		{
		}

		public void callbackHandler()
		{
		}

		public CommonThread(WebAction webAction,
				DefaultHandler dh)
		{
			super(webAction);
			this.webAction = webAction;
			this.dh = dh;
		}

		/**
		 * The web call runs synchronously on this thread. If the thread is interrupted by then,
		 * only the callback fires and nothing is posted. The result code check reads the
		 * WebReturnInfo that processHandler is expected to supply through setWebReturnInfo.
		 */
		public void run()
		{
			if (this.webAction == null)
			{
				throw new UnsupportedOperationException("CommonThread: webAction is null");
			}
			this.webAction.start();

			if (Thread.currentThread().isInterrupted())
			{
				callbackHandler();
			}
			else
			{
				if (this.webAction.getWebActionState().equals(WebAction.WEBACTION_STATE.WEBACTION_STATE_OK))
				{
					processHandler(this.dh);
					if (!RESULT_SUCCESS.equals(this.webinfo.getReturnInfo().getResult()))
					{
						this.webAction.setWebActionState(WebAction.WEBACTION_STATE.WEBACTION_STATE_INTERFACE_ERROR);
					}
				}
				// Posted whether or not the call succeeded, together with the action's current
				// state.
				sendMessage(this.webinfo);
				callbackHandler();
			}
		}
	}
}
