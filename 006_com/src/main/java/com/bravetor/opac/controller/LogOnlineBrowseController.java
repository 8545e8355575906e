/*
 * Serves a web log viewer that is unlocked per HTTP session. auth compares a caller's ticket with
 * one fetched from a remote service by HTTP POST, and on a match stores a session mark that every
 * other endpoint checks first. The viewed files come from bin, logs and logs/opac under the
 * directory two levels above the web app's real path, with the working directory as a fallback for
 * the last two. onlineLog lists each directory's files newest first. getLogContent resolves one
 * file inside its directory and reads a byte range through a memory-mapped channel, as a tail, a
 * follow-up from a known length, or a step back from a returned offset.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.LogFileMeta;
import com.bravetor.share.utils.PivotApiServiceResultParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 在线查看opac日志文件
 */
@Controller
public class LogOnlineBrowseController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Written as "1" by auth and read by isAuthorized; the session attribute is the only state
     * linking the login call to the later calls.
     */
    private static final String ONLINE_LOG_AUTH_SESSION_KEY = "ONLINE_LOG_AUTH";

    @Autowired
    private HttpSession httpSession;

    @Autowired
    private HttpClient httpClient;

    /**
     * Posts serviceName=logOnlineTicket as a UTF-8 form and parses the response body into a map
     * with PivotApiServiceResultParser. Returns an empty map on a non-200 status or on any HTTP or
     * I/O error, so callers get null from get() rather than an exception.
     */
    public Map<String, String> fetchServiceUrls() {
        Map<String, String> map = new HashMap<String, String>();

        String bravetorPivotServiceUrl = "http://api.pivot-service.example:12345/pivot/api/serviceInfo";

        PostMethod method = new PostMethod(bravetorPivotServiceUrl);
        try {
            method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            method.getParams().setContentCharset("UTF-8");
            method.addParameter("serviceName", "logOnlineTicket");

            int status = httpClient.executeMethod(method);
            log.info("fetch logOnlineTicket from pivot status: " + status);
            if (status == 200) {
                InputStream in = method.getResponseBodyAsStream();

                @SuppressWarnings("unchecked")
                List<String> lines = IOUtils.readLines(in, method.getResponseCharSet());
                String content = StringUtils.join(lines, "\n");

                map = PivotApiServiceResultParser.parseJson(content);
            }
        } catch (HttpException e) {
            log.error("fetch logOnlineTicket from BravetorPivot error", e);
        } catch (IOException e) {
            log.error("fetch logOnlineTicket from BravetorPivot error", e);
        } finally {
            // 释放连接
            method.abort();
            // Runs after success and failure alike, so the connection is handed back to the
            // HttpClient on every path.
            method.releaseConnection();
        }

        return map;
    }


    /**
     * Returns plain text "auth success" or "auth fail"; only success changes the session.
     */
    @RequestMapping(value = "/logonline/auth")
    @ResponseBody
    public String auth(HttpServletRequest request) {
        String ticket = StringUtils.trimToEmpty(request.getParameter("ticket"));

        String result = "auth fail";
        // A blank ticket fails at once, without the remote call.
        if(ticket.equals("")) {
            return result;
        }

        // The expected ticket is the "serviceUrl" entry of the fetched map. If the fetch failed
        // the map is empty, trimToEmpty turns null into "", and since a blank ticket has already
        // returned, no ticket can match.
        String logOnlineTicket = StringUtils.trimToEmpty(fetchServiceUrls().get("serviceUrl"));
        if(ticket.equals(logOnlineTicket)) {
            result = "auth success";

            httpSession.setAttribute(ONLINE_LOG_AUTH_SESSION_KEY, "1");
        }

        return result;
    }


    /**
     * True only when the attribute is the string "1"; a missing attribute gives false.
     */
    public boolean isAuthorized(final HttpSession httpSession) {
        Object authObj = httpSession.getAttribute(ONLINE_LOG_AUTH_SESSION_KEY);
        boolean authState = false;
        if (authObj != null) {
            String authObjStr = (String) authObj;
            if (authObjStr.equals("1")) {
                authState = true;
            }
        }

        return authState;
    }

    @RequestMapping(value = "/browselog")
    public String browseLog(final Model model, final HttpServletResponse response) {
        boolean authState = isAuthorized(httpSession);
        if (!authState) {
            // Unauthorised callers still get status 200, so a client must read the body text to
            // tell the cases apart.
            response.setStatus(200);
            response.setContentType("text/html; charset=UTF-8");
            response.setCharacterEncoding("UTF-8");

            PrintWriter out = null;
            try {
                out = response.getWriter();
                out.write("not authorized");
                out.flush();
                out.close();
            } catch (final IOException e) {
                log.error("write json error.", e);
            }

            // The text has already been written to the response, and null is returned instead of a
            // view name.
            return null;
        }

        return "browselog";
    }

    /**
     * 拉取bin目录、logs目录和opac目录下的日志文件列表
     */
    @RequestMapping(value = "/logonline")
    @ResponseBody
    public Map<String, Object> onlineLog(final HttpServletRequest request) {
        // AUTH_STATE is put before the check, so a denied reply holds only that key and the file
        // lists appear only when it is true.
        Map<String, Object> binAndLogsFileMap = new HashMap<String, Object>();

        boolean authState = isAuthorized(httpSession);
        binAndLogsFileMap.put("AUTH_STATE", authState);
        if (!authState) {
            return binAndLogsFileMap;
        }

        // bin文件目录
        File binDirFile = getTomcatBasedDirFile("bin");

        // logs文件目录
        File logsDirFile = getTomcatBasedDirFile("logs");
        // Falls back to the working directory's logs folder when the container-relative one is
        // missing; the opac folder below is resolved by its own fallback.
        if (!logsDirFile.exists()) {
            logsDirFile = getLogsDirFile();
        }

        // bin目录下的日志文件列表
        binAndLogsFileMap.put("binLogFileList", getLogFileMetaList(binDirFile));

        // logs目录下的日志文件列表
        binAndLogsFileMap.put("logsLogFileList", getLogFileMetaList(logsDirFile));

        // opac 日志文件目录
        File opacDirFile = getTomcatBasedDirFile("logs" + File.separator + "opac");
        if (!opacDirFile.exists()) {
            opacDirFile = new File(System.getProperty("user.dir") + File.separator + "logs" + File.separator + "opac");
        }

        // opac目录下的日志文件列表
        binAndLogsFileMap.put("opacLogFileList", getLogFileMetaList(opacDirFile));

        return binAndLogsFileMap;
    }

    /**
     * 获取指定目录下的日志文件列表，按最后修改时间倒序
     */
    public List<LogFileMeta> getLogFileMetaList(File baseDirFile) {
        // A missing directory gives an empty list. listFiles returns every entry, including
        // subfolders, so a logs/opac folder itself shows up in the logs list.
        List<File> binFileList = baseDirFile.exists() ? Arrays.asList(baseDirFile.listFiles()) : new ArrayList<File>();
        List<LogFileMeta> logFileMetaList = new ArrayList<LogFileMeta>();
        LogFileMeta logFileMeta;
        String fileName;
        Long fileLength;
        Long fileLastModifiedTime;
        for(File binLogFile : binFileList) {
            fileName = binLogFile.getName();
            fileLength = binLogFile.length();
            fileLastModifiedTime = binLogFile.lastModified();

            logFileMeta = new LogFileMeta();
            logFileMeta.setFileName(fileName);
            logFileMeta.setFileLength(fileLength);
            logFileMeta.setLastModifiedTime(fileLastModifiedTime);

            logFileMetaList.add(logFileMeta);
        }

        // Newest first: with times 100 and 200, o2-versus-o1 ordering puts 200 first.
        Collections.sort(logFileMetaList, new Comparator<LogFileMeta>() {
            @Override
            public int compare(final LogFileMeta o1, final LogFileMeta o2) {
                return o2.getLastModifiedTime().compareTo(o1.getLastModifiedTime()); //倒序
            }
        });
        return logFileMetaList;
    }

    /**
     * 获取opac所在的tomcat目录下的指定子目录
     */
    public File getTomcatBasedDirFile(final String dirName) {
        // Takes the web app's real path and goes up two levels. For /srv/tomcat/webapps/opac that
        // gives /srv/tomcat, and dirName "logs" then yields /srv/tomcat/logs.
        String baseOpacDirPath = httpSession.getServletContext().getRealPath("");
        File baseOpacDirFile = new File(baseOpacDirPath);
        File tomcatDirFile = baseOpacDirFile.getParentFile().getParentFile();
        return new File(tomcatDirFile.getAbsolutePath() + File.separator + dirName);
    }

    /**
     * 获取logs目录,可用于java独立部署在线查看日志
     */
    public File getLogsDirFile() {
        // Resolved against the user.dir system property, the process's working directory, for
        // deployments without the container layout.
        return new File(System.getProperty("user.dir") + File.separator + "logs");
    }

    /**
     * Returns AUTH_STATE plus, when a file resolves, logFileMeta, logFileContent and prevPosition.
     * cmd picks the read mode: getLastest follows new bytes past lastFileLength, getPrevPage steps
     * back from prevPosition, and anything else reads the tail. fetchDataLengthInKb sets the page
     * size.
     */
    @RequestMapping(value = "/getLogContent")
    @ResponseBody
    public Map<String, Object> getLogContent(final HttpServletRequest request) {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        boolean authState = isAuthorized(httpSession);
        resultMap.put("AUTH_STATE", authState);
        if (!authState) {
            return resultMap;
        }


        // 获取参数
        String cmd = StringUtils.trimToEmpty(request.getParameter("cmd"));
        String dir = StringUtils.trimToEmpty(request.getParameter("dir"));
        String fileName = StringUtils.trimToEmpty(request.getParameter("fileName"));
        String fileEncode = StringUtils.trimToEmpty(request.getParameter("fileEncode"));
        // A missing encoding defaults to UTF-8; readFileContentByNIO applies the same default
        // again.
        if(fileEncode.equals("")) {
            fileEncode = "UTF-8";
        }

        String fetchDataLengthInKbStr = StringUtils.trimToEmpty(request.getParameter("fetchDataLengthInKb")); //  读取日志文件，单位k
        // Stays 100 KB when the parameter is absent or not an integer; the parse error is only
        // logged.
        int fetchDataLengthInKb = 100;
        if(!fetchDataLengthInKbStr.equals("")) {
            try {
                fetchDataLengthInKb = Integer.parseInt(fetchDataLengthInKbStr);
            } catch (NumberFormatException e) {
                log.error("parse fetchDataLengthInKb error, fetchDataLengthInKb: " + fetchDataLengthInKbStr, e);
            }
        }

        String lastFileLengthStr = StringUtils.trimToEmpty(request.getParameter("lastFileLength"));
        Long lastFileLength = null;
        if(!lastFileLengthStr.equals("")) {
            // Unlike the page size, a non-numeric lastFileLength or prevPosition throws
            // NumberFormatException out of the handler.
            lastFileLength = Long.parseLong(lastFileLengthStr);
        }

        String prevPositionStr = StringUtils.trimToEmpty(request.getParameter("prevPosition"));

        Long prevPosition = null;
        if(!prevPositionStr.equals("")) {
            prevPosition = Long.parseLong(prevPositionStr);
        }


        // bin文件目录
        File binDirFile = getTomcatBasedDirFile("bin");

        // logs文件目录
        File logsDirFile = getTomcatBasedDirFile("logs");
        if (!logsDirFile.exists()) {
            logsDirFile = getLogsDirFile();
        }

        // opac文件目录
        File opacDirFile = getTomcatBasedDirFile("logs" + File.separator + "opac");
        if (!opacDirFile.exists()) {
            opacDirFile = new File(System.getProperty("user.dir") + File.separator + "logs" + File.separator + "opac");
        }

        // 获取文件
        File logFile = null;
        // Only "logs", "bin" and "opac" are accepted. Any other dir, a missing directory, or a
        // name rejected by resolveLogFile leaves logFile null.
        if(dir.equals("logs")) {
            if(logsDirFile.exists()) {
                logFile = resolveLogFile(logsDirFile, fileName);
            }
        } else if(dir.equals("bin")) {
            if(binDirFile.exists()) {
                logFile = resolveLogFile(binDirFile, fileName);
            }
        } else if(dir.equals("opac")) {
            if(opacDirFile.exists()) {
                logFile = resolveLogFile(opacDirFile, fileName);
            }
        }

        // With no file, the reply holds only AUTH_STATE = true.
        if(logFile == null) {
            return resultMap;
        }

        // 获取日志文件内容
        String logFileContent = null;
        // Worked case: lastFileLength 1000, current length 1500 and a 100 KB page give differ 500.
        // That is within 102400, so bytes 1000 to 1499 are read. Growth beyond one page falls back
        // to reading just the last page.
        if(cmd.equals("getLastest") && lastFileLength != null) { // 获取最新内容
            long currentLogFileLength = logFile.length();
            long differ = currentLogFileLength - lastFileLength;
            // Zero means no new bytes; a negative value means the file shrank. Both return null
            // content.
            if(differ <= 0) {
                logFileContent = null;
            } else {
                if(differ > fetchDataLengthInKb * 1024) { // 日志文件最后内容差距过大，只拉取固定的最新内容
                    logFileContent = getFileContent(logFile, fileEncode, fetchDataLengthInKb);
                } else { // 日志文件最新内容增量
                    long position = lastFileLength;
                    long size = differ;
                    logFileContent = getFileContent(logFile, fileEncode, position, size);
                }
            }
        } else if(cmd.equals("getPrevPage") && prevPosition != null) { // 获取上一页内容
            // A prevPosition of 0 means the start of the file was already reached, so no content
            // is returned.
            if(prevPosition == 0) {
                logFileContent = null;
            } else { // 从上一页位置向前读取一页
                // With prevPosition 150000 and a 100 KB page, this reads from 47600 for 102400
                // bytes. With prevPosition 50000, position goes negative and is clamped, so bytes
                // 0 to 49999 are read.
                long position = prevPosition - fetchDataLengthInKb * 1024;
                long size = fetchDataLengthInKb * 1024;
                if(position < 0) {
                    position = 0;
                    size = prevPosition;
                }
                // The new start is echoed back so the next getPrevPage call continues above it.
                // The other branches return the request's value unchanged, which may be null.
                prevPosition = position;

                logFileContent = getFileContent(logFile, fileEncode, position, size);
            }
        } else { // 获取默认最新内容
            logFileContent = getFileContent(logFile, fileEncode, fetchDataLengthInKb);
        }

        // 设置返回元素
        LogFileMeta logFileMeta = new LogFileMeta();
        logFileMeta.setFileName(fileName);
        // Length and time are read after the content, so the client can pass this length as
        // lastFileLength on its next getLastest call.
        logFileMeta.setFileLength(logFile.length());
        logFileMeta.setLastModifiedTime(logFile.lastModified());

        resultMap.put("logFileMeta", logFileMeta);
        resultMap.put("logFileContent", logFileContent);

        // 上一页读取位置 prevPosition 返回
        resultMap.put("prevPosition", prevPosition);

        return resultMap;
    }

    /**
     * 获取指定目录下的文件，文件须位于该目录内
     */
    private File resolveLogFile(File baseDirFile, String fileName) {
        // Rejects any name whose canonical path falls outside the directory, such as "../x" or a
        // link leading elsewhere. Errors are logged and null is returned.
        File baseDir = baseDirFile.getAbsoluteFile();
        File file = new File(baseDir + File.separator + fileName);
        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling such as /a/logs2 from passing a prefix test
            // against /a/logs.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // An empty fileName canonicalises to the directory itself, which lacks the trailing
            // separator, so it is rejected too.
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
            log.error("log file not in directory, fileName: " + fileName);
        } catch (IOException e) {
            log.error("resolve log file error, fileName: " + fileName, e);
        }
        return null;
    }

    /**
     * 获取日志文件末尾内容
     */
    public String getFileContent(File logFile, String encode, int fetchDataLengthInKb) {
        // Reads at most the last fetchDataLengthInKb KB.
        if(logFile == null) {
            return null;
        }

        long size = fetchDataLengthInKb * 1024; // 只读文件最后 fetchDataLengthInKb k 内容
        // For a 30000-byte file and a 100 KB page, position is -72400, so the read becomes the
        // whole file from 0 for 30000 bytes.
        long position = logFile.length() - size;
        if(position < 0) {
            position = 0;
            size = logFile.length();
        }
        return readFileContentByNIO(logFile, encode, position, size);
    }

    /**
     * Reads an explicit range; all bounds checks happen in readFileContentByNIO.
     */
    public String getFileContent(File logFile, String encode, long position, long size) {
        if(logFile == null) {
            return null;
        }
        return readFileContentByNIO(logFile, encode, position, size);
    }

    /**
     * 按行读取文件
     */
    public String readFileContentByLines(File file) {
        // Reads the whole file with the platform default charset via FileUtils. An I/O error is
        // printed and null is returned.
        try {
            @SuppressWarnings("unchecked")
            List<String> lines = FileUtils.readLines(file);
            return StringUtils.join(lines, "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 超大文件按指定读取位置读取文件内容
     * @param file
     * @param position 读取开始位置，到文件头的偏移字节数
     * @param size 读取字节数
     */
    public String readFileContentByNIO(File file, String encode, long position, long size) {
        if(StringUtils.trimToEmpty(encode).equals("")) {
            encode = "UTF-8";
        }

        int BUFFER_SIZE = 1024 * 1024 * 3;
        // Returns null unless the range lies fully inside the file: position + size must not
        // exceed the length.
        if (file.length() < position || file.length() - position < size) {
            log.error("指定的position或者size错误，position：" + position + "，size：" + size);
            return null;
        }

        StringBuffer sb = new StringBuffer();
        RandomAccessFile tempFile = null;
        try {
            //将文件映射到内存中
            tempFile = new RandomAccessFile(file, "r");
            // Maps only the requested range, so offsets in inputBuffer start at 0 for the byte at
            // position.
            MappedByteBuffer inputBuffer = tempFile.getChannel().map(FileChannel.MapMode.READ_ONLY, position, size); //直接将文件映射到内存

            byte[] dst = new byte[BUFFER_SIZE];//每次读取3M
            // Copies and decodes in blocks of BUFFER_SIZE bytes. A 5 MB range runs two passes, 3
            // MB then 2 MB, and each block is decoded on its own with the given charset. A size of
            // 0 skips the loop and returns "".
            for (int offset = 0; offset < inputBuffer.capacity(); offset += BUFFER_SIZE) {
                if (inputBuffer.capacity() - offset >= BUFFER_SIZE) {
                    for (int i = 0; i < BUFFER_SIZE; i++)
                        dst[i] = inputBuffer.get(offset + i);
                } else {
                    for (int i = 0; i < inputBuffer.capacity() - offset; i++)
                        dst[i] = inputBuffer.get(offset + i);
                }
                int length = Math.min(BUFFER_SIZE, inputBuffer.capacity() - offset);
                sb.append(new String(dst, 0, length, Charset.forName(encode)));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (tempFile != null)
                try {
                    tempFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // After an I/O error the text decoded so far, possibly empty, is returned instead of null.
        return sb.toString();
    }
}
