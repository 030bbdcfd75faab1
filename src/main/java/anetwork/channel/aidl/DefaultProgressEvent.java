package anetwork.channel.aidl;

/**
 * One chunk of a response body: the announced total, a description and the bytes.
 */
public class DefaultProgressEvent {
    private int total;
    private String description;
    private byte[] data;

    /** The context, offset and size are accepted and unused here. */
    public void setContext(ParcelableObject context) {
    }

    public void setOffset(int offset) {
    }

    public void setSize(int size) {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
