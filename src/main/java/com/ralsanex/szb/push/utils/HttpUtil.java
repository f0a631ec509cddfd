/*
 * Sends HTTP requests with HttpURLConnection and reports the outcome through its nested
 * ConnectListener. Each sendGet and sendPost variant starts a new thread that calls request, which
 * logs and hands off to postRequest. postRequest sets timeouts and common headers, writes a form
 * or JSON body for POST, then calls onSuccess with the body on status 200 or onError with the
 * status and error body otherwise. upLoadFile builds a multipart body of form fields and one file
 * part on the caller's thread. Callbacks from the send methods run on the worker thread.
 */
package com.ralsanex.szb.push.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralsanex.szb.Constant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络连接类，用于发送和提交数据到服务器
 */
public class HttpUtil {
    /**
     * FORM and RAW pick a POST body's Content-Type; RAW sends application/json.
     */
    public static final int FORM=0;
    public static final int RAW=1;
    /**
     * Request kinds passed from the send methods to postRequest.
     */
    private static final int POST=2;
    private static final int GET=1;
    private static final String TAG=HttpUtil.class.getSimpleName();
    /**
     * Milliseconds, used only by postRequest; upLoadFile sets its own 5-second limits.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Encodes one form value (not a whole key=value&key=value string). An encoding failure
     * returns "", so the request still goes out with an empty value.
     */
    public static String encodeParam2Utf8(String param){
        String newParam = "";
        try{
            newParam = URLEncoder.encode(param, "utf-8");
        }catch(UnsupportedEncodingException e){
            Log.d(TAG,"参数格式化utf-8 异常:"+e.getMessage());
            e.printStackTrace();
        }
        return newParam;
    }

    /**
     * Line breaks are dropped, so a multi-line body comes back as one line; a null stream gives
     * "". Decoding uses the default charset.
     */
    private static String getResponse(InputStream is) throws IOException {
        StringBuilder builder = null;
        if(is!=null){
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            builder = new StringBuilder();
            String line;
            while ((line = reader.readLine())!= null){
                builder.append(line);
            }
            reader.close();
        }
        return builder!=null?builder.toString():"";
    }

    /**
     * Null maps to a generic network-error text, a message starting "failed to connect to" to a
     * no-connection text, and anything else to "".
     */
    private static String getUserToastMsg(String msg){
        String toast="";
        if(msg==null){
            toast="网络异常";
            return toast;
        }

        if(msg.startsWith("failed to connect to")){
            toast="当前无网络连接";
            return toast;
        }

        return toast;
    }

    /**
     * Blocks the calling thread; every send method calls it from a thread it starts.
     */
    private static void request(String url,int type,int paramType,String params,ConnectListener listener){
        Log.d(TAG,"url-->"+url);
        Log.d(TAG,"params-->"+params);
        postRequest(url,type,paramType,params,listener);

    }

    private static void postRequest(String url,int type,int paramType,String params,ConnectListener listener){
        HttpURLConnection conn = null;
        try{
            URL realUrl = new URL(url);
            conn = (HttpURLConnection)realUrl.openConnection();

            conn.setUseCaches(false);

            // 设置超时为15秒
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // 设置读数据超时30秒
            conn.setReadTimeout(READ_TIMEOUT);
            // 设置请求头信息
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            conn.setRequestProperty("X-Client-ID", Constant.APPID);
            conn.setRequestProperty("X-WVersion", Constant.getXWVersion());
            // Read at request time, so the header follows whatever Constant.authorization holds
            // when the thread runs; it is left out when empty.
            if (!TextUtils.isEmpty(Constant.authorization)) {
                conn.setRequestProperty("Authorization", Constant.authorization);
            }

            // Any other type leaves HttpURLConnection's default method, GET, with no body.
            if(type==POST){
                conn.setRequestMethod("POST");
                // 设置输出和输入流
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // 设置请求头的内容类型：json或表单
                if(paramType==HttpUtil.RAW){
                    conn.setRequestProperty("Content-Type", "application/json");
                }else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                // This length is the byte count of params in UTF-8, the charset it is written in.
                conn.setRequestProperty("Content-Length", String.valueOf(params.getBytes("UTF-8").length));

                // Closing the writer finishes the body before getResponseCode is asked for.
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));

                writer.write(params);
                writer.flush();
                writer.close();
            }else if(type == GET){
                conn.setRequestMethod("GET");
            }

            // Sends the request if not yet sent and blocks until a status line arrives or a
            // timeout throws.
            int code = conn.getResponseCode();

