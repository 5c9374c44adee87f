// Stand-in for the utility library's log configuration: takes the log switch and returns itself for chaining.
package com.blankj.utilcode.util;

public class n {

    private static final n CONFIG = new n();

    public static n e() {
        return CONFIG;
    }

    public n a(boolean logSwitch) {
        return this;
    }
}
