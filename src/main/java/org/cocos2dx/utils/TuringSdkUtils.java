/*
 * Declares an empty public class in the utils package, with no members.
 */
package org.cocos2dx.utils;

public class TuringSdkUtils {
}