            // Only 200 counts as success; 201 or 204 go to onError with the error stream.
            if(HttpURLConnection.HTTP_OK == code){
                String response = getResponse(conn.getInputStream());
                listener.onSuccess(response);
                Log.e(TAG,"response-->"+response);

            }else{
                // getErrorStream can return null; getResponse turns that into "".
                listener.onError(code,getResponse(conn.getErrorStream()));
                Log.e(TAG,"code:"+code);

            }
        } catch (Exception e) {
                // Any exception, including one thrown by listener.onSuccess, is reported as code
                // 10000 with the exception message, which can be null; a throwing onSuccess thus
                // also triggers onError for the same request.
                listener.onError(10000,e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, releasing the connection after success, error status or
            // exception.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * request only logs params, so any query must already be in url.
     */
    public static void sendGet(final String url,final String params,final ConnectListener connectListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url,GET,FORM,params,connectListener);
            }
        }).start();
    }

    /**
     * paramType is FORM or RAW and sets the Content-Type; callbacks run on the new thread.
     */
    public static void sendPost(final String url,final int paramType,final String params,final ConnectListener connectListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url,POST,paramType,params,connectListener);
            }
        }).start();
    }

    /**
     * 发送POST请求，paramType默认为0.
     * @param url
     * @param params a form string key=value&key=value, its values already encoded (encodeParam2Utf8)
     */
    public static void sendPost(final String url, final String params){
        // Logged here on the caller's thread and again by request on the worker thread.
        Log.d(TAG,"url-->"+url);
        Log.d(TAG,"params-->"+params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both callbacks are empty, so the status and body are discarded.
                request(url,POST,FORM, params, new ConnectListener() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
            }
        }).start();
    }

    /**
     * Always a form-encoded body; use the paramType overload to send JSON.
     */
    public static void sendPost(final String url,final String params,final ConnectListener connectListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url,POST,FORM,params,connectListener);
            }
        }).start();
    }

    /**
     * Reads one byte at a time to end of stream, closes the stream and decodes with the default
     * charset; any exception returns null.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream  bo = new ByteArrayOutputStream();
            int i;
            while((i=is.read())!=-1){
                bo.write(i);
            }
            bo.close();
            is.close();
            byte[] result = bo.toByteArray();

            return new String(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
    /**
     * 上传文件到服务器
     * @param requestUrl 请求地址
     * @param authorization Authorization请求头
     * @param uploadFile 文件路径
     * @param listener 返回回调函数
     */
    public static void upLoadFile(String requestUrl,String authorization,String uploadFile, ConnectListener listener,HashMap<String,String> params) {
        // Runs and blocks on the calling thread, and params must be non-null. Parts are separated
        // by "--" plus the fixed boundary, each line ending in CRLF.
        String BOUNDARY = "*****"; // 边界标识
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";     // 内容类型
        try{
            File file = new File(uploadFile);

            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 允许输出输入
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置超时时间
            conn.setConnectTimeout(5*1000);
            conn.setReadTimeout(5*1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Authorization", authorization);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE
                    + "; boundary=" + BOUNDARY);
            String fileName = file.getName();
            StringBuilder sb = new StringBuilder();
            // One form-data part for each of params (the caller's op=upload among them).
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);

                sb.append("Content-Disposition: form-data; name=\"" + param.getKey() + "\""
                        + LINE_END);
                sb.append(LINE_END);
                sb.append(param.getValue());
                sb.append(LINE_END);
            }
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // Form fields are written as UTF-8 bytes before the file part header.
            os.write(sb.toString().getBytes("UTF-8"));
            sb.setLength(0);

            // 控制类型
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"filecontent\"; filename=\""
                    + fileName + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream" + LINE_END);
            sb.append(LINE_END);
            os.writeBytes(sb.toString());
            sb.setLength(0);
            // 输入文件流
            FileInputStream inStream = new FileInputStream(file);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
            // Copies the file in chunks of up to 1024 bytes until read returns -1.
            while ((length = dataInputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.writeBytes(LINE_END);
            os.flush();

            // 请求结束标志
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(PREFIX);
            sb.append(LINE_END);
            os.writeBytes(sb.toString());
            os.flush();
            inStream.close();
            int code = conn.getResponseCode();
            // On 200 the body is read with streamToString, which can yield null; any other status
            // logs the error body and reports code 100001 with a fixed message.
            if(code==HttpURLConnection.HTTP_OK){
                String response = streamToString(conn.getInputStream());
                listener.onSuccess(response);
            }else{
                String response = getResponse(conn.getErrorStream());
                Log.e(TAG,response);
                Log.e(TAG,"上传失败");
                listener.onError(100001,"上传失败");
            }
        } catch (IOException e) {
            // Only IOException is caught, reported as code 100002; other runtime exceptions reach
            // the caller.
            listener.onError(100002,e.toString());
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Inside HttpUtil this nested type shadows the package-level ConnectListener, so callers pass
     * HttpUtil.ConnectListener.
     */
    public interface ConnectListener {
        void onError(int code, String response);

        void onSuccess(String response);
    }
}
