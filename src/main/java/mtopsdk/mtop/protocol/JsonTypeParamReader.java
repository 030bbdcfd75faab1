/*
 * Supplies one request parameter with the fixed key type and the value passed to the constructor.
 */
package mtopsdk.mtop.protocol;

/**
 * JSON返回值类型
 */
public class JsonTypeParamReader implements ParamReader {

    private String value;

    public JsonTypeParamReader(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "type";
    }

    @Override
    public String getValue() {
        return value;
    }
}
