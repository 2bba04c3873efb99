/*
 * Uploads attachment files to a server over a socket and then records their details through web
 * service calls, either as attachments linked to a case or as the user's profile photo; it can
 * also delete a stored attachment record. sendMedia fills three parallel lists, one entry per
 * uploaded file holding its name, server path and byte size. sendMdiamsg and sendUserPhotomsg read
 * those lists by index afterwards, so the upload has to run first on the same instance.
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

public class SendEventPic {

	private Context mContext;
	/**
	 * Last list passed to a send method; its size decides whether the metadata steps read the
	 * parallel lists below.
	 */
	private ArrayList<String> filelist;
	private ArrayList<String> namelist;
	private ArrayList<String> server_dirlist;
	private ArrayList<String> sizelist;

	public SendEventPic(Context context) {
		super();
		filelist = new ArrayList<String>();
		namelist = new ArrayList<String>();
		server_dirlist = new ArrayList<String>();
		sizelist = new ArrayList<String>();
		mContext = context;
	}

	public boolean isSendSuccess(ArrayList<String> fiList, String eventid,
			String casetype, String dirname, String taskcode, String orgUid) {
		// A null list returns false with no network call; an empty list skips the upload and sends
		// only the case link with no attachment entries. The metadata call runs only when
		// sendMedia returns true.
		boolean flag = false;
		if (fiList != null) {
			filelist = fiList;
			if (filelist.size() > 0) {
				if (sendMedia(fiList, eventid, dirname)) {
					if (sendMdiamsg(eventid, casetype, taskcode, orgUid)) {
						flag = true;
					}
				}
			} else {
				if (sendMdiamsg(eventid, casetype, taskcode, orgUid)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Same flow as isSendSuccess, but the follow-up call stores the first uploaded path as the
	 * user's photo.
	 */
	public boolean isSendSuccess_User(ArrayList<String> fiList, String eventid,
									  String casetype, String dirname, String taskcode, String orgUid) {
		boolean flag = false;
		if (fiList != null) {
			filelist = fiList;
			if (filelist.size() > 0) {
				if (sendMedia(fiList, eventid, dirname)) {
					if (sendUserPhotomsg()) {
						flag = true;
					}
				}
			} else {
				if (sendUserPhotomsg()) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Resends the metadata using the lists left on this instance by the last send, so on a fresh
	 * instance it sends only the case link.
	 */
	public boolean isDelSuccess2(String eventid, String casetype,
			String dirname, String taskcode, String orgUid) {
		boolean flag = false;
		if (sendMdiamsg(eventid, casetype, taskcode, orgUid)) {
			flag = true;
		}
		return flag;
	}
	
	public boolean isDelSuccess(String attachmentid) {
		boolean flag = false;
		if(attachmentid != null){
			if(sendDelmsg(attachmentid)){
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 传附件
	 * 
	 * @param piclist
	 *            附件地址
	 * @param eventid
	 *            案件编号
	 * @param dirname
	 *            服务器目录名
	 * @return
	 */
	private boolean sendMedia(List<String> piclist, String eventid,
			String dirname) {

		boolean flag = false;
		SharedPreferences sre = mContext.getSharedPreferences(
				"USER_SETTING_INFOS", Context.MODE_PRIVATE);
		String usercode = sre.getString("USER_USERID_INFOS", "");
		// 取当前系统日期作为服务器文件路径
		String strtime = StringOrDate.getSystemtime();
		
		String[] str = strtime.split("-");
		int index = 0;
		
		// Cleared so that indexes stay aligned with the files of this call only.
		namelist.clear();
		server_dirlist.clear();
		sizelist.clear();
		
		try {
			for (int i = 0; i < piclist.size(); i++) {
				String picpath = piclist.get(i);

				// Images are picked by the extension appearing anywhere in the path; those over
				// 512000 bytes are swapped for a compressed copy, keeping the original if
				// compression gives no path.
				if(picpath.contains(".png")||picpath.contains(".jpg")||picpath.contains(".jpeg")){
		
					int size = getpicsize(picpath);
				
					Log.i("size is ", String.valueOf(size));
					if(size > 512000){
						String newpic = getpicpath(picpath);
						if (newpic.length() > 0) {
							picpath = newpic;
						}
					}
				}
				
				File file = new File(picpath);
				// Missing files are skipped without failing the call, but if none exists flag
				// stays false and the call returns false.
				if (file.exists()) {
					
					String filename = file.getName();
					namelist.add(filename);

					String curNum;
					if (str[1].startsWith("0")) {
						curNum = str[1].substring(0);
						str[1] = curNum;
					}
					if (str[2].startsWith("0")) {
						curNum = str[2].substring(0);
						str[2] = curNum;
					}

					// 需要求出目标服务器路径
					String insqlpath = "/attached/" + dirname + "/"
							+ str[0] + str[1] + str[2] + "/" + usercode + "/"
							+ file.getName();

					server_dirlist.add(insqlpath);

					
					String filelength = String.valueOf(file.length());
					sizelist.add(filelength);
					// 通过socket上传附件，失败时最多尝试3次
					ClientConstant cc = new ClientConstant(mContext);
					// Each file gets up to three upload attempts; the first file that still fails
					// returns false at once, leaving the files before it uploaded and listed.
					index = 3;
					do {
						String msg = MediaClient.ReadFile(file);
						String requestxml = SendRequest.getRequest("upload",
								insqlpath, msg);
						flag = MediaClient.clientsocket(cc.getServerip(),
								cc.getPort(), requestxml, file.length());
						index--;
					} while (!flag && index > 0);

					if (!flag) {
						return flag;
					} else {
						flag = true;
					}
				}
				// A 100 ms pause follows each file, existing or not; an interruption ends the loop
				// with false and sets the thread's interrupt flag again.
				Thread.sleep(100);
			}
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			flag = false;
			Thread.currentThread().interrupt();
		}
		return flag;
    }

	// 压缩图片并返回压缩后的文件路径
	private String getpicpath(String picpath) {
		String newpic = "";
		try {
			File file = new File(picpath);
			Bitmap tempBitmap = BitmapUtil.decodeBitmap(picpath,384000);
			
			// The copy goes in a folder named from the hash of the source's canonical path, so
			// images with the same name in different folders get separate copies.
			File sdcardDir = Environment.getExternalStorageDirectory();

			File mediaStorageDir = new File(sdcardDir.getCanonicalPath()
					+ "/zzet/download/attatchment/" + file.getCanonicalPath().hashCode() + "/");
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}			
			File myCaptureFile = new File(mediaStorageDir, file.getName());
			

			// An existing copy of the same file, no older than it, is reused without recompressing.
			// New copies are always JPEG at quality 80, whatever the source format.
			if(myCaptureFile.exists() && myCaptureFile.lastModified() >= file.lastModified()){
				newpic = myCaptureFile.getCanonicalPath();

			}else{
				BitmapUtil.saveJpeg(tempBitmap, myCaptureFile);
				if (tempBitmap != null) {
					tempBitmap.recycle();
				}
				newpic = myCaptureFile.getCanonicalPath();
			}
		
		} catch (Exception e) {
			// Any failure leaves newpic empty, which makes sendMedia keep the original file.
			e.printStackTrace();
		}

		return newpic;
	}
	
	 private int getpicsize(String picpath) {
		 int fileLen = 0;		 
		 try{
			 File file = new File(picpath);
			 FileInputStream fis = new FileInputStream(file);
			 try {
				 // The size is the stream's available() count; unreadable files give 0 and so are
				 // never compressed.
				 fileLen=fis.available();
			 } finally {
				 fis.close();
			 }
		 }catch (Exception e) {
				e.printStackTrace();
			}		
			return fileLen;
	 }

	/**
	 * 传附件相关信息到服务器
	 * 
	 * @param eventid
	 *            案件id
	 * @param strcasetype
	 *            案件类型
	 * @param taskcode
	 *            部件编号
	 * @param orgUid
	 *            组织
	 * @return 上传成功与否
	 */
	private boolean sendMdiamsg(String eventid, String strcasetype,
			String taskcode, String orgUid) {

		String jsonresult = "";
		String linkstr = "";
		JSONArray jsonarray = new JSONArray();
		boolean flag = false;

		try {
			JSONObject linkjsonObj = new JSONObject();
			linkjsonObj.put("module", strcasetype);
			linkjsonObj.put("linkId", eventid);
			linkstr = linkjsonObj.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Entries are built for the uploaded files only, since the loop follows server_dirlist;
		// with no files, the attachment argument sent is an empty string.
		if (filelist.size() > 0) {
			for (int i = 0; i < server_dirlist.size(); i++) {

				String filetype = "";
				String file = namelist.get(i);
				if (file != null && file.length() > 0) {
					// The type is the text after the last dot, so a.jpg gives jpg, while a name
					// with no dot or ending in a dot gives an empty type.
					int dot = file.lastIndexOf('.');
					if ((dot > -1) && (dot < (file.length() - 1))) {
						filetype = file.substring(dot + 1);
					}
				}

				String sendfilepath = server_dirlist.get(i);
				String filename = namelist.get(i);
				String filesize = sizelist.get(i);

				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("fileSize", filesize);
					jsonObj.put("miniType", filetype);
					jsonObj.put("module", strcasetype);
					jsonObj.put("linkId", eventid);
					jsonObj.put("name", filename);
					jsonObj.put("url", sendfilepath);
					jsonObj.put("text1", taskcode);
					jsonObj.put("text2", orgUid);
					jsonarray.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			jsonresult = jsonarray.toString();

		}
		// 向服务器传递信息
		flag = sendMdiainfo(linkstr, jsonresult);
		return flag;
	}

	private boolean sendUserPhotomsg() {
		boolean flag = false;
		String sendfilepath = "";
		String jsonrequest = "";
		// With no files, imgUrl is sent as an empty string.
		if(filelist.size()>0){
		 sendfilepath = server_dirlist.get(0);
		}
		SharedPreferences sre = mContext.getSharedPreferences(
				"USER_SETTING_INFOS", Context.MODE_PRIVATE);
		String userId = sre.getString("USER_USERID_INFOS", "");
		// 生成调用服务端接口的字符串
		try {
			JSONObject linkjsonObj = new JSONObject();
			linkjsonObj.put("userId", userId);
			linkjsonObj.put("imgUrl", sendfilepath);
			jsonrequest = linkjsonObj.toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 调用服务端接口
		Webservice web = new Webservice(mContext);
		boolean res = web.callFromweb("/gridapp/ws/user", "modifyPhoto",
				new String[] { "arg0" }, new String[] { jsonrequest });
		if (res) {
			String jsres = web.getJsonString();
			try {
				JSONObject job = new JSONObject(jsres);
				String result = job.getString("result");
				// Only a result of 1 stores the path locally under USER_IMGURL_INFOS; unparsable
				// replies are logged and count as failure.
				if (result.equals("1")) {
					sre.edit().putString("USER_IMGURL_INFOS", sendfilepath).commit();
					flag = true;
				} else {
					flag = false;
				}
			} catch (Exception e) {
				Log.i("reportEvent", web.toString());
			}
		}
		return flag;
	}

	/**
	 * 记录附件信息到服务器(处理事件)
	 * 
	 * @param linkstr
	 *            案件相关信息
	 * @param jsonstr
	 *            附件信息
	 * 
	 * @return 处理案件和附件信息上传成功与否
	 */
	private boolean sendMdiainfo(String linkstr, String jsonstr) {
		boolean result = false;
		Webservice web = new Webservice(mContext);
		boolean res = web.callFromweb("/gridapp/ws/voluntaryEvent",
				"uploadAccseeory", new String[] { "arg0", "arg1" },
				new String[] { linkstr, jsonstr });
		if (res) {
			String jsres = web.getJsonString();
			try {
				JSONObject job = new JSONObject(jsres);
				// Success is read from the boolean success field; a missing field or an unparsable
				// reply is logged and returns false.
				boolean code = job.getBoolean("success");
				if (code) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				Log.i("reportEvent", web.toString());
			}
		}
		return result;
	}
	
	
	/**
	 * 删除服务器上的附件信息
	 * 
	 * @param attachmentId
	 * 
	 * @return
	 */
	private boolean sendDelmsg(String attachmentId) {
		boolean result = false;
		String jsonrequest = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", attachmentId);
			jsonrequest = jsonObj.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Webservice web = new Webservice(mContext);
		boolean res = web.callFromweb("/grid/ws/accessoryLdt",
				"delete", new String[] { "arg0" },
				new String[] { jsonrequest });
		if (res) {
			String jsres = web.getJsonString();
			try {
				JSONObject job = new JSONObject(jsres);
				String code = job.getString("code");
				// The delete counts as done only when code is 0.
				if (code.equalsIgnoreCase("0")) {
					result = true;
				}
			} catch (Exception e) {
				Log.i("reportEvent", web.toString());
			}
		}
		return result;
	}
    
}
