/*
 * Turns a response stream into a T; Serializable so a Resource holding one can be serialized.
 */
package nl.pririlio.app.tools.resource;

import java.io.InputStream;
import java.io.Serializable;

public interface Parser<T> extends Serializable {
    T parse(Resource<T>.ResourceTask source, InputStream is, long contentLength) throws Exception;
}
