// Stand-in for Fast Android Networking's ANError (no registry here serves that library).
package com.androidnetworking.error;

/**
 * Holds only message and cause, without the library's error code and body.
 */
public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
