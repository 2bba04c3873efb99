/*
 * Uploads files to a server over a socket, registers them through web service calls, and deletes
 * attachments by id. sendMedia shrinks PNG and JPEG files above 512000 bytes into a local copy. It
 * then uploads each existing file with up to three attempts and records its name, server path and
 * size in three parallel lists. sendMdiamsg turns those lists into a JSON array for the attachment
 * endpoint, while the user-photo path posts the first server path to a profile endpoint instead.
 * The lists live on the instance, so the metadata calls read what the latest sendMedia on the same
 * object recorded.
 */
package com.solvitro.grid.pub.attachment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.solvitro.grid.pub.attachment.utils.BitmapUtil;
import com.solvitro.grid.pub.socket.ClientConstant;
import com.solvitro.grid.pub.socket.base64.MediaClient;
import com.solvitro.grid.pub.socket.base64.SendRequest;
import com.solvitro.grid.pub.tools.StringOrDate;
import com.solvitro.grid.pub.webservice.Webservice;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送与删除图片接口实现Socket方式
 * 
 * 
 */
public class SendFile {

	// 文件路径列表
	private ArrayList<String> filelist = new ArrayList<String>();
	// 文件名列表
	private ArrayList<String> namelist = new ArrayList<String>();
	// 文件的服务器端路径
	private ArrayList<String> server_dirlist = new ArrayList<String>();
	// 文件大小
	private ArrayList<String> sizelist = new ArrayList<String>();

	/**
	 * Supplies the preferences holding the user id, the socket host and port through
	 * ClientConstant, and every Webservice call.
	 */
	private Context mContext;// 上下文Context

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文Context
	 */
	public SendFile(Context context) {
		this.mContext = context;
	}

	/**
	 * 发送函数
	 * 
	 * @param fiList
	 *            　文件路径列表
	 * @param eventid
	 *            　缩略信息
	 * @param casetype
	 *            　案事件类型
	 * @param dirname
	 *            　服务器端文件存储目录名
	 * @param taskcode
	 *            当前节点
	 * @param orgUid
	 *            　当前节点办理人
	 * @return boolean
	 */
	public boolean isSendSuccess(ArrayList<String> fiList, String eventid,
			String casetype, String dirname, String taskcode, String orgUid) {
		// A null list returns false without any network call. A non-empty list is uploaded first,
		// and the metadata is posted only if every upload succeeded, because && skips sendMdiamsg
		// when sendMedia returns false. An empty list skips the upload and sends an empty
		// attachment string next to the link object.
		boolean IsSendSuccess = false;
		if (fiList != null) {
			filelist = fiList;
			if (filelist.size() > 0) {
				if (sendMedia(fiList, eventid, dirname)
						&& sendMdiamsg(eventid, casetype, taskcode, orgUid)) {
					IsSendSuccess = true;
				}
			} else {
				if (sendMdiamsg(eventid, casetype, taskcode, orgUid)) {
					IsSendSuccess = true;
				}
			}
		}

		return IsSendSuccess;
	}

	/**
	 * 发送用户头像函数
	 * 
	 * @param fiList
	 *            　文件路径列表
	 * @param eventid
	 *            　缩略信息
	 * @param casetype
	 *            　案事件类型
	 * @param dirname
	 *            　服务器端文件存储目录名
	 * @param taskcode
	 *            当前节点
	 * @param orgUid
	 *            　当前节点办理人
	 * @return boolean
	 */
	public boolean isSendSuccess_User(ArrayList<String> fiList, String eventid,
			String casetype, String dirname, String taskcode, String orgUid) {
		// Same flow as isSendSuccess, but the second step is sendUserPhotomsg. With an empty list,
		// the profile call still runs with an empty image path.
		boolean IsSendSuccess = false;
		if (fiList != null) {
			filelist = fiList;
			if (filelist.size() > 0) {
				if (sendMedia(fiList, eventid, dirname) && sendUserPhotomsg()) {
					IsSendSuccess = true;
				}
			} else {
				if (sendUserPhotomsg()) {
					IsSendSuccess = true;
				}
			}
		}

		return IsSendSuccess;
	}

