package com.garrifen.common.exception;

public class ApplicationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public enum Type {
        GENERAL,
        NOT_AUTHORIZED,
        AUTHENTICATION_FAILED;

        /**
         * Marks the message with this type, e.g. "[NOT_AUTHORIZED] message". The message is kept
         * as it is, so slf4j's {} placeholders in it still work.
         */
        public String toString(String message) {
            return "[" + name() + "] " + message;
        }
    }
}
