/* Stand-in for the no-op placeholder the app calls in place of ad load/show calls, which no registry here serves: it does nothing. */
package com;

public class PinkiePie {

    public static void DianePie() {
    }
}
