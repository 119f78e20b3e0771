/* Stand-in for the ironSource mediation SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
