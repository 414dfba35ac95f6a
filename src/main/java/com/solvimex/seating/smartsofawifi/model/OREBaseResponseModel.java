/*
 * Carries a response's errno and msg strings, which are set only through the constructor.
 */
package com.solvimex.seating.smartsofawifi.model;

public class OREBaseResponseModel {
    protected String errno;
    protected String msg;

    public OREBaseResponseModel(String errno, String msg) {
        this.errno = errno;
        this.msg = msg;
    }
}
