package com.norrovex.app.provider;

import unnamed.Function0;
import unnamed.LambdaBase;

/**
 * Initializer for the third value. It returns the native result as is, without going through
 * ConfigDecoder.
 */
final class ThirdValueInit extends LambdaBase<String> implements Function0<String> {
    public static final ThirdValueInit INSTANCE = new ThirdValueInit();

    ThirdValueInit() {
        super(0);
    }

    @Override
    public final String invoke() {
        return Bdjfldjfkjsoiuer.Companion.invokeJdsafljsdf(Bdjfldjfkjsoiuer.companion);
    }
}
