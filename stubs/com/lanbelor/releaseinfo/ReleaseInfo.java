// Stand-in for the maker's release info base class (not in this tree); AppReleaseInfo holds the
// values, JReleaseInfoViewer shows them.
package com.lanbelor.releaseinfo;

public abstract class ReleaseInfo {
}
