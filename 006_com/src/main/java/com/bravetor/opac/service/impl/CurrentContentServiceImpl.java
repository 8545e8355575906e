/*
 * Mostly delegates current-content records to the DAO. It also caches RSS and Atom feeds.
 * getRSSData asks the DAO whether a stored copy exists and whether it is due for refresh. If a
 * refresh is due, readFeed fetches and parses the feed over HTTP. The fresh items are then updated
 * or saved through the DAO. If the fetch fails, the stored copy is returned instead.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.CurrentContentDAO;
import com.bravetor.opac.domain.CurrentContent;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RSSData;
import com.bravetor.opac.service.CurrentContentService;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Service
public class CurrentContentServiceImpl implements CurrentContentService {

	private static final Logger log = LoggerFactory.getLogger(CurrentContentServiceImpl.class);

	@Autowired
	private CurrentContentDAO currentContentDAO;

	@Override
	public boolean addCurrentContent(CurrentContent currentContent) {
		return currentContentDAO.addCurrentContent(currentContent);
	}

	@Override
	public CurrentContent getCurrentContentById(int id) {
		return currentContentDAO.getCurrentContentById(id);
	}

	@Override
	public boolean updateCurrentContent(CurrentContent currentContent) {
		return currentContentDAO.updateCurrentContent(currentContent);
	}

	@Override
	public boolean deleteCurrentContent(int id) {
		return currentContentDAO.deleteCurrentContent(id);
	}

	@Override
	public List<CurrentContent> getCurrentContentList(boolean pageMode, Paginator paginator) {
		return currentContentDAO.getCurrentContentList(pageMode, paginator);
	}

	/**
	 * Callers (JsonCurrentContentController) pass a parent id: the entries under that parent.
	 */
	@Override
	public List<CurrentContent> getCurrentContentList(int parentId) {
		return currentContentDAO.getCurrentContentList(parentId);
	}

	/**
	 * Items of the feed at rssUrl. The copy kept in RSS_DATA is used until it is older than the
	 * configured update frequency; then the feed is read again and the copy replaced. If reading
	 * fails, the kept copy (if any) is returned.
	 */
	@Override
	public List<RSSData> getRSSData(String rssUrl) {
		List<RSSData> rssDataList = new ArrayList<RSSData>();
		// Read once and reused below to choose between updateRssData and saveRssData.
		boolean exists = currentContentDAO.checkIfExist(rssUrl);
		if (exists && !currentContentDAO.isNeedUpdateRssData(rssUrl)) {
			// The DAO fills the list passed in rather than returning a new one.
			currentContentDAO.getRssDataList(rssUrl, rssDataList);
			return rssDataList;
		}
		// This path runs on the first request for a URL, or whenever the DAO reports the stored
		// copy as stale.
		try {
			rssDataList = readFeed(rssUrl);
		} catch (Exception e) {
			log.error("read rss feed failed: " + rssUrl, e);
			rssDataList.clear();
			currentContentDAO.getRssDataList(rssUrl, rssDataList);
			return rssDataList;
		}
		// A successful read is stored even when it has no items, which replaces the old copy with
		// an empty one.
		if (exists) {
			currentContentDAO.updateRssData(rssUrl, rssDataList);
		} else {
			currentContentDAO.saveRssData(rssUrl, rssDataList);
		}
		return rssDataList;
	}

	/** Reads RSS 2.0 items (or Atom entries) of the feed. */
	private List<RSSData> readFeed(String rssUrl) throws Exception {
		// Not limited to http. The URL's own protocol handler opens the connection.
		URLConnection connection = new URL(rssUrl).openConnection();
		// Both timeouts are 10 seconds. A slow feed fails here and falls back to the stored copy.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, any document that has a DOCTYPE fails to parse.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document;
		try (InputStream in = connection.getInputStream()) {
			document = builder.parse(in);
		}
		List<RSSData> result = new ArrayList<RSSData>();
		NodeList items = document.getElementsByTagName("item");
		// Format detection: if there is no <item> anywhere, the feed is treated as Atom. So an RSS
		// feed with zero items is also searched for <entry> and gives an empty list.
		boolean atom = items.getLength() == 0;
		if (atom) {
			items = document.getElementsByTagName("entry");
		}
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			RSSData data = new RSSData();
			data.setTitle(childText(item, "title"));
			if (atom) {
				NodeList links = item.getElementsByTagName("link");
				// This takes the href of the first <link> anywhere inside the entry. A link with
				// no href gives an empty string, because getAttribute returns "" for a missing
				// attribute.
				data.setLink(links.getLength() > 0 ? ((Element) links.item(0)).getAttribute("href") : null);
				String summary = childText(item, "summary");
				// Falls back to <content> only when there is no <summary> element at all. An empty
				// <summary> gives "" and is kept.
				data.setDescription(summary != null ? summary : childText(item, "content"));
				data.setPubDate(childText(item, "updated"));
			} else {
				data.setLink(childText(item, "link"));
				data.setDescription(childText(item, "description"));
				data.setPubDate(childText(item, "pubDate"));
			}
			result.add(data);
		}
		return result;
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so this returns the
	 * first match in document order, trimmed. It returns null when the tag is absent. The factory
	 * is not namespace-aware, so a prefixed tag such as "atom:title" does not match "title".
	 */
	private static String childText(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	@Override
	public Map<Integer, String> getCurrentContentMap() {
		return currentContentDAO.getCurrentContentMap();
	}

	@Override
	public int getCurrentContentMaxId() {
		return currentContentDAO.getCurrentContentMaxId();
	}
}
