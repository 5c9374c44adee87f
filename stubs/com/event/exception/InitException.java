// Stand-in for the ad SDK's init failure.
package com.event.exception;

public class InitException extends Exception {

    public InitException(String message) {
        super(message);
    }
}
