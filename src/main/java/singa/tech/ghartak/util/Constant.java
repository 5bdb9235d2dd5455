/*
 * Shared integer constants: a splash delay of 3000 and four distinct codes numbered 101 through
 * 104.
 */
package singa.tech.ghartak.util;

public class Constant {
    // Splash screen timer
    public static final int SPLASH_TIMEOUT = 3000;
    public static final int ACTIVITY_PICKUP = 101;
    public static final int ACTIVITY_DROP = 102;
    public static final int ACTIVITY_ITEM_DETAILS = 103;
    public static final int PICK_IMAGE_REQUEST = 104;
}
