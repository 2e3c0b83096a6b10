/*
 * Computes the third lazy value by returning the native jdsafljsdf result unchanged, with no
 * decoding; FourthValueInit passes it as the third argument to Decryptor.decrypt.
 */
package com.norrovex.app.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ThirdValueInit extends Lambda<String> implements Function0<String> {
    public static final ThirdValueInit INSTANCE = new ThirdValueInit();

    ThirdValueInit() {
        super(0);
    }

    @Override
    public final String invoke() {
        return Bdjfldjfkjsoiuer.Companion.invokeJdsafljsdf(Bdjfldjfkjsoiuer.companion);
    }
}
