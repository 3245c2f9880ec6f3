// Stand-in for OpenIAB: a store OpenIabHelper may bill through (see appstore/*). Only its name is kept.
package org.onepf.oms;

public interface Appstore {
    String getAppstoreName();
}
