/* Stand-in for the no-op placeholder the decompiled code has where ad load/show calls were, which no registry here serves: it does nothing. */
package com;

public class PinkiePie {

    public static void DianePie() {
    }
}
