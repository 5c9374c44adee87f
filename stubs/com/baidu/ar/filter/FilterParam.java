// Stand-in for the AR SDK's FilterParam: the filter parameters the callers tune.
package com.baidu.ar.filter;

public interface FilterParam {
    enum TuneColorFilter implements FilterParam { contrast }

    enum LutFilter implements FilterParam { lutFile, lutIntensity }
}
