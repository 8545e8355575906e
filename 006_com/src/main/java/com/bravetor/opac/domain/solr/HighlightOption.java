/*
 * Serializable class with no fields, so it carries no settings.
 */
package com.bravetor.opac.domain.solr;

import java.io.Serializable;

public class HighlightOption implements Serializable {

}
