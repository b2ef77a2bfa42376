/*
 * Connects a Cocos2d-x game to Android services through static entry points that either act at
 * once (preferences, device info, socket send and receive) or post messages to a handler. The
 * handler shows dialogs, notifications, the loading spinner and the web view, and turns HTTP
 * replies and sound requests into queued records. MainThreadRun pumps the socket thread, drains at
 * most one queued HTTP reply and one sound request per call, and sends a heartbeat every ten
 * seconds while the timer is on. The constructor must run first, because every other method reads
 * the activity, handler, socket thread and views it stores in static fields.
 */
package com.bf.wzmjtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bf.yueqingmj.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SysFunc {
	
	/**
	 * Type codes for the config helpers: nString stores values with putString and nInt with
	 * putInt.
	 */
	static final int nInt =1;
	static final int nString =0;
	
	/**
	 * Values of Message.what that MyHandler switches on; sendMessage posts the first four with a
	 * String array in obj.
	 */
	static final int LocalNotification = 0;
	static final int SysMessageBox = 1;
	static final int AddLoading = 2;
	static final int RemoveLoading = 3;
	/**
	 * Codes for GetInfoFormJava; they reuse 0 to 6 and are never compared with the message codes.
	 */
	static final int GetUniqueIdentifier = 0;
	static final int GetBundleIdentifierKey = 1;
	static final int GetBundleVersion = 2;
	static final int GetSystemVersion = 3;
	static final int GetScreenWidth = 4;
	static final int GetScreenHeight = 5;
	static final int MacAddress = 6;
	/**
	 * HttpReturn, WebViewAbout and SoundPlay are also message codes; they start at 7, above the
	 * four codes from 0 to 3, so no handler branch is shadowed.
	 */
	static final int Connect = 4;
	static final int Close = 5;
	static final int Send = 6;
	static final int HttpReturn = 7;
	static final int WebViewAbout = 8;
	static final int SoundPlay = 9;
	
	/**
	 * Values of the type argument of WebInvoke_toJava.
	 */
	static final int openURL = 1;
	static final int requestWebPage = 2;
	static final int cancelWebPage = 3;
	static final int refresh = 4;
	static final int downLoadURLToPng = 0;
	
	public static int nGameWidth;	//找到屏幕宽度赋给这个
	public static int nGameHeight;	//找到屏幕高度赋给这个
	static Cocos2dxActivity mActivity;
	static MyHandler Handler;
	static BaseThread m_BaseThread;
	static ProgressBar pb;
	static WebView m_WebView;
	/**
	 * The heartbeat timer state: m_bTimer switches it, and m_timeNow holds the time in
	 * milliseconds of the start or of the last heartbeat.
	 */
	static boolean m_bTimer = false;
	static long m_timeNow = 0;
	/**
	 * Text HTTP replies that the handler fills and MainThreadRun empties, oldest first.
	 */
	private static Vector<HttpMsg> vMsg = new Vector<HttpMsg>();
	static String sConName = "config";
	/**
	 * File names for pending image downloads, first in, first out; a downloaded image is saved
	 * under the oldest name. The queue is locked because WebInvoke_toJava adds to it on the
	 * caller's thread while the handler removes from it.
	 */
	public static Vector<String> v_PicName = new Vector<String>();
	
	private static Vector<SoundMsg> vSoundMsg = new Vector<SoundMsg>();
	static int webview_width;
	static int webview_height;
	/**
	 * Stores the activity, makes the handler on the calling thread's looper, hides the spinner and
	 * the web view, makes the socket thread and records the screen size in landscape terms.
	 */
	public SysFunc(Cocos2dxActivity Activity){
		mActivity = Activity;
		Handler = new MyHandler();
		pb = (ProgressBar)mActivity.findViewById(R.id.progressBar);
		pb.setVisibility(View.GONE);
		
		m_WebView = (WebView)mActivity.findViewById(R.id.game_webview);
		m_WebView.setVisibility(View.GONE);
		
		m_BaseThread = new BaseThread(mActivity, 0);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		nGameWidth = dm.widthPixels;
	    nGameHeight = dm.heightPixels;
	    
	    // Makes the width the longer side; for example 720x1280 becomes nGameWidth 1280 and
	    // nGameHeight 720, and a square screen keeps its values.
	    if (nGameHeight>=nGameWidth){
	    	nGameWidth = dm.heightPixels;
			nGameHeight = dm.widthPixels;
	    }
	}
	
	public native void Register();
	public native static void ButtonClickReturn(int id,int which);
	public native static void HttpReturn(String content,int result,String url);
	public native static void haveBytes(int nHaveBytes);
    static native void sendHeartBeat();
    
    /**
     * Runs every UI change that the static methods ask for, so they can be called from any thread.
     */
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == LocalNotification){
        		final String[] lpszMsg = (String[])msg.obj;
        		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
            	// Each notification uses id 1 in manager.notify, so a new one replaces the one
            	// shown before; tapping it opens the activity's class again.
            	Notification notification = new Notification(R.drawable.icon,"来自"+mActivity.getString(R.string.app_name)+"的消息",System.currentTimeMillis());
            	notification.setLatestEventInfo(mActivity, mActivity.getString(R.string.app_name), lpszMsg[0], PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, mActivity.getClass()), 0));  
    			notification.flags |= Notification.FLAG_AUTO_CANCEL;
    			notification.defaults |= Notification.DEFAULT_SOUND;
    			manager.notify(1, notification);  	 
            }else if(msg.what == SysMessageBox){
            	final String[] lpszMsg = (String[])msg.obj;
            	// The button string is split on "|" and the first three labels go to positive,
            	// neutral and negative in that order. For "OK|Cancel", OK reports 0 and Cancel
            	// reports 1 on the neutral slot; labels past the third are dropped, and lpszMsg[3]
            	// is the id passed back with the index.
            	final String[] buttons = (lpszMsg[2].split("\\|"));
            	int i =0;
            	
            	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity); 
            	// The dialog ignores the back key, so it closes only through one of its buttons.
            	builder.setCancelable(false);//屏蔽返回键
            	final int nBtNum = buttons.length;
            	if(i<nBtNum && buttons[i]!=null){
            		builder.setPositiveButton(buttons[i++], new DialogInterface.OnClickListener(){
            			public void onClick(DialogInterface dialog, int whichButton){  
            				ButtonClickReturn(Integer.parseInt(lpszMsg[3]),0);
            			}  
            		});  
            	}
            	if(i<nBtNum && buttons[i]!=null){
            		builder.setNeutralButton(buttons[i++], new DialogInterface.OnClickListener(){
            			public void onClick(DialogInterface dialog, int whichButton){  
            				ButtonClickReturn(Integer.parseInt(lpszMsg[3]),1);
            			}});
            	}
            	if(i<nBtNum && buttons[i]!=null){
            		builder.setNegativeButton(buttons[i++], new DialogInterface.OnClickListener(){
            			public void onClick(DialogInterface dialog, int whichButton){  
            				ButtonClickReturn(Integer.parseInt(lpszMsg[3]),2);
            			}});
            	}
            	builder.setTitle(lpszMsg[0]);
            	builder.setIcon(R.drawable.icon);
				builder.setMessage(lpszMsg[1]);
				builder.show(); 
            }else if(msg.what == AddLoading){
            	String str[] = (String[])msg.obj;
            	int pos_x = Integer.parseInt(str[0]);
            	int pos_y = Integer.parseInt(str[1]);
            	FrameLayout.LayoutParams lp;
            	if(Integer.parseInt(str[2])==0){
            		lp = new FrameLayout.LayoutParams(32,32);
            	}else{
            		lp = new FrameLayout.LayoutParams(32,32);
            	}	
            	// Centres the 32-pixel spinner on the given point; (100, 200) gives margins 84 and
            	// 184. A -1 in either coordinate centres it on the screen.
            	if(pos_x != -1 && pos_y != -1){
            		lp.gravity = Gravity.LEFT|Gravity.TOP;
            		lp.leftMargin = pos_x - 32/2;
            		lp.topMargin = pos_y - 32/2;
            	}else{
            		lp.gravity = Gravity.CENTER;
            	}
            	pb.setLayoutParams(lp);
            	pb.setVisibility(View.VISIBLE);
            }else if(msg.what == RemoveLoading){
            	pb.setVisibility(View.GONE);
            }
            else if(msg.what == WebViewAbout){
            	if(msg.arg1 == 1){//创建页面，下载
            		// Loads the page while the web view stays hidden behind a centred spinner; the
            		// view is shown only when progress reaches 100. Its size comes from
            		// webview_width and webview_height, which WebInvoke_toJava sets before it
            		// posts this message.
            		m_WebView.loadUrl((String)msg.obj);
            		AddLoadingView(-1,-1,0);
            		m_WebView.setWebChromeClient(new WebChromeClient(){
            			public void onProgressChanged(WebView view, int newProgress) {
            				super.onProgressChanged(view, newProgress);
            				Log.v("debug","newProgress="+newProgress);
            				//进度条100时显示页面
            				if (newProgress == 100) {
            					RemoveLoadingView();
            					m_WebView.setVisibility(View.VISIBLE);
            					return;
            				}
            			}
            		});
            		
            		ViewGroup.LayoutParams lp = m_WebView.getLayoutParams();
            		lp.width = webview_width;
            		lp.height = webview_height;
            		m_WebView.setLayoutParams(lp);
            	}else if(msg.arg1 == 2){//隐藏
            		m_WebView.setVisibility(View.GONE);
            	}else if(msg.arg1 == 3){//重新加载
            		m_WebView.reload();
            	}
            	
            }else if(msg.what == HttpReturn){
        		// arg1 of SUCCESS_PNG marks a binary image reply whose obj is a byte array; every other
        		// arg1 is a text reply whose value is passed on as the result code.
        		if(msg.arg1 == HttpFrame.SUCCESS_PNG){
        			try{
        				byte[] content = (byte[])msg.obj;
        				// The image is saved under the oldest queued name, with ".png" added when
        				// missing, so "head" becomes "head.png". The bitmap is recycled after
        				// writing.
        				Bitmap b_pic =BitmapFactory.decodeByteArray(content,0,content.length);  
            			synchronized(v_PicName){
            				if(v_PicName.size()>0){
            					String pic_name = v_PicName.elementAt(0);
        						if(pic_name.indexOf(".png") == -1){
        							pic_name += ".png";
        						}
        						v_PicName.remove(0);
        						savePic(b_pic, pic_name);
        						b_pic.recycle();
            				}
            			}
        			}catch(Exception e){e.printStackTrace();}
            	}else{
            		// A failed picture download takes its name off the queue too, so the next
            		// picture is not saved under it.
            		synchronized(v_PicName){
            			if(msg.arg2 == HttpFrame.GET_PNG && v_PicName.size()>0){
            				v_PicName.remove(0);
            			}
            		}
            		Log.v("debug", "HttpReturn handle:"+msg.obj);
            		String str = (String)msg.obj;
            		// A text reply arrives as "url|content" and is split at the first "|";
            		// "u|ok|1" gives the url "u" and the content "ok|1".
            		int con_start = str.indexOf("|");
            		String url = str.substring(0, con_start);
            		String content = str.substring(con_start+1, str.length());
            		HttpMsg m =	new HttpMsg();
            		m.result = msg.arg1;
            		m.url = url;
            		m.content = content;
            		// The reply is queued and not passed to native code here; MainThreadRun
            		// delivers it later through HttpReturn.
            		vMsg.addElement(m);
            	}
            }else if(msg.what == SoundPlay){
            	
            	SoundMsg sMsg = new SoundMsg();
            	sMsg.path = msg.obj.toString();
            	// arg1 of 1 means loop; the request waits in vSoundMsg until MainThreadRun plays
            	// it.
            	sMsg.isLoop = (msg.arg1 == 1?true:false);
            	vSoundMsg.addElement(sMsg);
            	
            }
        }
    }
    /**
     * A name that contains "sdcard" after its first character is opened as a path, so
     * "/sdcard/a.png" (index 1) is written there. Any other name, "sdcard/a.png" included (index
     * 0), becomes a private file of the app through openFileOutput. PNG is lossless, so the
     * quality value 90 does not change the output.
     */
    public void savePic(Bitmap b,String strFileName) {  
	    FileOutputStream fos = null;  
	    try {  
	    	if(strFileName.indexOf("sdcard") > 0){
	    		fos = new FileOutputStream(strFileName);  
	    		if (null != fos) {  
	    			b.compress(Bitmap.CompressFormat.PNG, 90, fos);  
	    			fos.flush();  
	    			fos.close();  
	    		}  
	    	}else{
	    		fos = mActivity.openFileOutput(strFileName, Context.MODE_PRIVATE);
	    		 if (null != fos) {  
	 				b.compress(Bitmap.CompressFormat.PNG, 90, fos);  
	 				fos.flush();  
	 				fos.close();  
	 			}
	    	}    		
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {
	    	// Closes the file when compress or flush failed; closing it again is harmless.
	    	try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
	    }  
	} 
    /**
     * Packs the position and style as strings; the AddLoading branch parses them back on the
     * handler's thread.
     */
    static void AddLoadingView(int pos_x,int pos_y,int style){
    	String[] str = new String[3];
    	str[0] = String.valueOf(pos_x);
    	str[1] = String.valueOf(pos_y);
    	str[2] = String.valueOf(style);
    	sendMessage(AddLoading,str);
    }
    static void RemoveLoadingView(){
    	sendMessage(RemoveLoading,null);
    }
    /**
     * Returns the model name with all spaces removed, so "AB 12" becomes "AB12".
     */
    static String GetDeviceName(){
    	String strDeviceName = android.os.Build.MODEL; //手机型号		
    	strDeviceName = strDeviceName .replace(" ", "");
    	return strDeviceName;
    }
    static void HttpPost(String url,String content){
    	// The handler goes to HttpFrame so that the reply comes back as a message on the handler's
    	// thread.
    	HttpFrame httpFrame = new HttpFrame(mActivity,url,content,HttpFrame.POST,Handler);
    	httpFrame.startService();
    }
    static void HttpGet(String url){
    	HttpFrame httpFrame = new HttpFrame(mActivity,url,HttpFrame.GET,Handler);
    	httpFrame.startService();
    }
    /**
     * Returns null when no socket thread exists; otherwise it reads through the thread's Recv.
     */
    public static byte[] Recv(int nBufLength){
    	if(m_BaseThread != null){
    		return m_BaseThread.Recv(nBufLength);
    	}
		return null;
    }
    /**
     * Hands the whole array to the socket thread.
     */
    public static int Send(byte[]lpBuf, int nBufLength){
    	if(m_BaseThread != null){
    		m_BaseThread.SendMsg(lpBuf);
    	}
    	// Reports the whole buffer length as sent even when there is no socket thread; nBufLength
    	// is not used.
    	return lpBuf!=null?lpBuf.length:0;
    }
    /**
     * The interval is fixed at ten seconds in MainThreadRun; n_Time and n_ID do not change it.
     */
    static void operateTimer(boolean bOpen,int n_Time){
    	StartTimerTask(bOpen,n_Time,0);
    }
    static void StartTimerTask(boolean bOpen,int n_Time,int n_ID){
    	if(bOpen){
			m_bTimer = true;
			Date  dt  =  new   Date(); 
			// Stores the start time, so the first heartbeat comes more than ten seconds after the
			// timer is switched on.
			m_timeNow = dt.getTime();
		}else{
			m_bTimer = false;
		}
    }
    /**
     * Sets host and port before the socket is made; the service thread starts only if CreatSocket
     * succeeds, and false leaves it stopped.
     */
    static boolean Connect(short usPort,String lpszHost){
    	m_BaseThread.setIPAndPort(lpszHost, usPort);
		if(m_BaseThread.CreatSocket()){
    		m_BaseThread.StartService();    		
    		return true;
    	}
    	return false;
    }
    static void Close(){
    	m_BaseThread.StopService();
    }
    /**
     * Wraps the text in a one-element array for the LocalNotification branch.
     */
    static void LocalNotification(String lpszMsg){
    	String[] strLocalNotification = new String[1];
    	strLocalNotification[0] = lpszMsg;
    	Log.v("debug","LocalNotification"+lpszMsg);
    	sendMessage(LocalNotification,strLocalNotification);
    }
    /**
     * Array order is what the SysMessageBox branch reads: title, message, button string joined by
     * "|", and the id for ButtonClickReturn.
     */
    static void SysMessageBox(String lpszTitle,String lpszMsg,String button,int id){
    	String[] str = new String[4];
    	str[0] = lpszTitle;
    	str[1] = lpszMsg;
    	str[2] = button;
    	str[3] = String.valueOf(id);
    	sendMessage(SysMessageBox,str);
    }
	/**
	 * Every Save, Load and Remove helper works on the single preferences file named by sConName.
	 */
	static void SaveStringData(String lpszKey,String lpszData){

    	WriteConfig(lpszKey,lpszData,nString);
    }
    static String LoadStringData(String lpszKey){
    	return Readconfig(lpszKey,nString);
    }
    static void SaveIntData(String lpszKey,int nData){
    	WriteConfig(lpszKey,String.valueOf(nData),nInt);
    }
    static int LoadIntData(String lpszKey){
		// Gives 0 both for a missing key, which Readconfig returns as "0", and for any value that
		// fails to parse.
		int nReturn = 0;
		try{
			String strData = Readconfig(lpszKey,nInt);
			nReturn = Integer.parseInt(strData);
		}catch(Exception e){
			nReturn = 0;
		}		
    	return nReturn;
    }
    static void RemoveData(String lpszKey){
    	RemoveConfig(lpszKey);
    }
    static String GB_18030_2000ToUTF_8(String lpszStr){
    	return Recode(lpszStr, "GB18030", "UTF-8");
    }
    static String UTF_8ToGB_18030_2000(String lpszStr){
    	return Recode(lpszStr, "UTF-8", "GB18030");
    }
    /**
     * Text crosses JNI as raw bytes, one byte in each char (ISO-8859-1), in and out.
     */
    private static String Recode(String lpszStr, String from, String to){
    	// Each char holds one raw byte, and ISO-8859-1 maps the 256 byte values one to one. The
    	// bytes are unpacked, decoded in the source charset, encoded in the target and packed
    	// again, so a two-byte GB18030 Chinese character comes out as its three UTF-8 bytes. Bytes
    	// that fail to decode become replacement characters.
    	Charset raw = Charset.forName("ISO-8859-1");
    	return new String(new String(lpszStr.getBytes(raw), Charset.forName(from)).getBytes(Charset.forName(to)), raw);
    }
    static int[] GetCurCalendar(){
    	Calendar calendar = Calendar.getInstance();
    	int mYear = calendar.get(Calendar.YEAR);
    	// Calendar months start at 0, so 1 is added to make January 1. The array order is year,
    	// month, day, hour, minute, second, with the hour on a 24-hour clock.
    	int mMonth = calendar.get(Calendar.MONTH) + 1;
    	int mDay = calendar.get(Calendar.DAY_OF_MONTH);
    	int mHour = calendar.get(Calendar.HOUR_OF_DAY);
    	int mMinute = calendar.get(Calendar.MINUTE);
    	int mSecond = calendar.get(Calendar.SECOND);
    	
    	int[] data = {mYear,mMonth,mDay,mHour,mMinute,mSecond};
    	return data;
    }
    
    private static void sendMessage(int ID,String[] lpszMsg){
    	Message msg = new Message();
    	msg.what = ID;
    	// Without an array, obj stays null; the RemoveLoading branch does not read it.
    	if(lpszMsg != null){
    		msg.obj = lpszMsg;
    	}
    	Handler.sendMessage(msg); 	
    }
    public static void WriteConfig(String label,String value,int type){
    	try{
			SharedPreferences preferences = mActivity.getSharedPreferences(sConName, Context.MODE_PRIVATE);
			int num=0;
			SharedPreferences.Editor ed = preferences.edit();
	
			// Nothing is written for a null or empty label or a null value. For nInt, a value that
			// does not parse is skipped, yet commit still runs.
			if(label!=null && label.length()>0 && value!=null)
			{
				if (type == nString)
				{
					  ed.putString(label, value);  
				 }
				else if (type == nInt) 
				{
					try
					{
						  num =  Integer.parseInt(value);		
						  ed.putInt(label, num);  
					 }
					 catch (Exception e) {
						e.printStackTrace();
					}			
				} 
				ed.commit();  
			}
    	}catch(Exception ex){
			ex.printStackTrace();
		}
    	
    }
    
    public static void RemoveConfig(String label){
    	try{
    	    SharedPreferences preferences = mActivity.getSharedPreferences(sConName, Context.MODE_PRIVATE);
    	    SharedPreferences.Editor ed = preferences.edit();
    	    // A null or empty label leaves the file unchanged.
    	    if(label != null){
    		    if(label.length()>0)
    		    {
    			   ed.remove(label);
    			   ed.commit();
    		    }
    	    }
	    }catch(Exception ex){
			ex.printStackTrace();
	    }	
    }

	/**
	 * A missing key gives "" for nString and "0" for nInt, and any other type gives "". A null
	 * preferences object gives the same defaults.
	 */
	public static String Readconfig(String label,int type){
			SharedPreferences preferences = null;
			try{
				preferences = mActivity.getSharedPreferences(sConName, Context.MODE_PRIVATE);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			if(type == nString)
			{
				if(preferences == null) return "";
				return preferences.contains(label)?preferences.getString(label, ""):"";
			}
			else if(type == nInt)
			{
				if(preferences == null) return "0";
				return preferences.contains(label)?String.valueOf(preferences.getInt(label, 0)):"0";
			}
			else
				return "";
	}
	public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // With Wi-Fi off there may be no connection info or no address; that gives "".
        String mac = info == null ? null : info.getMacAddress();
       return mac == null ? "" : mac.replace(":", "");
 }
	public static String GetInfoFormJava(int type){
		String strInfo = null;
		// The telephony device id comes first; if it is null or empty, the ANDROID_ID setting is
		// used.
		if(type == GetUniqueIdentifier){
			TelephonyManager tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			strInfo = tm.getDeviceId();
			if(strInfo == null || strInfo.length() <=0 ){
				strInfo =  android.provider.Settings.Secure.getString(mActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}		
			Log.v("debug", "GetUnique :="+strInfo);
		}else if(type == GetBundleIdentifierKey){
			strInfo = mActivity.getPackageName();
		}
		 else if(type == GetBundleVersion){
			 // "1" stays as the version when the package lookup throws.
			 strInfo = "1";
			 try{
				 strInfo = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode); 
			 }catch(Exception ex){
				 
			 }
		 }else if(type == GetSystemVersion){
			 strInfo = Build.VERSION.SDK;
		 }else if(type == GetScreenWidth){
			 strInfo = String.valueOf(nGameWidth);
		 }else if(type == GetScreenHeight){
			 strInfo = String.valueOf(nGameHeight);
		 }
		 else if(type == MacAddress){
			 strInfo = getLocalMacAddress();
		 }
		// A type with no branch returns null.
		return strInfo;
	}
    // type:0为下载图片，1为使用浏览器打开网页,2为web页面，加载一个活动窗口,3为隐藏web页面,4为重新加载
	public static void WebInvoke_toJava(String url,String name_path,int width,int height,int type) {

		// Only the three web view cases send this message; the download and browser cases do not
		// use it.
		Message msg = new Message();
		switch (type) {
		case downLoadURLToPng:
			// The name is queued before the download starts, so it is in the queue before the
			// reply can reach the handler, which uses the oldest name.
			synchronized(v_PicName){
				v_PicName.add(name_path);
			}
			HttpFrame httpFrame = new HttpFrame(mActivity,url,HttpFrame.GET_PNG,Handler);
	    	httpFrame.startService();
			break;
		case openURL:
			Log.v("debug", "url="+url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
			mActivity.startActivity(intent);
			break;
		case requestWebPage:
			msg.what = WebViewAbout;
			msg.arg1 = 1;
			msg.obj = url;
			// The size is stored before the message is posted, because the handler reads these
			// fields when it sizes the web view.
			webview_width = width;
			webview_height = height;
			
			Handler.sendMessage(msg);
			break;
		case cancelWebPage:
			msg.what = WebViewAbout;
			msg.arg1 = 2;
			Handler.sendMessage(msg);
			
			break;
		case refresh:
			msg.what = WebViewAbout;
			msg.arg1 = 3;
			Handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	public static void AddSoundMsg(String path,boolean isLoop){
		Message msg = new Message();
    	msg.what = SoundPlay;
    	msg.arg1 = (isLoop?1:0);
		msg.obj = path;
		// The request reaches the handler after a delay of 100 milliseconds.
		Handler.sendMessageDelayed(msg, 100);
	}
	
    /**
     * Each call first pumps the socket thread, then delivers at most one HTTP reply and plays at
     * most one sound, so a backlog drains over later calls.
     */
    public static void MainThreadRun(){
		if(m_BaseThread != null){
    		m_BaseThread.MainThreadRun();
    	}
		if(vMsg.size() > 0){
			HttpMsg m = vMsg.firstElement();
			vMsg.removeElementAt(0);
			HttpReturn(m.content, m.result, m.url);
		}
		if(vSoundMsg.size() > 0){
			SoundMsg s = vSoundMsg.firstElement();
			vSoundMsg.removeElementAt(0);
			Cocos2dxActivity.soundPlayer.playEffect(s.path, s.isLoop);
		}
		
		if(m_bTimer){
			Date  dt  =  new   Date(); 
			long timeCur = dt.getTime();
			long delta = timeCur - m_timeNow;
			// With the timer started at t, a call at t+9000 does nothing, and a call at t+10001
			// sends a heartbeat and sets m_timeNow to its own time.
			if(delta > 10000){
				 sendHeartBeat();
				 m_timeNow = timeCur;
			}
		}
    }
	 /**
	  * One queued text reply: the HttpFrame result code, the url before the first "|" and the
	  * content after it.
	  */
	 class HttpMsg {
	    	int result=0;
	    	String url = "";
	    	String content = "";
	 }
	 /**
	  * One queued sound request: the path given to playEffect and whether it loops.
	  */
	 class SoundMsg{
		 String path = "";
		 boolean isLoop = false;
	 }
}
