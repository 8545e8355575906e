/*
 * Serves data dictionary lookups as JSON under /dic. One endpoint returns the items that match a
 * parent id and a dictionary type id. The other returns a dictionary type looked up by its key.
 * Both hand the service result straight back as the response body.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.domain.model.OpacDicItem;
import com.bravetor.opac.service.OpacDataDictionaryService;
import com.bravetor.opac.service.OpacDicItemService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "dic")
public class DataDictionaryController {
    private static final Logger log = LoggerFactory.getLogger(DataDictionaryController.class);
    @Autowired
    private OpacDicItemService opacDicItemService;

    @Autowired
    private OpacDataDictionaryService opacDataDictionaryService;

    @RequestMapping(value = "/dicItem/list/{pid}/{dicTypeId}")
    @ResponseBody
    public Object getDicItemsByPidAndDicTypeId(@PathVariable Long pid, @PathVariable Long dicTypeId) {
        // Both path segments must parse as Long, and the list is returned as the JSON body.
        List<OpacDicItem> itemList = opacDicItemService.listItemsByPidAndDicTypeId(pid, dicTypeId);
        // The whole list is serialized to JSON for the log on every call.
        log.info("get item list : {}", JSON.toJSONString(itemList));
        return itemList;
    }

    @RequestMapping(value = "dicType/{dicTypeKey}")
    @ResponseBody
    public Object getDicTypeByKey(@PathVariable String dicTypeKey) {
        // The key is passed unchanged and whatever the service returns becomes the body.
        return opacDataDictionaryService.getDicTypeInfoByKey(dicTypeKey);
    }
}
