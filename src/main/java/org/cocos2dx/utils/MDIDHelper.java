/*
 * Declares a public class with no fields and no methods.
 */
package org.cocos2dx.utils;

public class MDIDHelper {
}
