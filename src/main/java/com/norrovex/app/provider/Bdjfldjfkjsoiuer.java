/*
 * Supplies four configuration strings that come from native methods and are computed on first use.
 * The static initializer loads the native library first, then wraps four initializer objects in
 * Kotlin lazy values; the Companion getters read those values, and getConfigValue and getGiphyKey
 * expose the fourth and first to the rest of the app. The first value is the Base64-decoded output
 * of one native call, and the second and third are native output used as is. The fourth is
 * produced by Decryptor from a further native result together with the second and third.
 */
package com.norrovex.app.provider;

import android.util.Base64;

import com.norrovex.app.NativeLoader;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Bdjfldjfkjsoiuer {

    /**
     * Each Lazy runs its initializer once, on the first getValue, and then returns the cached
     * string. Kotlin's lazy with no mode argument locks during initialization, so concurrent first
     * calls do not run an initializer twice.
     */
    private static final Lazy firstValue;
    private static final Lazy secondValue;
    private static final Lazy thirdValue;
    private static final Lazy fourthValue;

    public static final Companion companion = new Companion(null);

    /**
     * Only one instance exists, held in the companion field. The no-argument constructor is
     * private, so the outer class creates it through the public constructor that takes a
     * DefaultConstructorMarker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * These static bridges let the initializer classes in this package reach the private
         * native methods; each one just forwards to the Companion it is given.
         */
        public static final String invokeGipdjfaklsdjf(Companion companion) {
            return companion.gipdjfaklsdjf();
        }

        public static final String invokeJaljfdlksjaf(Companion companion) {
            return companion.jaljfdlksjaf();
        }

        public static final String invokeJdsafljsdf(Companion companion) {
            return companion.jdsafljsdf();
        }

        public static final String invokeJdsklfjsdlf(Companion companion) {
            return companion.jdsklfjsdlf();
        }

        // Implemented in the native library loaded by the static initializer; bound by class and method name.
        private final native String gipdjfaklsdjf();

        private final native String jaljfdlksjaf();

        private final native String jdsafljsdf();

        private final native String jdsklfjsdlf();

        /**
         * The first call to any of these getters triggers the initializer of its lazy, so that
         * call performs the native call and any decoding or decryption.
         */
        public final String getFirstValue() {
            Lazy lazyValue = Bdjfldjfkjsoiuer.getFirstValueLazy();
            Companion companion = Bdjfldjfkjsoiuer.companion;
            return (String) lazyValue.getValue();
        }

        public final String getSecondValue() {
            Lazy lazyValue = Bdjfldjfkjsoiuer.getSecondValueLazy();
            Companion companion = Bdjfldjfkjsoiuer.companion;
            return (String) lazyValue.getValue();
        }

        public final String getThirdValue() {
            Lazy lazyValue = Bdjfldjfkjsoiuer.getThirdValueLazy();
            Companion companion = Bdjfldjfkjsoiuer.companion;
            return (String) lazyValue.getValue();
        }

        public final String getFourthValue() {
            Lazy lazyValue = Bdjfldjfkjsoiuer.getFourthValueLazy();
            Companion companion = Bdjfldjfkjsoiuer.companion;
            return (String) lazyValue.getValue();
        }
    }

    /** The x-st header value sent with every API call. */
    public static final String getConfigValue() {
        // Reading the fourth value also forces the second and third to be computed, because
        // FourthValueInit passes both to Decryptor.
        return companion.getFourthValue();
    }

    /** The key AppApi's Giphy search sends as api_key. */
    public static final String getGiphyKey() {
        return companion.getFirstValue();
    }

    /**
     * These return the Lazy holders themselves; calling getValue on one yields the same cached
     * string that the Companion getters return.
     */
    public static final Lazy getFirstValueLazy() {
        return firstValue;
    }

    public static final Lazy getFourthValueLazy() {
        return fourthValue;
    }

    public static final Lazy getSecondValueLazy() {
        return secondValue;
    }

    public static final Lazy getThirdValueLazy() {
        return thirdValue;
    }

    /**
     * ConfigDecoder is a stateless singleton, so the shared INSTANCE can be used from any thread.
     */
    public static final class ConfigDecoder {
        public static final ConfigDecoder INSTANCE = new ConfigDecoder();

        private ConfigDecoder() {
        }

        // Base64-decodes the input and turns each byte into one char.
        public final String decode(String str) {
            Intrinsics.checkNotNullParameter(str, "dsjf");
            byte[] bytes = decodeBase64(str);
            Intrinsics.checkNotNullExpressionValue(bytes, "dsjflasdj(dsjf)");
            // The list is sized to the byte count, so it never grows. Each byte is cast to a char,
            // which keeps ASCII unchanged (0x41 gives 'A'), while a byte above 0x7F is negative in
            // Java and widens to a char between U+FF80 and U+FFFF.
            Collection arrayList = new ArrayList(bytes.length);
            for (byte b : bytes) {
                arrayList.add(toChar(b));
            }
            // The chars are joined with an empty separator, prefix and suffix, and the limit of -1
            // means no truncation, so the "..." marker is never added.
            return CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
        }

        public final byte[] decodeBase64(String str) {
            Intrinsics.checkNotNullParameter(str, "ioiyt");
            // The appended newline is whitespace that the DEFAULT-mode decoder passes over, so it
            // does not change the result. Malformed input, such as bad padding, makes
            // Base64.decode throw IllegalArgumentException.
            return Base64.decode(str + '\n', 0);
        }

        public final char toChar(byte b) {
            return (char) b;
        }
    }

    static {
        // The native library must be loaded before any native method in Companion is called, which
        // is why this comes first; the library name is Base64-decoded during class initialization.
        NativeLoader.loadLibrary(ConfigDecoder.INSTANCE.decode("amtsYWRzamZrbHM="));
        // Creating the lazy values runs no initializer yet; the native calls, decoding and
        // decryption happen only on first read.
        firstValue = LazyKt.lazy(FirstValueInit.INSTANCE);
        secondValue = LazyKt.lazy(SecondValueInit.INSTANCE);
        thirdValue = LazyKt.lazy(ThirdValueInit.INSTANCE);
        fourthValue = LazyKt.lazy(FourthValueInit.INSTANCE);
    }
}
