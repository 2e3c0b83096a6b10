/*
 * Largest thumbnail size; all fields and getters come from Medium unchanged.
 */
package com.norrovex.app.model.youtube;

public final class Maxres extends Medium {
}
