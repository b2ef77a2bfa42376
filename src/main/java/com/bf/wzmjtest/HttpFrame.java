/*
 * Performs one HTTP request on a background thread and reports its outcome to an Android Handler
 * as a Message. startService runs run() on a new thread, which sends a failure straight away when
 * no network is active. Otherwise it may set JVM proxy properties and then picks a path by type:
 * GET and GET_PNG go through httpGet, and every other value goes through httpPost. httpGet tries
 * HttpURLConnection first and, on any exception or non-200 status, retries once through Apache
 * HttpClient. Text replies go out as "url|body" strings and picture replies as raw byte arrays.
 */
package com.bf.wzmjtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Each instance describes a single request: the constructors and setters fill the fields before
 * startService, and the worker thread only reads them.
 */
public class HttpFrame implements Runnable {
    Cocos2dxActivity activity;
    Handler handle;
    Properties systemProperties = null;
    /**
     * Charset for decoding text replies in httpGet; httpPost always decodes with UTF-8.
     */
    String code = "UTF-8";
	String url_path = "";
	/**
	 * Request body, read only by httpPost.
	 */
	String url_params="";
	int type;
	/**
	 * GET and GET_PNG are both fetched with an HTTP GET and differ only in how the reply is
	 * packaged; POST or any unknown value is sent through httpPost.
	 */
	final static int GET = 1;
	final static int POST = 2;
	final static int GET_PNG = 3;
	/**
	 * Result codes placed in msg.arg1.
	 */
	final static int SUCCESS = 0;
	final static int SUCCESS_PNG = 2;
	final static int FAILED = 1;
	public HttpFrame(Cocos2dxActivity act,String url,int type,Handler handle){
		this.activity = act;
		this.url_path = url;
		this.handle = handle;
		this.setType(type);
	}

	/**
	 * Without a type argument, the request defaults to a plain text GET.
	 */
	public HttpFrame(Cocos2dxActivity act,String url,Handler handle){
		this.activity = act;
		this.url_path = url;
		this.handle = handle;
		this.type = GET;
	}
	
	public HttpFrame(Cocos2dxActivity act,String url,String params,int type,Handler handle){
		this.activity = act;
		this.url_path = url;
		this.url_params = params;
		this.handle = handle;
		this.setType(type);
	}

