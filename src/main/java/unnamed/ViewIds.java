/*
 * Holds three view ids as fixed hexadecimal int fields, which are not final and so can be
 * reassigned.
 */
package unnamed;

public abstract class ViewIds {
    public static int viewId7f0a0100 = 0x7f0a0100;
    public static int viewId7f0a01b6 = 0x7f0a01b6;
    public static int viewId7f0a0214 = 0x7f0a0214;
}
