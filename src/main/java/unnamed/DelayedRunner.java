package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedule runnables on the main thread with an optional key. Any pending runnable
 * previously posted using {@link #postDelayed(String, Runnable, long)} with the same key
 * can be removed by calling {@link #cancel(String)}.
 * <p>Use an empty key (<code>""</code>) for runnables that don't need to be cancelled.</p>
 */
public final class DelayedRunner {
  /**
   * Guarded by its own monitor. Holds at most one token per key; after a cancel, the next post
   * under that key gets a fresh token.
   */
  private static final Map<String, Token> tokens = new HashMap<>();
  private static final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      Runnable runnable = msg.getCallback();
      if (runnable != null) {
        runnable.run();
        release((Token) msg.obj);
      } else {
        super.handleMessage(msg);
      }
    }
  };

  /**
   * Cancel any pending runnable posted using {@link #postDelayed(String, Runnable, long)}
   * with the same key.
   *
   * @param key The runnable key.
   */
  public static void cancel(String key) {
    Token token;
    Map<String, Token> tokens = DelayedRunner.tokens;
    // The entry is removed under the lock, but messages are removed after the lock is released.
    // Runnables posted later under this key use a new token and are not cancelled.
    synchronized (tokens) {
      token = tokens.remove(key);
    }
    if (token == null) return;
    handler.removeCallbacksAndMessages(token);
  }

  private static void release(Token token) {
    Map<String, Token> tokens = DelayedRunner.tokens;
    synchronized (tokens) {
      // The entry is dropped only if the map still holds this token, since a post after cancel may
      // have stored a newer one under the same key.
      if (--token.refCount == 0) {
        String key = token.key;
        Token storedToken = tokens.remove(key);
        if (storedToken != token) {
          tokens.put(key, storedToken);
        }
      }
    }
  }

  /**
   * Post a runnable to be executed after delayMillis.
   *
   * The runnable is associated with the given key and can be cancelled
   * using {@link #cancel(String)}.
   *
   * @param key The key of this runnable, used for cancellation. Using an empty key posts
   *     the runnable without a token, just like a regular post delayed.
   * @param runnable The runnable to post.
   * @param delayMillis The number of milliseconds to wait before the actual execution.
   */
  public static void postDelayed(String key, Runnable runnable, long delayMillis) {
    if ("".equals(key)) {
      handler.postDelayed(runnable, delayMillis);
      return;
    }
    // Uses the same uptime clock as postDelayed. Passing the token as the message object lets
    // cancel remove every runnable posted under this key.
    long time = SystemClock.uptimeMillis() + delayMillis;
    final Token token = acquire(key);
    handler.postAtTime(new Runnable() {
      @Override
      public void run() {
        runnable.run();
        release(token);
      }
    }, token, time);
  }

  private static Token acquire(String key) {
    Map<String, Token> tokens = DelayedRunner.tokens;
    synchronized (tokens) {
      Token token = tokens.get(key);
      if (token == null) {
        token = new Token(key);
        tokens.put(key, token);
      }
      // One count for each runnable posted with this token.
      ++token.refCount;
      return token;
    }
  }

  private static final class Token {
    final String key;
    int refCount = 0;

    private Token(String key) {
      this.key = key;
    }
  }
}