	public void setType(int type){
		this.type = type;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
    /**
     * Returns this so calls can be chained; each call starts another thread that runs the same
     * request again.
     */
    public HttpFrame startService() {
        new Thread(this).start();
        return this;
    }
    
    /**
     * client picks the transport: GET uses HttpURLConnection, while the POST branch uses
     * DefaultHttpClient but still issues an HTTP GET. Only the GET branch falls back to the other
     * one, so there are at most two attempts.
     */
    private void httpGet(int client) {
    	Message msg = new Message();
    	msg.what = SysFunc.HttpReturn;
    	// arg2 carries the request type so a failed picture download can be told apart.
    	msg.arg2 = this.type;
    	if(client == GET){
	    	BufferedInputStream bis = null;
	        try {
	        	URL url = new URL(url_path);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setDoOutput(false);
	            conn.setDoInput(true);
	            conn.setUseCaches(false);
	            conn.setRequestMethod("GET");
	            conn.setConnectTimeout(20000);
	            conn.setReadTimeout(20000);
	            // setFollowRedirects is static, so it changes the default for every
	            // HttpURLConnection in the process, not just this one.
	            HttpURLConnection.setFollowRedirects(false);
	            int response_code = 0;
	            try{
	            	// If reading the status fails, for example after the 20-second timeout, the
	            	// code disconnects and falls back to the HttpClient branch.
	            	response_code = conn.getResponseCode();
	            }catch(Exception e){
            		conn.disconnect();
            		httpGet(POST);
            		e.printStackTrace();
            		return;
	            }
	            if(response_code == HttpURLConnection.HTTP_OK){
		            InputStream inputStream = conn.getInputStream();
	        		bis = new BufferedInputStream(inputStream);      	
	            	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	            	Log.v("debug","len="+bis.available());
	            	// The buffer is sized to what is already available, with a floor of 1024: 300
	            	// available bytes give a 1024-byte buffer, and 5000 give 5000.
	            	byte[] buf = new byte[Math.max(bis.available(), 1024)];  
	            	int len = -1;  
	            	while ((len = bis.read(buf)) > 0) {  
	            		baos.write(buf, 0, len);
	            	}
	            	byte[] rawBytes = baos.toByteArray();
	            	baos.close();
	            	bis.close(); 
	            	// For a URL u and a trimmed body "ok", a text request sends obj "u|ok", so the
	            	// receiver can match the reply to its request.
	            	if(this.type == HttpFrame.GET_PNG){
	            		msg.obj = rawBytes;
		            	msg.arg1 = HttpFrame.SUCCESS_PNG;
	            	}else{
	            		String ret = new String(rawBytes,this.code).trim();
	            		StringBuffer sb = new StringBuffer();
	    	    		sb.append(url_path);
	    	    		sb.append("|");
	    	    		sb.append(ret);
	    	    		msg.obj = sb.toString();
	    	    		msg.arg1 = HttpFrame.SUCCESS;
	            	}
	            	handle.sendMessage(msg);
	            }else{
	            	// Any status other than 200 is retried through the HttpClient branch, which
	            	// sends the final message.
	            	conn.disconnect();
	            	httpGet(POST);
            		return;
	            }
	        }catch (Exception e) {  
	        	// bis is still null if the failure came before the body was opened, which is why
	        	// the finally block checks it.
	        	httpGet(POST);
            	e.printStackTrace();
	        }finally{   
	            try {
	                if (bis != null){
	                	bis.close();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
    	}else if(client == POST){
    		 HttpClient httpClient = new DefaultHttpClient();// 创建一个HttpClient对象
    		 try{
    		 	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
    		 	HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
    		 	HttpGet httpRequest = new HttpGet(url_path);// 创建一个HttpGet对象。设置请求的URL
	            HttpResponse httpResponse = httpClient.execute(httpRequest);// 发送请求并等待响应,执行GET,即发送请求
	            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 等待状态码为200，正确响应
	                // 若响应成功，获取响应消息实体
	                HttpEntity entity = httpResponse.getEntity();// 获取响应内容.输入流
	                InputStream is = entity.getContent();
	                // 生成BufferedInputStream对象
	                BufferedInputStream bis1 = new BufferedInputStream(is);
	                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
					int read_len = -1;
					// Reads one byte at a time until end of stream, so the whole body ends up in
					// byteBuffer.
					while ((read_len = bis1.read()) != -1) {
						byteBuffer.write(read_len);
	                }
					byte[] bytes = byteBuffer.toByteArray();// 得到响应流字节数组
					bis1.read(bytes);// 读响应流_读
					if(this.type == HttpFrame.GET_PNG){
						msg.obj = bytes;
				    	msg.arg1 = HttpFrame.SUCCESS_PNG;
					}else{
						String ret = new String(bytes,code).trim();
						StringBuffer sb = new StringBuffer();
						sb.append(this.url_path);
						sb.append("|");
						sb.append(ret);
				    	msg.obj = sb.toString();
				    	msg.arg1 = HttpFrame.SUCCESS;
					}
					byteBuffer.close();// 关闭流
					bis1.close();
					is.close();
	            }else{
	            	// No retry here, so a non-200 status from this second attempt is reported as
	            	// FAILED.
	            	msg.obj = url_path + "|读取异常";
	            	msg.arg1 = HttpFrame.FAILED;
	            }
    		 }catch (Exception e) {
    			e.printStackTrace();
				StringBuffer sb = new StringBuffer();
				sb.append(url_path);
				sb.append("|");
				sb.append("读取异常");
				msg.obj = sb.toString();
				msg.arg1 = HttpFrame.FAILED;
	         }finally{
	        	// The message is sent here on every outcome of this branch.
	        	this.handle.sendMessage(msg);
	        	// Shutdown runs after the message is sent and releases the client's connections
	        	// whether or not the request succeeded.
	        	httpClient.getConnectionManager().shutdown();
	         }
    	}
    }
    
    
    /**
     * Writes url_params as the request body, then reads the reply from the input stream, or from
     * the error stream on a non-200 status.
     */
    private void httpPost(){
    	Message msg = new Message();
    	msg.what = SysFunc.HttpReturn;
    	HttpURLConnection conn = null;
    	try {
			Log.v("debug","strUrl = "+url_path);
			Log.v("debug","parameter = "+url_params);
			URL realURL = new URL(url_path);//创建URL  
			conn = (HttpURLConnection)realURL.openConnection();//生成连接到urL的  
			conn.setDoOutput(true);
			conn.setUseCaches(false);  
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestMethod("POST");//使用post提交方式
			conn.getOutputStream().write(url_params.getBytes());
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
			InputStream is = null;//接收服务器返回的数据
			int responseCode = conn.getResponseCode();
			Log.v("debug","getResponseCode = "+responseCode);
			if (responseCode != HttpURLConnection.HTTP_OK) {    //服务器返回的状     态 
				is = conn.getErrorStream();    
			} else {     
				is = conn.getInputStream();
			}
			// available() may be 0 here, so the array starts empty and grows inside the loop.
			byte[] b = new byte[is.available()];
	    	int temp = -1,len=0;
			while((temp=is.read())!=(-1)){
				if (len == b.length) {
					// The array doubles when full, with a minimum of 1024: length 0 grows to 1024,
					// and 1024 filled grows to 2048. len counts the bytes actually stored.
					b = Arrays.copyOf(b, Math.max(1024, b.length * 2));
				}
				b[len]=(byte)temp;
				len++;
			}
			String ret=null;
			Log.v("debug","count="+len);
			// Only the first len bytes are decoded, so unused capacity left by growth is ignored.
			ret=new String(b,0,len,"UTF-8");//获取返回的文字，编码为UTF-8
			Log.v("debug","ret="+ret);
			is.close();
			conn.disconnect();//断开连接
			// The body is read for any status but is only forwarded on 200.
			if(responseCode == HttpURLConnection.HTTP_OK){
				StringBuffer sb = new StringBuffer();
		    	sb.append(url_path);
		    	sb.append("|");
		    	sb.append(ret);
		    	msg.obj = sb.toString();
				msg.arg1 = HttpFrame.SUCCESS;
			}else{
				msg.obj = url_path + "|读取异常";
				msg.arg1 = HttpFrame.FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(conn != null) conn.disconnect();
			msg.obj = url_path + "|读取异常";
			msg.arg1 = HttpFrame.FAILED;
		}
    	this.handle.sendMessage(msg);
    }

	@Override
	public void run() {
		// With an empty URL or no handler, the thread ends without sending any message.
		if (url_path.length() > 0 && handle != null) {
			
			boolean netStatus = false;
            ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing active network counts as offline.
            if (cwjManager != null && cwjManager.getActiveNetworkInfo() != null)
                netStatus = cwjManager.getActiveNetworkInfo().isAvailable();
           	if(!netStatus){
           		Message msg = new Message();
				Log.v("debug","网络未打开");

				StringBuffer sb = new StringBuffer();
	    		sb.append(url_path);
	    		sb.append("|");
	    		sb.append("网络未打开");
	    		// Every result of this class uses what = SysFunc.HttpReturn, and arg1 holds SUCCESS,
	    		// SUCCESS_PNG or FAILED.
	    		msg.what = SysFunc.HttpReturn;
	    		msg.arg2 = type;
	    		msg.obj = sb.toString();
				msg.arg1 = HttpFrame.FAILED;
				this.handle.sendMessage(msg);
           	}else{
           		// The proxy properties must be in place before the request so the connection uses
           		// them. They are removed afterwards because system properties are shared by the
           		// whole process.
           		boolean isWAP = checkApnForProxy();
           		if(type == GET || type == GET_PNG){
           			httpGet(GET);
           		}else{
           			httpPost();
           		}
				if(isWAP){
	                 //Restore default Proxy settings
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
	            }
           	}
		}
	}
	
    /**
     * Only when Wi-Fi is disabled and a non-empty default proxy host exists does this report true
     * and set the proxy properties.
     */
    private boolean checkApnForProxy(){
    	boolean isWAP = false;
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
			String proxyAddress = android.net.Proxy.getDefaultHost(); 
			if(proxyAddress!=null && !"".equals(proxyAddress)){//如果是WAP接入方式，需要设置代理
				isWAP = true;
			}
		}
		//如果代理IP不为空，且非wifi连接，把代理IP和端口设置到系统里
		if(isWAP){
			//Set up Proxy if WAP
			System.getProperties().setProperty("http.proxyHost", android.net.Proxy.getDefaultHost());
			// System properties hold strings, so the port number is converted first.
			System.getProperties().setProperty("http.proxyPort", String.valueOf(android.net.Proxy.getDefaultPort()));
		}
		return isWAP;
    }
}
