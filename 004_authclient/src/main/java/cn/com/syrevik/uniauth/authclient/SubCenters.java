/*
 * Tracks the auth center and its sub-centers, picks one for login redirects in round-robin order,
 * and maps artifacts to the sub-center that issued them. init registers the main center under id
 * 10 and schedules run 5 s later and then every 1800000 ms (30 minutes). Each refresh builds a new
 * map and list without holding the lock, pings each sub-center, and swaps both in under the
 * instance lock that the lookups also take.
 */
package cn.com.syrevik.uniauth.authclient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SubCenters extends TimerTask {

	/**
	 * Each instance owns its timer; close cancels it and stops further refreshes.
	 */
	private Timer timer = new Timer();
	
	public void close() {
		timer.cancel();
	}
	
	private static class SubCenter {
		String url;
		boolean available;
		boolean enabled;
	}
	
	private HashMap<Integer, SubCenter> map = new HashMap<Integer, SubCenter>();
	private ArrayList<SubCenter> subCenters = new ArrayList<SubCenter>();
	
	private String authCenterUrl;
	
	private int currentServer = 0;
	private String appId;
	
	private boolean init = false;
	
	public void init(String authCenterUrl, String appId) {
		// The guard matters because a TimerTask can be scheduled only once; a second schedule
		// would throw IllegalStateException.
		if (init) return;
		
		init = true;
		// add main center
		SubCenter center = new SubCenter();
		center.url = authCenterUrl;
		center.enabled = true;
		center.available = true;
		map.put(10, center);//10是主服务器在子服务器中的索引
		subCenters.add(center);
		
		this.authCenterUrl = authCenterUrl;
		this.appId = appId;
		
		timer.schedule(this, 5000, 1800000);
	}
	/**
	 * 取得认证中心URL地址
	 * @return
	 */
	public synchronized String getAuthUrl() {
		// Advances before reading and wraps at the list size, so with only the main center, 0+1=1
		// wraps to 0. An unavailable or disabled entry falls back to authCenterUrl.
		++currentServer;
		if (currentServer >= subCenters.size()) 
			currentServer = 0;
		
		if (currentServer > subCenters.size())
			return authCenterUrl;
		
		SubCenter center = subCenters.get(currentServer);
		
		if (center.available && center.enabled)
			return center.url;
		return authCenterUrl;
	}
	
	/**
	 * 截取artifact里的位置信息
	 * @param artifact
	 * @return
	 */
	public synchronized String getArtivactServerUrl(String artifact) {
		// Only 40-char artifacts are accepted; chars at index 1 and 2 give the id, so "x10…" maps
		// to the main center. A non-numeric id throws and yields null.
		if (artifact == null || artifact.length() != 40) return null;
		try {
			int id = Integer.parseInt(artifact.substring(1, 3));//子集群的索引，从索引表中找到服务器所在的位置
			SubCenter center = map.get(id);
			
			if (center == null || !center.available || !center.enabled) return null;
			
			return center.url;
		} catch (Exception ex) {
			return null;
		}
	}
	
	private static JSONObject getHtml(String url) throws Exception {
		return JSONObject.parseObject(AuthClient.getHtml(url));
	}
	
	private void fetch(String authCenterUrl) throws Exception {
		JSONObject reply = getHtml(authCenterUrl+"ifcuas/queryServers?appId="+appId);
		
		// An unsuccessful reply keeps the current lists unchanged.
		if (!reply.getBooleanValue("success")) return;
		
		JSONArray servers = reply.getJSONArray("servers");
		
		HashMap<Integer, SubCenter> newMap = new HashMap<Integer, SubCenter>();
		ArrayList<SubCenter> newList = new ArrayList<SubCenter>();
		synchronized (this) {
			// The main center is carried over as entry 0, so it survives every refresh.
			newMap.put(10, subCenters.get(0));
			newList.add(subCenters.get(0));
		}
		
		for (int i = 0; i < servers.size(); ++i) {
			JSONObject server = servers.getJSONObject(i);
			SubCenter subcenter = new SubCenter();
			subcenter.url = server.getString("url");
			subcenter.enabled = true;
			subcenter.available = false;
			newMap.put(server.getInteger("id"), subcenter);
			newList.add(subcenter);
			
			// A listed id 10 replaces the main entry in the map and is trusted as available
			// without a ping.
			if (server.getInteger("id") == 10) {
				subcenter.available = true;
				continue;
			}
			
			// Up to three pings 2 s apart, with a sleep even after the last one, so every down
			// server adds about 6 s to a refresh on the timer thread.
			for (int j = 0; j < 3; ++j) {
				try {
					JSONObject result = getHtml(subcenter.url+"ifcuas/ping");
					if (result.getBooleanValue("success")) {
						subcenter.available = true;
						break;
					}
				} catch (Exception ex) {}
				try {Thread.sleep(2000);} catch (Exception ex1) {
					
				} // retry after 2 seconds
			}
		}
		
		synchronized (this) {
			map = newMap;
			subCenters = newList;
		}
	}

	@Override
	public void run() {
		try {
			// Exceptions are only printed; the previous lists stay in use and the timer keeps
			// running.
			fetch(authCenterUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
