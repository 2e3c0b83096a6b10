/*
 * Computes the second lazy value by returning the native jdsklfjsdlf result unchanged, with no
 * decoding; FourthValueInit passes it as the second argument to Decryptor.decrypt.
 */
package com.norrovex.app.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SecondValueInit extends Lambda<String> implements Function0<String> {
    public static final SecondValueInit INSTANCE = new SecondValueInit();

    SecondValueInit() {
        super(0);
    }

    @Override
    public final String invoke() {
        return Bdjfldjfkjsoiuer.Companion.invokeJdsklfjsdlf(Bdjfldjfkjsoiuer.companion);
    }
}
