package com.bravetor.opac.domain.dto;

public class SDSearchDTO {
}
