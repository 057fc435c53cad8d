/*
 * Checked exception carrying a message, raised for a data format that is not supported.
 */
package us.renbenix.resource.lib.exception;

/**
 * 不支持的数据格式
 */
public class UnsupportDataFormatException extends Exception {

    public UnsupportDataFormatException(String message) {
        super(message);
    }
}
