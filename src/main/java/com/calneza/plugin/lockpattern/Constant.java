/*
 * Holds one shared string constant, named for the gesture password.
 */
package com.calneza.plugin.lockpattern;

public class Constant {

    public final static String GESTURE_PASSWORD = "GesturePassword";
}
