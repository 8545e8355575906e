/*
 * Converts between a String-to-String HashMap and an array of CustomHashMap code/name pairs for
 * JAXB binding: unmarshal folds the array into a map, and marshal turns each map key into one
 * pair.
 */
package com.bravetor.opac.webservice.type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class HashMapAdapter extends XmlAdapter<CustomHashMap[], HashMap<String, String>>
{

    public HashMapAdapter()
    {
    }

    public HashMap<String, String> unmarshal(CustomHashMap v[])
        throws Exception
    {
        HashMap<String, String> map = new HashMap<>();
        // A repeated code keeps the name from the last array element that carries it.
        for(CustomHashMap customHashMap : v){
            map.put(customHashMap.getCode(),customHashMap.getName());
        }
        return map;
    }

    public CustomHashMap[] marshal(HashMap<String, String> v)
        throws Exception
    {
    	List<CustomHashMap> customHashMapList = new ArrayList<>();
    	for(String code : v.keySet()){
    		customHashMapList.add(new CustomHashMap(code,v.get(code)));
    	}
    	return customHashMapList.toArray(new CustomHashMap[0]);
    }
}
