/*
 * Holds an operation's success flag, message and validator messages; success starts as true.
 */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: whether an operation succeeded, its message and the
 * validators' messages.
 */
public class OperationResult {
    private boolean success = true;
    private String message;
    private final List<String> validateErrors = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getValidateErrors() {
        return validateErrors;
    }

    @Override
    public String toString() {
        return "success=" + success + ", message=" + message + ", validateErrors=" + validateErrors;
    }
}
