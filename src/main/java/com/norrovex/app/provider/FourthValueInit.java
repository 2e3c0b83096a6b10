/*
 * Computes the fourth lazy value by passing the native jaljfdlksjaf result, then the second value,
 * then the third value to Decryptor.decrypt, in that argument order. Reading the second and third
 * values here initializes those lazy values if they have not been read yet.
 */
package com.norrovex.app.provider;

import com.norrovex.app.Decryptor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FourthValueInit extends Lambda<String> implements Function0<String> {
    public static final FourthValueInit INSTANCE = new FourthValueInit();

    FourthValueInit() {
        super(0);
    }

    @Override
    public final String invoke() {
        Decryptor decryptor = Decryptor.instance;
        Bdjfldjfkjsoiuer.Companion companion = Bdjfldjfkjsoiuer.companion;
        return decryptor.decrypt(Bdjfldjfkjsoiuer.Companion.invokeJaljfdlksjaf(companion), companion.getSecondValue(), companion.getThirdValue());
    }
}
