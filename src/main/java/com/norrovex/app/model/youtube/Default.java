/*
 * Default-size thumbnail; Gson fills url, width and height into the inherited Medium fields.
 */
package com.norrovex.app.model.youtube;

public final class Default extends Medium {
}
