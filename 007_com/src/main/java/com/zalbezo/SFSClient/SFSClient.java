/*
 * Sends files to an HTTP upload endpoint as multipart POST requests and returns the response body
 * as text. A cached instance from create holds one HttpClient and one HttpPost that its uploads
 * reuse. Each upload first rewrites the signing headers, then sets a new multipart body with a
 * moduleandkey text field plus the file parts, executes the post and reads the reply as UTF-8.
 * Uploads accept a byte array, a stream, a single File or a map of part names to Files; the
 * single-File form wraps its file in a map.
 */
package com.zalbezo.SFSClient;

import com.mobile.common.contants.Contants;
import com.mobile.common.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * @fun 图片上传
 * @Des  提供InputStream和File和Byte类型的上传
 */
public class SFSClient {

    /**
     * Instance handed out by create; it is replaced whenever a call passes a different username or
     * userkey.
     */
    private static SFSClient sfsClient=null;

    private String                  username;

    private String                  userkey;

    CloseableHttpClient             httpclient   = null;

    /**
     * One request object whose headers and body each upload overwrites, which is why the upload
     * methods are synchronized.
     */
    HttpPost                        httppost     = null;


    private SFSClient() {
    }


    private  SFSClient(String username, String userkey){
        this.username = username;
        this.userkey = userkey;
        httpclient = HttpClients.createDefault();
        httppost = new HttpPost(Contants.SFS_SERVERURL);

    }

    private  SFSClient(String username, String userkey,String uploadUrl){
        this.username = username;
        this.userkey = userkey;
        httppost = new HttpPost(uploadUrl);
    }


    /**
     * Returns the cached client when both credentials match, compared null-safely with
     * Objects.equals; otherwise it builds and caches a new one. For example, create(a,k) twice
     * returns the same object, while a later create(a,k2) replaces it.
     */
    public static synchronized SFSClient create(String username, String userkey){
        if(sfsClient==null || !Objects.equals(username, sfsClient.username) || !Objects.equals(userkey, sfsClient.userkey)){
            sfsClient= new SFSClient(username,userkey);
        }

        return sfsClient;
    }

    public synchronized String upload(String name,byte[] b , String filename,String moduleandkey)throws Exception {

        // Headers are set first, so each request carries a fresh nonce and signature before its
        // body is attached.
        this.setHttpPostHeader();

        // A null moduleandkey is sent as an empty text field, so the text part always has a value.
        moduleandkey = moduleandkey == null ? "":moduleandkey;

        String result="";

        try {
            // This empty-input exception is caught by the generic catch below and rethrown with
            // the same message.
            if(b==null || b.length==0){
                throw new Exception("上传附件不存在");
            }
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.addTextBody("moduleandkey", moduleandkey);
            // The part takes the caller's field name and filename, with multipart/form-data as its
            // declared content type.
            multipartEntityBuilder.addBinaryBody(name, b, ContentType.MULTIPART_FORM_DATA, filename);
            HttpEntity reqEntity = multipartEntityBuilder.build();
            httppost.setEntity(reqEntity);

            CloseableHttpResponse response = httpclient.execute(httppost);
            try {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    // The result stays "" when the response has no entity.
                    result=EntityUtils.toString(resEntity,"UTF-8");
                }
                // Consuming the entity and closing the response in finally frees the connection
                // for the shared client's next request.
                EntityUtils.consume(resEntity);
            } finally {
                response.close();
            }
        } catch (ClientProtocolException e) {
            // The two specific catches come before the generic one, so protocol and connection
            // failures get their own messages.
            e.printStackTrace();
            throw new Exception("请求不符合HTTP协议"+e.getMessage());
        }catch (HttpHostConnectException e){
            e.printStackTrace();
            throw new Exception("连接文件服务应用失败，请检查网络");
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
        return result;
    }