	/**
	 * 删除函数
	 * 
	 * @param eventid
	 *            缩略信息
	 * @param casetype
	 *            案事件类型
	 * @param dirname
	 *            服务器端文件存储目录名
	 * @param taskcode
	 *            当前节点
	 * @param orgUid
	 *            当前节点办理人
	 * @return boolean
	 */
	public boolean isDelSuccess2(String eventid, String casetype,
			String dirname, String taskcode, String orgUid) {
		// Posts the link message without uploading anything. The attachment array is rebuilt from
		// the lists left by the last send on this instance; on a fresh instance filelist is empty,
		// so only the module and link id go out.
		boolean IsDelSuccess = false;
		if (sendMdiamsg(eventid, casetype, taskcode, orgUid)) {
			IsDelSuccess = true;
		}
		return IsDelSuccess;
	}

	/**
	 * 删除函数
	 * 
	 * @param attachmentid
	 *            删除标识
	 * @return boolean
	 */
	public boolean isDelSuccess(String attachmentid) {
		// A null id returns false without contacting the server; otherwise the result is what
		// sendDelmsg reports.
		boolean IsDelSuccess = false;
		if (attachmentid != null && sendDelmsg(attachmentid)) {
			IsDelSuccess = true;
		}
		return IsDelSuccess;
	}

