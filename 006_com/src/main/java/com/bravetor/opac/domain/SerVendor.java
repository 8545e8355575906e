/*
 * An empty class with no fields or methods of its own.
 */
package com.bravetor.opac.domain;

public class SerVendor {
}
