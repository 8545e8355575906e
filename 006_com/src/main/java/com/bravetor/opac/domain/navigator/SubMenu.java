/*
 * Menu subtype that adds only a fixed serialization version identifier.
 */
package com.bravetor.opac.domain.navigator;

import java.io.Serializable;

public class SubMenu extends Menu implements Serializable {

	private static final long serialVersionUID = 2934494273449954575L;

}
