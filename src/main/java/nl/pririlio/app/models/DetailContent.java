/*
 * Abstract serializable base for the content a route item carries, so the content travels with the
 * item in a serializable intent extra.
 */
package nl.pririlio.app.models;

import java.io.Serializable;

public abstract class DetailContent implements Serializable {

}
