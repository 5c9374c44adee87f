// Stand-in for the AR SDK's DuMixErrorType; the stand-in renderer reports no errors.
package com.baidu.ar;

public enum DuMixErrorType {
}
