package com.bravetor.opac.domain.model;

import lombok.Data;

/**
 * Item of a system dictionary: its key and value. lKey holds the key as a number once parsed.
 */
@Data
public class SystemDicItem {

    private String key;
    private String value;
    private Integer lKey;
}
