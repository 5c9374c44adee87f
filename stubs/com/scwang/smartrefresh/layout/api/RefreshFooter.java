// Stand-in for the pull-to-refresh library's refresh footer type.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
