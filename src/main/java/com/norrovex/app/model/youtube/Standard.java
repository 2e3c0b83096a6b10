/*
 * Standard-size thumbnail; adds nothing to Medium, so it parses the same three fields.
 */
package com.norrovex.app.model.youtube;

public final class Standard extends Medium {
}