	/**
	 * 将信息发送到服务器，发送成功返回true
	 * 
	 * @param piclist
	 *            文件路径列表
	 * @param eventid
	 *            缩略信息
	 * @param dirname
	 *            文件目录名称
	 * @return boolean
	 */
	private boolean sendMedia(List<String> piclist, String eventid,
			String dirname) {
		// Only an upload assigns this, so a list whose paths all do not exist returns false. A
		// failed file returns early, so reaching the end after an upload means true, unless the
		// thread was interrupted.
		boolean flag = false;
		SharedPreferences sp = mContext.getSharedPreferences(
				"USER_SETTING_INFOS", 0);
		String username = sp.getString("USER_USERID_INFOS", "");
		String systime = StringOrDate.getSystemtime();
		// Elements 0 to 2 are joined without separators into the date folder of the server path,
		// so the split must yield at least three parts or the index access below throws.
		String[] temptime = systime.split("-");
		// Clearing keeps index i of the three lists pointing at the same file for sendMdiamsg.
		namelist.clear();
		server_dirlist.clear();
		sizelist.clear();
		try {
			for (int i = 0; i < piclist.size(); i++) {
				// The extension test that follows is a case-sensitive substring check on the whole
				// path, so "photo.JPG" is never resized.
				String picpath = piclist.get(i);
				//缩放图片
				if(picpath.contains(".png")||picpath.contains(".jpg")||picpath.contains(".jpeg")){
					// getpicsize returns 0 when the file cannot be opened, which keeps such paths
					// out of compression.
					int size = getpicsize(picpath);
					Log.i("size is ", size+"");
					// The limit is 512*1000 = 512000 bytes, as reported by getpicsize. Smaller
					// images, and ones that fail to compress, are sent unchanged.
					if(size>(512*1000)){
						String newpic = getpicpath(picpath);
						if (newpic.length() > 0) {
							picpath = newpic;
						}
					}
				}
				// picpath may now be the compressed copy, so the name and size recorded below are
				// those of the copy. Paths that do not exist are skipped and leave no entry in any
				// list.
				File file = new File(picpath);
				if (file.exists()) {
					namelist.add(file.getName());
					if (temptime[1].startsWith("0")) {
						String month = temptime[1].substring(0);
						temptime[1] = month;
					}
					if (temptime[2].startsWith("0")) {
						String day = temptime[2].substring(0);
						temptime[2] = day;
					}
					// For example, dirname "event", date parts "A", "B", "C", user "u1" and file
					// "p.jpg" give "/attached/event/ABC/u1/p.jpg".
					String insqlpath = "/attached/" + dirname + "/"
							+ temptime[0] + temptime[1] + temptime[2] + "/"
							+ username + "/" + file.getName();
					server_dirlist.add(insqlpath);
					String filelength = String.valueOf(file.length());
					sizelist.add(filelength);
					int i1 = 3;
					ClientConstant cc = new ClientConstant(mContext);
					do {
						String requstsend = null;
						// The file is read again on every attempt and sent with the "upload"
						// action and the server path built above.
						String str = MediaClient.ReadFile(file);
						requstsend = SendRequest.getRequest("upload", insqlpath, str);
						flag = MediaClient.clientsocket(cc.getServerip(),cc.getPort(), requstsend, file.length());
						i1 -= 1;
					} while (!flag && i1 > 0);
					// A file that fails all three attempts ends the whole send; the entries
					// already added for it and for earlier files stay in the lists.
					if (!flag) {
						return flag;
					}
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	//获取压缩后的小图片
	private String getpicpath(String picpath) {
		String resultpath="";
		try {
			File f = new File(picpath);

			// Decoding runs before the cache check, so it happens even when a cached copy is
			// reused; the limit passed is 512*1000*3/4 = 384000.
			Bitmap bitmap = BitmapUtil.decodeBitmap(picpath, (512*1000*3/4));// 解析图片
			// 文件保存路径
			File sdCardDir = Environment.getExternalStorageDirectory();
			// Each source file gets its own folder, named after the hash of its canonical path, so
			// same-named images from different folders get separate copies.
			File mediaStorageDir = new File(sdCardDir.getCanonicalPath()
					+ "/zzet/download/attatchment/" + f.getCanonicalPath().hashCode() + "/");
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			// 创建文件
			File myCaptureFile = new File(mediaStorageDir, f.getName());
			// If a file of the same name, no older than the source, is already in this folder, it
			// is reused as it is, without compressing again.
			if (myCaptureFile.exists() && myCaptureFile.lastModified() >= f.lastModified()) {
				resultpath = myCaptureFile.getCanonicalPath();
			}else{
				BitmapUtil.saveJpeg(bitmap, myCaptureFile);// 保存图片
				if (bitmap != null) {
					// 回收bitmap空间
					bitmap.recycle();
				}
				resultpath = myCaptureFile.getCanonicalPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string on any failure. The caller then sends the original image.
		return resultpath;
	}

	/**
	 * Returns FileInputStream.available(), used as the byte size, or 0 after any exception such as
	 * a missing file; the stream is closed in finally.
	 */
	private int getpicsize(String picpath) {
		int resultsize=0;
		try {
			File f = new File(picpath);
			FileInputStream fis = new FileInputStream(f);
			try {
				resultsize = fis.available();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultsize;
	}

	private boolean sendMdiamsg(String eventid, String casetype,
			String taskcode, String orgUid) {
		boolean flag = false;
		String str = "";
		JSONObject jsonObj2 = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		String linkstr = "";
		try {
			JSONObject jsonObj3 = new JSONObject();
			jsonObj3.put("module", casetype);
			jsonObj3.put("linkId", eventid);
			linkstr = jsonObj3.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The check uses filelist, but the loop runs over server_dirlist, which holds only files
		// that existed; if none existed, the array goes out as "[]".
		if (filelist.size() > 0) {
			for (int i = 0; i < server_dirlist.size(); i++) {
				String sendfilemini = "";
				String sendfilepath = "";
				String sendfilename = "";
				String sendfilesize = "";

				String filetemp = namelist.get(i);
				if (filetemp != null && filetemp.length() > 0) {
					// Takes the text after the last dot: "a.b.png" gives "png", while "photo." or
					// a name without a dot gives an empty type.
					int dot = filetemp.lastIndexOf('.');
					if ((dot > -1) && (dot < (filetemp.length() - 1))) {
						sendfilemini = filetemp.substring(dot + 1);
					}
				}

				// These lists are filled only by sendMedia, one entry per file it sent. Call this
				// only after a send on the same instance.
				sendfilepath = server_dirlist.get(i);
				sendfilename = namelist.get(i);
				sendfilesize = sizelist.get(i);
				// 附件信息
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("fileSize", sendfilesize);
					jsonObj.put("miniType", sendfilemini);
					jsonObj.put("module", casetype);
					jsonObj.put("linkId", eventid);
					jsonObj.put("name", sendfilename);
					jsonObj.put("url", sendfilepath);
					jsonObj.put("text1", taskcode);
					jsonObj.put("text2", orgUid);
					jsonarray.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			str = jsonarray.toString();
		}
		flag = sendMdiainfo(linkstr, str);
		return flag;
	}
	
	/*
	 * 发送用户头像
	 */
	private boolean sendUserPhotomsg() {
		// Posts the user id and image path to the profile endpoint. Only when "result" is "1" does
		// it store that path in the same preferences file and return true; a failed call, bad JSON
		// or a missing field leaves false.
		boolean flag = false;
		
		String sendfilepath = "";
			String inputsString = "";
			if (filelist.size() > 0) {
				// Only the first recorded path is used; any further uploaded files do not reach
				// the profile.
				sendfilepath = server_dirlist.get(0);
			}
			SharedPreferences sp = mContext.getSharedPreferences(
					"USER_SETTING_INFOS", 0);
			String username = sp.getString("USER_USERID_INFOS", "");
			
			try {
				JSONObject jsonObj3 = new JSONObject();
				jsonObj3.put("userId",username);
				jsonObj3.put("imgUrl",sendfilepath);
				inputsString = jsonObj3.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		// 保存头像
		Webservice scw = new Webservice(mContext);
		
		String[] keys = { "arg0"};
		String[] values = { inputsString};
		boolean bool = scw.callFromweb("/gridapp/ws/user",
				"modifyPhoto", keys, values);
		if (bool) {
			String json = scw.getJsonString();
			try {

				JSONObject jsonObj5 = new JSONObject(json);
				String result = jsonObj5.getString("result");
				if(result.equals("1")){
					sp.edit().putString("USER_IMGURL_INFOS", sendfilepath).commit();
					flag = true;
				}else{
					flag = false;
				}
			} catch (Exception e) {
				Log.i("reportEvent", scw.toString());
			}
		}
		
		return flag;
	}

	/**
	 * Sends linkstr as arg0 and the attachment array as arg1. Returns true only when the call
	 * succeeds and the reply parses with "success" set to true.
	 */
	private boolean sendMdiainfo(String linkstr, String str) {
		boolean flag = false;
		Webservice scw = new Webservice(mContext);
		String[] keys1 = { "arg0", "arg1" };
		String[] values1 = { linkstr, str };
		boolean bool1 = scw.callFromweb("/gridapp/ws/wechat", "upload",
				keys1, values1);
		if (bool1) {
			String xml = scw.getJsonString();
			try {
				JSONObject jsonObj1 = new JSONObject(xml);
				boolean success = jsonObj1.getBoolean("success");
				if (success) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (Exception e) {
				Log.i("reportEvent", scw.toString());
			}
		}
		return flag;
	}

	/**
	 * Wraps the id as {"id": ...} and posts it to the delete endpoint. A "code" of "0" means
	 * success; a failed call or an unparsable reply gives false.
	 */
	private boolean sendDelmsg(String attachmentid) {
		boolean flag = false;
		String str = "";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", attachmentid);
			str = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Webservice scw = new Webservice(mContext);
		String[] keys1 = { "arg0" };
		String[] values1 = { str };
		boolean bool1 = scw.callFromweb("/grid/ws/accessoryLdt", "delete",
				keys1, values1);
		if (bool1) {
			String xml = scw.getJsonString();
			try {
				JSONObject jsonObj1 = new JSONObject(xml);
				String success = jsonObj1.getString("code");
				if (success.equalsIgnoreCase("0")) {
					flag = true;
				}
			} catch (Exception e) {
				Log.i("reportEvent", scw.toString());
			}
		}
		return flag;
	}

}