    public synchronized String upload(String name,InputStream stream , String filename,String moduleandkey)throws Exception {

        this.setHttpPostHeader();

        moduleandkey = moduleandkey == null ? "":moduleandkey;

        String result="";

        try {
            // Only null is rejected here; the stream is read by the client during execute.
            if(stream==null ){
                throw new Exception("上传附件不存在");
            }
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.addTextBody("moduleandkey", moduleandkey);
            multipartEntityBuilder.addBinaryBody(name, stream, ContentType.MULTIPART_FORM_DATA, filename);
            HttpEntity reqEntity = multipartEntityBuilder.build();
            httppost.setEntity(reqEntity);

            CloseableHttpResponse response = httpclient.execute(httppost);
            try {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    result=EntityUtils.toString(resEntity,"UTF-8");
                }
                EntityUtils.consume(resEntity);
            } finally {
                response.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new Exception("请求不符合HTTP协议"+e.getMessage());
        }catch (HttpHostConnectException e){
            e.printStackTrace();
            throw new Exception("连接文件服务应用失败，请检查网络");
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }


        return result;
    }

    /**
     * This overload is not synchronized itself; the locking happens in the map overload it calls.
     */
    public String upload(String name,File file,String moduleandkey)throws Exception{

        Map<String,File> map =new HashMap<String,File>();
        map.put(name,file);
        return upload(map,moduleandkey);
    }

    /**
     * Each map entry becomes one binary part named by its key, with the file's own name as
     * filename. Only IOException and its subclasses are rewrapped here, so the empty-map
     * exception, or a NullPointerException from a null map, propagates unchanged.
     */
    public synchronized String upload(Map<String,File> map,String moduleandkey)throws Exception{


        this.setHttpPostHeader();

        moduleandkey = moduleandkey == null ? "":moduleandkey;

        String result="";

        try {

            if(map.isEmpty()){
                throw new Exception("上传附件不存在");
            }

            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.addTextBody("moduleandkey", moduleandkey);

            for(Map.Entry<String, File> entry : map.entrySet()){
                multipartEntityBuilder.addBinaryBody(entry.getKey(), entry.getValue());
            }

            HttpEntity reqEntity = multipartEntityBuilder.build();
            httppost.setEntity(reqEntity);

            CloseableHttpResponse response = httpclient.execute(httppost);
            try {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    result=EntityUtils.toString(resEntity,"UTF-8");
                }
                EntityUtils.consume(resEntity);
            } finally {
                response.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new Exception("请求不符合HTTP协议"+e.getMessage());
        }catch (HttpHostConnectException e){
            e.printStackTrace();
            throw new Exception("连接文件服务应用失败，请检查网络");
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }

        return result;

    }

    /**
     * Sets username, userkey and a new 16-character nonce as headers, then signs them: the three
     * strings are sorted, joined and MD5-hashed into the sign header.
     */
    private  void setHttpPostHeader(){

        String noncestr = createNoncestr();

        httppost.setHeader("username",username);

        httppost.setHeader("userkey" , userkey);

        httppost.setHeader("noncestr" , noncestr);

        String[] sortStrSource = new String[] { username, userkey,    noncestr };

        // Sorting makes the signature independent of field order. String ordering puts uppercase
        // before lowercase, so username "bob", userkey "Key1" and nonce "a7..." join as
        // "Key1a7...bob". All three must be non-null, or the sort throws NullPointerException.
        Arrays.sort(sortStrSource);

        // 加密前字符串
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < sortStrSource.length; i++) {
            content.append(sortStrSource[i]);
        }

        MD5Util md5 = new MD5Util();

        // 加密
        String sign = md5.getMD5String(content.toString().getBytes());

        httppost.setHeader("sign" , sign);
    }

    /**
     * Builds 16 characters, each drawn uniformly from the 62 letters and digits in chars.
     */
    public  String createNoncestr() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String res = "";
        for (int i = 0; i < 16; i++) {
            Random rd = new Random();
            res += chars.charAt(rd.nextInt(chars.length()));
        }
        return res;
    }
}
