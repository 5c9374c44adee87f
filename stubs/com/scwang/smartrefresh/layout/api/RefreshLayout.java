// Stand-in for the pull-to-refresh library's refresh layout: primary colours and header offset.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... primaryColorIds);

    RefreshLayout setHeaderInsetStart(float headerInsetStart);
}
