/*
 * High-size thumbnail, parsed into the same url, width and height fields as Medium.
 */
package com.norrovex.app.model.youtube;

public final class High extends Medium {
}
