package com.bravetor.opac.webservice.type;

/**
 * One code / name entry of a map sent through the web services (see {@link HashMapAdapter}).
 */
public class CustomHashMap
{

    private String code;
    private String name;

    public CustomHashMap()
    {
    }

    public CustomHashMap(String code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
