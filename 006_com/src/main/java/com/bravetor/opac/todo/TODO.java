/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravetor.opac.todo;

public class TODO {

}
