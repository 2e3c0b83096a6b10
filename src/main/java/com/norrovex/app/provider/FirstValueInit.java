/*
 * Computes the first lazy value by taking the string from the native gipdjfaklsdjf call and
 * Base64-decoding it through ConfigDecoder. Any decode failure therefore surfaces on the first
 * call to getFirstValue or getGiphyKey.
 */
package com.norrovex.app.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirstValueInit extends Lambda<String> implements Function0<String> {
   public static final FirstValueInit INSTANCE = new FirstValueInit();

   FirstValueInit() {
      super(0);
   }

   @Override
   public final String invoke() {
      return Bdjfldjfkjsoiuer.ConfigDecoder.INSTANCE.decode(Bdjfldjfkjsoiuer.Companion.invokeGipdjfaklsdjf(Bdjfldjfkjsoiuer.companion));
   }
}
