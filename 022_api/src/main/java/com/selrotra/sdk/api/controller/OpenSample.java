/*
 * Empty public class with no fields or methods, so it adds no behaviour.
 */
package com.selrotra.sdk.api.controller;

public class OpenSample {
}
