package com._3e.http.race.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResOngoingRace implements Serializable {

	private static final long serialVersionUID = 1L;

	private String badge;
	private String banner;
	private String groupType;
}
