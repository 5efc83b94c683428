/*
 * Three plain alignment constants, START, CENTER and END, with no data.
 */
package live.hatch.base;

public enum HorizontalAlignment {
    START,
    CENTER,
    END;
}
