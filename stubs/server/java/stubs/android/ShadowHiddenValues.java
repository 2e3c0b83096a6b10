// Stands in for the app's native library (the four native methods of
// provider/Bdjfldjfkjsoiuer.Companion) under Robolectric. It answers placeholder values, not the
// app's own, in the formats the app reads: the first as Base64 text (FirstValueInit decodes it);
// the fourth as a Base64 AES-CBC ciphertext of a placeholder token, made here with a placeholder
// IV (second value) and key (third value), both Base64, which Decryptor then decrypts.
// Registered with robolectric.properties `shadows`; the provider package is instrumented there so
// its natives reach this class and System.loadLibrary is skipped.
package stubs.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Implements(className = "com.norrovex.app.provider.Bdjfldjfkjsoiuer$Companion", isInAndroidSdk = false)
public class ShadowHiddenValues {
  /** What getGiphyKey() answers under the stand-in. */
  public static final String GIPHY_KEY = "stub-giphy-key";
  /** What getConfigValue() (the x-st header) answers under the stand-in. */
  public static final String HEADER_TOKEN = "stub-header-token";
  private static final byte[] KEY = "stub-aes-key-128".getBytes(StandardCharsets.US_ASCII); // 16 bytes: AES-128
  private static final byte[] IV = "stub-cbc-iv-0016".getBytes(StandardCharsets.US_ASCII);  // one AES block

  private static String b64(byte[] b) {
    return Base64.getEncoder().encodeToString(b);
  }

  /** First value: Base64 of the placeholder Giphy key. */
  @Implementation
  protected String gipdjfaklsdjf() {
    return b64(GIPHY_KEY.getBytes(StandardCharsets.US_ASCII));
  }

  /** Ciphertext that FourthValueInit decrypts with the second value as IV and the third as key. */
  @Implementation
  protected String jaljfdlksjaf() {
    try {
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
      return b64(c.doFinal(HEADER_TOKEN.getBytes(StandardCharsets.US_ASCII)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Third value: the key. */
  @Implementation
  protected String jdsafljsdf() {
    return b64(KEY);
  }

  /** Second value: the IV. */
  @Implementation
  protected String jdsklfjsdlf() {
    return b64(IV);
  }
}
