/*
 * Stand-in for the IDE core's exception type: what the device database and the HLOS throw.
 */
package com.qualcomm.ide.core.exceptions;

public class CoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public CoreException(String message) {
        super(message);
    }
}
