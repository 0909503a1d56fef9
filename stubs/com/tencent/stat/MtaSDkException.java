/*
 * Stand-in for com.tencent.stat.MtaSDkException (Tencent MTA statistics SDK, not served): the
 * exception StatService.startStatService declares.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
