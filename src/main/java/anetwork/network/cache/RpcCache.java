package anetwork.network.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One cached API response: its headers and body. ApiCache stores it with Java serialization.
 */
public class RpcCache implements Serializable {
    private static final long serialVersionUID = 1L;

    public Map<String, List<String>> header;
    public byte[] body;
}
