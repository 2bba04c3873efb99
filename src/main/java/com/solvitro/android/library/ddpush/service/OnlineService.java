/*
 * Sticky service that keeps one current connection thread; each start carrying a PushServerMsg
 * interrupts that thread, closes its socket and starts a fresh one. The volatile linkThread field
 * acts as the token: a link loop keeps reconnecting only while linkThread still points to its own
 * thread, and stopLink clears it under the same lock that guards socket. Each non-empty line
 * received is sent as a broadcast to PushDemoReceiver.
 */
package com.solvitro.android.library.ddpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvitro.android.library.ddpush.module.PushDemoReceiver;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 推送长连接服务<br/>
 * 连接推送服务器 serverip:serverport，先发一行 {"username","appid"} 登记本机用户，
 * 之后服务器每推送一条消息就发来一行；每行交给PushDemoReceiver转发。断线后过10秒重连。
 */
public class OnlineService extends Service {
	public static final String SERVER_MSG = "PushServerMsg";
	private static final int RECONNECT_DELAY = 10000;

	private PushServerMsg serverMsg;
	private volatile Thread linkThread;
	private Socket socket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart of the sticky service delivers a null intent, which starts no link.
		PushServerMsg msg = intent == null ? null : (PushServerMsg) intent.getSerializableExtra(SERVER_MSG);
		if (msg != null) {//新的推送服务器信息：断开旧连接，按新信息连接
			stopLink();
			serverMsg = msg;
			linkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread passes itself so link can tell whether it is still the current
					// one.
					link(Thread.currentThread());
				}
			}, "ddpush-link");
			linkThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopLink();
		super.onDestroy();
	}

	private synchronized void stopLink() {
		if (linkThread != null) {
			// The interrupt ends the reconnect sleep; closing the socket unblocks a pending
			// readLine.
			linkThread.interrupt();
			linkThread = null;
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void link(Thread self) {
		PushServerMsg msg = serverMsg;
		// The loop ends once another start or onDestroy replaces or clears linkThread.
		while (linkThread == self) {
			Socket s = null;
			try {
				// serverport is a string; a non-numeric value throws and is handled like a failed
				// connect, retried every 10 seconds.
				s = new Socket(msg.serverip, Integer.parseInt(msg.serverport));
				// Checked under the lock so a stopLink that ran during the connect cannot leave
				// this new socket open.
				synchronized (this) {
					if (linkThread != self) {
						s.close();
						return;
					}
					socket = s;
				}
				JSONObject hello = new JSONObject();
				hello.put("username", msg.username);
				hello.put("appid", msg.appid);
				OutputStream out = s.getOutputStream();
				// The hello is one JSON object ended by a newline, encoded in UTF-8.
				out.write((hello.toString() + "\n").getBytes("UTF-8"));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0) {
						onMessage(line);
					}
				}
				// End of stream means the server closed the link; control falls through to the
				// reconnect wait.
				s.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (s != null) {
					try {
						s.close();
					} catch (Exception ignored) {
					}
				}
			}
			try {
				// Waits 10 seconds before reconnecting; an interrupt from stopLink ends the
				// thread.
				Thread.sleep(RECONNECT_DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 收到一条透传消息：以GET_MSG_DATA命令交给PushDemoReceiver */
	private void onMessage(String data) {
		Intent intent = new Intent(this, PushDemoReceiver.class);
		intent.setAction(PushConsts.PUSH_ACTION);
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		intent.putExtra(PushConsts.DATA, data);
		sendBroadcast(intent);
	}
}
