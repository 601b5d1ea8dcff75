/*
 * Absolute resource paths under /img for the logo and the green and red dot images.
 */
package com.sollebex.smartlogger.impl.company;

public class ImagePath {

    public final static String LOGO = "/img/logo.png";
    public final static String GREEN_DOT = "/img/greenDot.png";
    public final static String RED_DOT = "/img/redDot.png";

}
