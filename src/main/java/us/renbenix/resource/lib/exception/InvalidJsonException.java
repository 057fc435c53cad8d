/*
 * Unchecked exception carrying a message, raised for JSON input whose format is invalid.
 */
package us.renbenix.resource.lib.exception;

/**
 * 错误的json格式
 */
public class InvalidJsonException extends RuntimeException {

    public InvalidJsonException(String msg) {
        super(msg);
    }
}
