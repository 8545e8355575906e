/*
 * Collects static helpers for word exercises. A dictionary-search client and JSON mapper are built
 * once and shared. One helper picks four answer options around a target word. Another renames
 * repeated strings and, through sortMapByValue and MapValueComparator, puts the names back in
 * their input order. The last strips punctuation from a string.
 */
package com._3e.http.wcjtest;

import com._3e.entity.Words;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralredex.javasdkapi.clients.DictSearchOpenApiClient;
import com.ralredex.javasdkapi.request.DictSearchRequest;
import com.ralredex.javasdkapi.response.DictSearchResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class test9 {
    
	  private final static String appId =  "YOUR_APP_ID";

	  private final static String privateKey =  "YOUR_PRIVATE_KEY";
	  private  static final String content= "Follow";
  /**
   * Built once at class load from the two constants and reused by every dictSearch call.
   */
  private static DictSearchOpenApiClient dictSearchOpenApiClient = new DictSearchOpenApiClient(appId, privateKey);
  private final static ObjectMapper objectMapper = new ObjectMapper();
 /**
  * Builds a request for one word and runs it on the shared client, returning the raw SDK response
  * unchanged.
  */
 public static DictSearchResponse dictSearch(String word){
    //组装请求
    DictSearchRequest dictRequest = new DictSearchRequest.Builder().setWord(word).builder();
    //执行请求
    return dictSearchOpenApiClient.excute(dictRequest);
  }
  public static void main(String[] args) throws Exception {
  }

    /**
     * Shuffles the caller's list in place, so its order changes, and needs at least four entries
     * or subList throws. It takes the first four; if currentWord (matched by equals) is absent, it
     * drops the first pick, adds currentWord and reshuffles so the answer lands in a random slot.
     * The result always has four words including currentWord.
     */
    private static List<Words> getExerciseOptionsWord(List<Words> wordsList, Words currentWord)
    {
        Collections.shuffle(wordsList);
        List<Words> randomWords;

        randomWords = new ArrayList<Words>(wordsList.subList(0, 4));
        if (!randomWords.contains(currentWord)) {
            randomWords.remove(0);
            randomWords.add(currentWord);
            Collections.shuffle(randomWords);
        }
        return randomWords;
    }
    
    /**
     * The first occurrence of a string keeps its plain name. A second occurrence renames the first
     * to _1 and adds _2, and later ones get _3 and on. Each value is the input position, so
     * sorting by value restores input order: {"a","b","a"} gives a:0, b:1, then a_1:0, a_2:2,
     * returned as [a_1, b, a_2].
     */
    private static Object[] rename(String[] array) {
		  Map<String, Integer> map = new HashMap<String, Integer>();
		  Map<String, Integer> count = new HashMap<String, Integer>();
		  int i = 0;
		  for (String str : array) {
		   if (count.get(str) == null) {
		    map.put(str, i);
		    count.put(str, 1);
		    i++;
		   } else if (count.get(str) == 1) {
		    Integer index = map.get(str);
		    map.remove(str);
		    map.put(str + "_1", index);
		    map.put(str + "_2", i);
		    count.put(str, 2);
		    i++;
		   } else {
		    int n = count.get(str) + 1;
		    map.put(str + "_" + n, i);
		    count.put(str, n);
		    i++;
		   }
		  }

		  Object[] objects = sortMapByValue(map).keySet().toArray();

		  return objects;
		 }

		 /**
		  * Returns null for a null or empty map; otherwise copies the entries into a LinkedHashMap
		  * in ascending value order, which that map keeps on iteration.
		  */
		 private static Map<String, Integer> sortMapByValue(Map<String, Integer> oriMap) {
		  if (oriMap == null || oriMap.isEmpty()) {
		   return null;
		  }

		  Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
		  List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>(oriMap.entrySet());
		  Collections.sort(entryList, new MapValueComparator());

		  Iterator<Map.Entry<String, Integer>> iter = entryList.iterator();

		  Map.Entry<String, Integer> tmpEntry = null;
		  while (iter.hasNext()) {
		   tmpEntry = iter.next();
		   sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
		  }

		  return sortedMap;
		 }
 
		 /**
		  * Orders entries by their Integer value ascending and ignores keys.
		  */
		 static class MapValueComparator implements Comparator<Map.Entry<String, Integer>> {
		 
		  @Override
		  public int compare(Map.Entry<String, Integer> me1, Map.Entry<String, Integer> me2) {
		 
		   return me1.getValue().compareTo(me2.getValue());
		  }
		 
		 }
       /**
        * Removes every ASCII and fullwidth parenthesis, plus sign, straight and curly quote,
        * apostrophe, slash and ampersand, then trims the ends; inner spaces stay, so "(rock &
        * roll)" becomes "rock  roll".
        */
       public static String filtration(String str) {
	   	//去掉括号、引号、斜杠、加号和&等符号
	   	String regEx  = "[()+\"\"/&（）+‘”“’']";
	   	Pattern   p   =   Pattern.compile(regEx);
	   	Matcher   m   =   p.matcher(str);

	   	str = m.replaceAll("").trim();

	   	return str;
   }
 
    
}
