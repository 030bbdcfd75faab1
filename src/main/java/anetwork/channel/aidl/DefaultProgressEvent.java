package anetwork.channel.aidl;

/**
 * One chunk of a response body: its 1-based index (offset), its size, the announced total and the
 * bytes.
 */
public class DefaultProgressEvent {
    private ParcelableObject context;
    private int offset;
    private int size;
    private int total;
    private String description;
    private byte[] data;

    public ParcelableObject getContext() {
        return context;
    }

    public void setContext(ParcelableObject context) {
        this.context = context;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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
