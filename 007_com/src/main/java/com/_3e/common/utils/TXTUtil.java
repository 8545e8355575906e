/*
 * Keeps one JSON object per student in an Alibaba Cloud OSS bucket at
 * "personInfo/<studentid>.txt", shaped as {"classMessage":[{"id":n},…],"uid":studentid}.
 * Connection settings come from settings.properties on the classpath. Callers pass a map holding
 * the request user under "_3EReqUserInfo". readTxt creates the object if it is absent; saveTxt and
 * delOneTxt read it, rebuild the classMessage array and overwrite the whole object; delTxtAll
 * overwrites it with an empty array. Each method opens its own OSSClient.
 */
package com._3e.common.utils;

import com._3e.resolver._3EReqUserInfo;
import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.ServiceException;
import com.aliyun.oss.model.OSSObject;
import com.mobile.exception.SysException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class TXTUtil {

    /**
     * Must be declared before NewInstance: static fields initialise in textual order, and building
     * NewInstance runs the getters that load into props.
     */
    private static Properties props = new Properties(); // 读取配置文件
    /**
     * The shared instance is an anonymous subclass created at class load, so settings are read
     * once when the class first loads.
     */
    private static TXTUtil NewInstance = new TXTUtil() {};


    /**
     * Each getter reloads the whole properties file, so construction reads settings.properties
     * five times.
     */
    private String endpoint = getEndpoint();
    private String region = getRegion();
    private String accessKeyId = getAccessKeyId();
    private String accessKeySecret = getAccessKeySecret();
    private String bucketName = getBucketName();//学生的txt存放区域

    /**
     * The JVM temp directory plus a separator is used as scratch space for files written before
     * upload.
     */
    private final String path = System.getProperty("java.io.tmpdir") + File.separator; // scratch folder (was Tomcat's, before "webapps"; none inside the Boot jar)

    public void loadPropertis() {
        // If settings.properties is not on the classpath, the stream is null and load throws a
        // NullPointerException, which is not caught here; only IOException is.
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties")) {
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getEndpoint() {
        loadPropertis();
        return props.getProperty("ALIOSS.ENDPOINT");
    }

    public String getRegion() {
        loadPropertis();
        return props.getProperty("ALIOSS.REGION");
    }

    public String getAccessKeyId() {
        loadPropertis();
        return props.getProperty("ALIOSS.ACCESS_KEY");
    }

    public String getAccessKeySecret() {
        loadPropertis();
        return props.getProperty("ALIOSS.SECRET_KEY");
    }

    public String getBucketName() {
        loadPropertis();
        return props.getProperty("ALIOSS.BUCKETNAME");

    }

    /**
     * Returns the single instance built at class load; fields are not re-read afterwards.
     */
    public static TXTUtil getNewInstance() {
        return NewInstance;
    }

    public String getUrl() {
        loadPropertis();
        return props.getProperty("ALIOSS.URL");
    }


    /**
     * Does nothing beyond closing the client when the student's object already exists. Otherwise
     * it uploads a new object whose final content is {"classMessage":[],"uid":studentid}.
     */
    public void createTxt(Map<String, Object> map) throws IOException {
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        _3EReqUserInfo userInfo = (_3EReqUserInfo) map.get("_3EReqUserInfo");
        boolean txtExists = ossClient.doesObjectExist(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt");
        //生成的在tomcat开发环境相应的txt
        String txtPath = StringUtils.substringBefore(path, "webapps") + userInfo.getStudentid() + ".txt";
        File file = new File(txtPath);
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        if (txtExists) {

        } else {
            // createNewFile returns false rather than failing when the file already exists.
            file.createNewFile();
            object.put("classMessage", jsonArray);
            object.put("uid", userInfo.getStudentid());
            String jsonString = object.toString();
            // 先生成
            FileWriter writer = new FileWriter(file);
            writer.flush();
            writer.close();
            //写入
            ossClient.putObject(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt", new File(txtPath));
            //把字符串写入到oss
            ossClient.putObject(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt", new ByteArrayInputStream(jsonString.getBytes()));
            try {
                // File.delete reports failure by returning false, not by throwing, so the catch
                // only guards unexpected runtime errors.
                file.delete();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        ossClient.shutdown();
    }


    /**
     * Returns the student's object, creating it first when absent. Lines are accumulated and
     * reparsed after each one, so jo holds the parse of the full text once the last line is read.
     * It returns null if the object has no content.
     */
    public JSONObject readTxt(Map<String, Object> map) throws IOException {
        JSONObject jo = null;
        _3EReqUserInfo userInfo = (_3EReqUserInfo) map.get("_3EReqUserInfo");
        long studentid = userInfo.getStudentid();
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        StringBuffer buffer = new StringBuffer();
        try {
            boolean txtExists = ossClient.doesObjectExist(bucketName, "personInfo/" + studentid + ".txt");
            if (!txtExists) {
                //判断有没有该txt 没有就创建一个这人的txt
                createTxt(map);
            }
            OSSObject ossObject = ossClient.getObject(bucketName, "personInfo/" + studentid + ".txt");
            InputStream content = ossObject.getObjectContent();
            if (content != null) {
                try {
                    // Decodes with the platform default charset, matching the default charset used
                    // by getBytes on upload.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    while (true) {
                        String jsonStr = reader.readLine();
                        if (jsonStr == null)
                            break;
                        StringBuffer append = buffer.append(jsonStr);
                        jo = JSONObject.fromObject(append.toString());
                    }
                } finally {
                    content.close();
                }
            }
        } finally {
            ossClient.shutdown();
        }
        return jo;
    }


    /**
     * 保存到成员信息字段班级id数组（不能重复）
     */
    public void saveTxt(Map<String, Object> map) throws IOException, SysException {
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        _3EReqUserInfo userInfo = (_3EReqUserInfo) map.get("_3EReqUserInfo");
        List<Integer> idlist = null;
        idlist = (List) map.get("classMessageList");
        JSONObject jo = readTxt(map);
        String classmessage = jo.getString("classMessage");
        //json转成jsonArray
        JSONArray jarray = JSONArray.fromObject(classmessage);
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        boolean txtExists = ossClient.doesObjectExist(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt");
        if (!txtExists) {
            createTxt(map);
        }
        // Copies the stored entries first, so nothing already saved is lost or reordered.
        for (Object o : jarray) {
            JSONObject jsonObject = JSONObject.fromObject(o);
            jsonArray.add(jsonObject);
        }
        try {
            for (Integer ids : idlist) {
                int listed = 0;
                for (Object o : jarray) {
                    JSONObject jsonObject = JSONObject.fromObject(o);
                    Integer id = (Integer) jsonObject.get("id");
                    if (id.equals(ids)) {
                        listed = 1;
                    }
                }
                if (0 == listed) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("id", ids);
                    jsonArray.add(jobj);
                }
            }
        } catch (Exception e) {
            ossClient.shutdown();
            throw new IOException(e);
        }
        object.put("classMessage", jsonArray);
        object.put("uid", userInfo.getStudentid());

        String jsonString = object.toString();
        //把字符串写入到oss
        ossClient.putObject(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt", new ByteArrayInputStream(jsonString.getBytes()));

        ossClient.shutdown();
    }

    /**
     * 删除一个字段
     *
     * @param map
     * @throws IOException
     * @throws SysException
     */
    public void delOneTxt(Map<String, Object> map) throws IOException, SysException {
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        _3EReqUserInfo userInfo = (_3EReqUserInfo) map.get("_3EReqUserInfo");
        int classMessageId = 0;
        classMessageId = (int) map.get("classMessageId");
        JSONObject jo = readTxt(map);
        String classmessage = jo.getString("classMessage");
        //json转成jsonArray
        JSONArray jarray = JSONArray.fromObject(classmessage);
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        boolean txtExists = ossClient.doesObjectExist(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt");
        if (!txtExists) {
            createTxt(map);
        }
        for (Object o : jarray) {
            JSONObject jsonObject = JSONObject.fromObject(o);
            if (classMessageId != (int) jsonObject.get("id")) {
                jsonArray.add(jsonObject);
            }
        }
        object.put("classMessage", jsonArray);
        object.put("uid", userInfo.getStudentid());
        String jsonString = object.toString();
        //把字符串写入到oss
        ossClient.putObject(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt", new ByteArrayInputStream(jsonString.getBytes()));
        ossClient.shutdown();
    }

    /**
     * 删除所有
     */
    public void delTxtAll(Map<String, Object> map) throws IOException, SysException {
        _3EReqUserInfo userInfo = (_3EReqUserInfo) map.get("_3EReqUserInfo");
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("classMessage", jsonArray);
        object.put("uid", userInfo.getStudentid());
        String jsonString = object.toString();
        //把字符串写入到oss
        ossClient.putObject(bucketName, "personInfo/" + userInfo.getStudentid() + ".txt", new ByteArrayInputStream(jsonString.getBytes()));
        ossClient.shutdown();
    }


    /**
     * Uploads content under any key. It returns false when OSS raises a ClientException or
     * ServiceException and true otherwise; other exceptions propagate to the caller.
     */
    public  boolean uploadStream(String key, String content) throws Exception {

        String ACCESS_KEY = accessKeyId;
        String SECRET_KEY = accessKeySecret;
        // Re-reads the endpoint and bucket from settings, shadowing the instance fields of the
        // same names.
        String endpoint = getEndpoint();
        String bucketName = getBucketName();
        //获取实例
        String tempStr = bucketName.trim() + ".";
        // Strips a leading "<bucket>." from the endpoint, so bucket "b" with endpoint "b.host"
        // becomes "host". An endpoint without that prefix is left unchanged.
        endpoint = endpoint.replace(tempStr, "");
        try {
            OSSClient ossClient = new OSSClient(endpoint, ACCESS_KEY, SECRET_KEY);
            try {
                ossClient.putObject(bucketName, key, new ByteArrayInputStream(content.getBytes()));
            } finally {
                ossClient.shutdown();
            }
        } catch (ClientException ce) {
            return false;
        } catch (ServiceException se) {
            return false;
        }
        return true;
    }


}
