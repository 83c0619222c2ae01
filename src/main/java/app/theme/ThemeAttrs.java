/*
 * Holds a fixed array of three attribute resource ids.
 */
package app.theme;

public final class ThemeAttrs {
    public static final int[] ids = {2130903131, 2130903132, 2130903133};
}
