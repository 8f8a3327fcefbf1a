/*
 * Pairs a server result code with its message: 20000 is success and 30001 is a network error.
 */
package com.star.seaartad;

public class ErrorCode {
    public enum Server {
        SUCCESS(20000, "success"),
        NETWORK_ERROR(30001, "network error");

        public final int code;
        public final String msg;

        Server(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
