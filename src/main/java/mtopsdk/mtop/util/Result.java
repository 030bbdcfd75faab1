/*
 * A mutable holder that pairs a success flag with a value; a new one reports failure and a null
 * model until its setters are called.
 */
package mtopsdk.mtop.util;

/**
 * Success flag and value of an operation.
 */
public class Result<T> {
    private boolean success;
    private T model;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }
}
