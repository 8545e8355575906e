/*
 * Renders an RSS channel from a Spring MVC model. buildFeedMetadata fills the title, description
 * and link from the RssFeedMetaData stored under RSS_FEED_METADATA. buildFeedItems turns each
 * RssItemContent stored under RSS_FEED_ITEMS into a feed item. The controller must put both
 * entries into the model with these types, because the casts and dereferences fail otherwise.
 */
package com.bravetor.opac.spring.view;

import com.bravetor.opac.domain.RssFeedMetaData;
import com.bravetor.opac.domain.RssItemContent;
import com.rometools.rome.feed.rss.Channel;
import com.rometools.rome.feed.rss.Content;
import com.rometools.rome.feed.rss.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.view.feed.AbstractRssFeedView;

/**
 * 生成 RSS 订阅的 view
 */
public class RssViewer extends AbstractRssFeedView {

    @Override
    protected void buildFeedMetadata(Map<String, Object> model,
                                     Channel feed, HttpServletRequest request) {
        RssFeedMetaData rssFeedMetaData = (RssFeedMetaData) model.get("RSS_FEED_METADATA");

        // trimToEmpty turns null into "" and strips surrounding whitespace, so these channel
        // fields are never null.
        feed.setTitle(StringUtils.trimToEmpty(rssFeedMetaData.getTitle()));
        feed.setDescription(StringUtils.trimToEmpty(rssFeedMetaData.getDescription()));
        feed.setLink(StringUtils.trimToEmpty(rssFeedMetaData.getLink()));

        super.buildFeedMetadata(model, feed, request);
    }

    @Override
    protected List<Item> buildFeedItems(Map<String, Object> model,
                                        HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<RssItemContent> listContent = (List<RssItemContent>) model.get("RSS_FEED_ITEMS");
        // The list is sized to the input up front, and items keep the model list's order; an empty
        // list yields a channel with no items.
        List<Item> items = new ArrayList<Item>(listContent.size());
        for (RssItemContent rssItemContent : listContent) {
            Item item = new Item();
            // The summary becomes the item's content element, while the title, URL and creation
            // date map to the title, link and publication date.
            Content content = new Content();
            content.setValue(rssItemContent.getSummary());
            item.setContent(content);
            item.setTitle(rssItemContent.getTitle());
            item.setLink(rssItemContent.getUrl());
            item.setPubDate(rssItemContent.getCreateDate());
            items.add(item);
        }
        return items;
    }
}
