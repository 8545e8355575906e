/*
 * Lombok data holder for three strings: phonetic, compare and memo.
 */
package com._3e.http.auth.dto;

import lombok.Data;

@Data
public class PhoneticCompare {
    private String phonetic;
    private String compare;
    private String memo;
}
