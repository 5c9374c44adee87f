// Stand-in for the picture selector library's picked item: a picked image Uri, never compressed.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** 是否已压缩 */
    public boolean isCompressed() {
        return false;
    }

    /** 压缩后的路径 */
    public String getCompressPath() {
        return path;
    }

    /** 路径 */
    public String getPath() {
        return path;
    }
}
