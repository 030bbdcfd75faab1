package mtopsdk.mtop.domain;

import java.io.Serializable;

/**
 * Marks an mtop request object or response data object. A request object names its API in the
 * fields API_NAME and VERSION, its needs in NEED_ECODE and NEED_SESSION; each other instance field
 * is a request parameter under its field name.
 */
public interface IMTOPDataObject extends Serializable {
}
