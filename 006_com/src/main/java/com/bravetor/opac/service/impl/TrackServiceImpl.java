/*
 * Gathers a status report about this deployment and posts it as JSON to a tracking server whose
 * URL is fetched first from a fixed service-info endpoint. sendTrackInfoToServer calls
 * fetchServiceUrls, then builds the body through createSendJsonContent, which collects library
 * options, heap figures, library codes, the web context name, the HTTP port read from the web
 * container's server.xml and the contents of readme.txt. Network, file and JSON errors are logged
 * and swallowed, so a failed step yields an empty map, a null field or "{}" rather than an
 * exception. createSendNameValuePairs builds part of the same data as form fields instead.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.Constants;
import com.bravetor.opac.controller.SearchController;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.TrackService;
import com.bravetor.share.utils.PivotApiServiceResultParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class TrackServiceImpl implements TrackService  {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private HttpClient httpClient;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	private LibcodeService libcodeService;
	
	/**
	 * The cache key is a constant, so every call shares one cached entry, including an empty map
	 * from a failed fetch.
	 */
	@Cacheable(value="DEFAULT_CACHE", key= "'apiServiceInfo_trackServiceUrl'")
	public Map<String, String> fetchServiceUrls() {
		Map<String,String> map = new HashMap<String, String>();
		String bravetorPivotServiceUrl = "http://api.pivot.example:12345/PivotService/api/serviceInfo";
		PostMethod method = new PostMethod(bravetorPivotServiceUrl);
		try{
			method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			method.getParams().setContentCharset("UTF-8");
			method.addParameter("serviceName", "track_service_url");

			int status = httpClient.executeMethod(method);
			log.info("fetch track server url from pivot status: " + status);
			// Only a 200 response is parsed; any other status leaves the map empty.
			if(status==200){
				InputStream in = method.getResponseBodyAsStream();
				List<String> lines = IOUtils.readLines(in, method.getResponseCharSet());
				String content = StringUtils.join(lines, "\n");
				map = PivotApiServiceResultParser.parseJson(content);
			}
		}
		catch(HttpException e){
			log.error("send track info to server error", e);
			return map;		
		}
		catch(IOException e){
			log.error("send track info to server error", e);
			return map;	
		}finally{
			method.abort();
			method.releaseConnection();
		}
		
		return map;
	}
	
	
	
	
	@Override
	public void sendTrackInfoToServer() {
		Map<String, String> trackServiceInfoMap = fetchServiceUrls();
		if(trackServiceInfoMap==null){
			log.info("get trackServiceInfoMap error");
			return;
		}
		
		// trimToEmpty turns an absent key into "" so the equals check below cannot meet null.
		String serviceUrl = StringUtils.trimToEmpty(trackServiceInfoMap.get("serviceUrl"));	
		
		// The send is skipped whenever the URL is
		// blank.
		if(serviceUrl.equals("")){
			log.info("track_service_url is empty, will not track info to server");
			return;
		}
		
		PostMethod method = new PostMethod(serviceUrl);
		try{
			method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			method.getParams().setContentCharset("UTF-8");
			// The whole report travels as one form field named jsonContent.
			method.addParameter("jsonContent", createSendJsonContent());
			int status = httpClient.executeMethod(method);
			log.info("send track info to server status: " + status);
		}
		catch(HttpException e){
			log.error("send track info to server error", e);
			return;		
		}
		catch(IOException e){
			log.error("send track info to server error", e);
			return;	
		}finally{
			method.abort();
			method.releaseConnection();
		}
		
	}
	
	public String createSendJsonContent(){
		// Stays "{}" if serialization fails, so the send still carries a valid empty JSON object.
		String jsonContent = "{}";
		
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("GLOBAL_LIBRARY_CODE", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		jsonMap.put("GLOBAL_LIBRARY_NAME", systemOptionService.getOptionValue("GLOBAL_LIBRARY_NAME"));
		jsonMap.put("GLOBAL_OPAC_BASEURL", systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL"));
		jsonMap.put("MEMORY_INFO", getMemoryInfo());
		
		List<Map<String, String>> libcodeInfoList = new ArrayList<Map<String, String>>();
		List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
		for(Libcode libcode : libcodeList){
			Map<String,String> libcodeMap = new HashMap<String, String>();
			libcodeMap.put("libcode", libcode.getLibcode());
			libcodeMap.put("name", libcode.getName());
			libcodeInfoList.add(libcodeMap);
		}
		
		jsonMap.put("libcodeMapList", libcodeInfoList);
		
		jsonMap.put("contextName", Constants.baseWebappOpacContextName);
		jsonMap.put("webContainerHttpPort", getWebContainerHttpPort());
		jsonMap.put("readmeContent", getReadmeTxtContent());
		
		ObjectMapper objectMapper = new ObjectMapper();
		try{
			jsonContent = objectMapper.writeValueAsString(jsonMap);
		}
		catch (JsonGenerationException e) {
			log.error("create json content to track server error.",  e);
		} 
		catch (JsonMappingException e) {
			log.error("create json content to track server error.",  e);
		} 
		catch (IOException e) {
			log.error("create json content to track server error.",  e);
		}
		
		return jsonContent;
	}
	
	/**
	 * Each library code adds another field named libcodeInfo whose value joins code, name and
	 * simple name with "$": code A, name Main, simple name M gives "A$Main$M"; a null part appears
	 * as "null" through string concatenation.
	 */
	public NameValuePair[] createSendNameValuePairs(){
		NameValuePair[] nameValuePairs = null;
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		NameValuePair nvp1 = new NameValuePair("GLOBAL_LIBRARY_CODE",systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
		NameValuePair nvp2 = new NameValuePair("GLOBAL_OPAC_BASEURL",systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL"));
		
		nameValuePairList.add(nvp1);
		nameValuePairList.add(nvp2);
		
		List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
		for(Libcode libcode : libcodeList){
			String libcodeStr = libcode.getLibcode();
			String name = libcode.getName();
			String simpleName = libcode.getSimpleName();
			NameValuePair nvp = new NameValuePair("libcodeInfo", (libcodeStr+"$"+name+"$"+simpleName));
			nameValuePairList.add(nvp);
		}
		
		nameValuePairs = nameValuePairList.toArray(new NameValuePair[0]);
		return nameValuePairs;
	}
	
	/**
	 * Integer division by 1 MiB truncates: 268435456 bytes prints as 256 MB and 1572864 bytes as 1
	 * MB. costMemory is total heap minus free heap, the space in use, and the string also carries
	 * the search controller's access counter.
	 */
	public static String getMemoryInfo() {
		long freeMemory = Runtime.getRuntime().freeMemory();
		
		long maxMemory = Runtime.getRuntime().maxMemory();
		
		long totalMemory = Runtime.getRuntime().totalMemory();
		
		long costMemory = totalMemory - freeMemory;
		
		long mb = 1024 * 1024;
		
		return "maxMemory: " + maxMemory / mb + " MB, totalMemory: " + 
				totalMemory / mb + " MB, freeMemeory: " + 
				freeMemory / mb + " MB, costMemory: " + costMemory / mb + " MB, SearchController.ACCESS_COUNTER: [" + SearchController.ACCESS_COUNTER.longValue() + "].";
   }
	
	public String parseTomcatHttpPort(String serverConfFilePath){
		SAXReader saxReader = new SAXReader();
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(serverConfFilePath);
		} catch (FileNotFoundException e) {
			log.error("server.xml not found.",  e);
		}
		
		if(fis == null){
			return null;
		}
		
		String port = null;
		
		try {
			Document doc = saxReader.read(new InputStreamReader(fis, "UTF-8"));
			Node httpConnector= doc.selectSingleNode("/Server/Service[@name='Catalina']/Connector[@protocol='HTTP/1.1']");
			if(httpConnector!=null){
				port = httpConnector.valueOf("@port");
			}
		}
		catch(DocumentException e){
			log.error("parse server.xml error.", e);
		}
		catch(UnsupportedEncodingException e){
			log.error("parse server.xml error.", e);
		}
		finally{
			try {
				fis.close();
			} catch (IOException e) {
				log.error("close server.xml FileInputStream error.", e);
			}
		}
		
		return port;
	}
	
	/**
	 * Resolves ../../conf/server.xml against the webapp directory; FilenameUtils.concat normalises
	 * the dots, so /srv/tc/webapps/opac becomes /srv/tc/conf/server.xml. An empty directory leaves
	 * the port null.
	 */
	public String getWebContainerHttpPort(){
		String baseWebappOpacDir = Constants.baseWebappOpacDir;
		
		String port = null;
		try{
			if(!StringUtils.isEmpty(baseWebappOpacDir)){
				String tomcatConfPath = "../../conf/server.xml";
				String tomcatConfFilePath = FilenameUtils.concat(baseWebappOpacDir, tomcatConfPath);
				port = parseTomcatHttpPort(tomcatConfFilePath);
			}
		}
		catch(Exception e){
			log.error("get webContainerHttpPort error.", e);
		}
		
		return port;
	}
	
	public String getReadmeTxtContent(){
		String baseWebappOpacDir = Constants.baseWebappOpacDir;
		
		String readmeContent = null;
		
		try{
			if(!StringUtils.isEmpty(baseWebappOpacDir)){
				String readmeTxtPath = "readme.txt";
				String readmeTxtFilePath = FilenameUtils.concat(baseWebappOpacDir, readmeTxtPath);
				try {
					String lines = FileUtils.readFileToString(new File(readmeTxtFilePath), "UTF-8");	
					if(lines!=null){
						// Collapses each pair of newlines into one, scanning left to right without
						// overlap, so "a\n\n\nb" becomes "a\n\nb".
						readmeContent = lines.replaceAll("\n\n", "\n");
					}	
				} 
				catch (IOException e) {
					log.error("read readme.txt content error.", e);
				}
			}
		}
		catch(Exception e){
			log.error("get readme.txt content error.", e);
		}
		
		return readmeContent;
	}
	

}
