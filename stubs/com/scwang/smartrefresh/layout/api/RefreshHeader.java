// Stand-in for the pull-to-refresh library's refresh header type.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
