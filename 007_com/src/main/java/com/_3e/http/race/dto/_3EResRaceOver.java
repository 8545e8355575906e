package com._3e.http.race.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResRaceOver implements Serializable {

	private static final long serialVersionUID = 1L;

	private String score;
}
