// Stand-in for the utility library's log configuration: keeps the log switch.
package com.blankj.utilcode.util;

public class n {

    private static final n CONFIG = new n();
    private boolean logSwitch = true;

    public static n e() {
        return CONFIG;
    }

    public n a(boolean logSwitch) {
        this.logSwitch = logSwitch;
        return this;
    }
}
