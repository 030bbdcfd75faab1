package mtopsdk.mtop.protocol;

/**
 * Supplies one protocol parameter of a request.
 */
public interface ParamReader {

    String getKey();

    String getValue();
}
