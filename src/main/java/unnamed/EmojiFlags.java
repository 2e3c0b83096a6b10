/*
 * Supplies a fixed set of eighteen flag emojis for the emoji library. Each entry is built from its
 * code points, a single shortcode name, two integers and a boolean.
 */
package unnamed;

import com.vanniktech.emoji.google.GoogleEmoji;

final class EmojiFlags {
  /**
   * A new array and new emoji objects are created on every call, so callers may keep or change the
   * result freely.
   */
  static GoogleEmoji[] getFlagEmojis() {
    // The first fifteen entries use two code points each, and the last three use seven each.
    // Within each run of the first integer, the second integer counts up without gaps: 4 with 46
    // to 56, then 5 with 0 to 3, then 11 with 14 to 16. Every entry passes false as the last
    // argument. A new flag should follow the same pattern of a shortcode list plus two integers
    // that continue the run.
    return new GoogleEmoji[] {
        new GoogleEmoji(new int[] {127483, 127462}                                             , new String[] {"flag-va"}       ,  4, 46, false),
        new GoogleEmoji(new int[] {127483, 127464}                                             , new String[] {"flag-vc"}       ,  4, 47, false),
        new GoogleEmoji(new int[] {127483, 127466}                                             , new String[] {"flag-ve"}       ,  4, 48, false),
        new GoogleEmoji(new int[] {127483, 127468}                                             , new String[] {"flag-vg"}       ,  4, 49, false),
        new GoogleEmoji(new int[] {127483, 127470}                                             , new String[] {"flag-vi"}       ,  4, 50, false),
        new GoogleEmoji(new int[] {127483, 127475}                                             , new String[] {"flag-vn"}       ,  4, 51, false),
        new GoogleEmoji(new int[] {127483, 127482}                                             , new String[] {"flag-vu"}       ,  4, 52, false),
        new GoogleEmoji(new int[] {127484, 127467}                                             , new String[] {"flag-wf"}       ,  4, 53, false),
        new GoogleEmoji(new int[] {127484, 127480}                                             , new String[] {"flag-ws"}       ,  4, 54, false),
        new GoogleEmoji(new int[] {127485, 127472}                                             , new String[] {"flag-xk"}       ,  4, 55, false),
        new GoogleEmoji(new int[] {127486, 127466}                                             , new String[] {"flag-ye"}       ,  4, 56, false),
        new GoogleEmoji(new int[] {127486, 127481}                                             , new String[] {"flag-yt"}       ,  5, 0 , false),
        new GoogleEmoji(new int[] {127487, 127462}                                             , new String[] {"flag-za"}       ,  5, 1 , false),
        new GoogleEmoji(new int[] {127487, 127474}                                             , new String[] {"flag-zm"}       ,  5, 2 , false),
        new GoogleEmoji(new int[] {127487, 127484}                                             , new String[] {"flag-zw"}       ,  5, 3 , false),
        new GoogleEmoji(new int[] {127988, 917607, 917602, 917605, 917614, 917607, 917631}     , new String[] {"flag-england"}  , 11, 14, false),
        new GoogleEmoji(new int[] {127988, 917607, 917602, 917619, 917603, 917620, 917631}     , new String[] {"flag-scotland"} , 11, 15, false),
        new GoogleEmoji(new int[] {127988, 917607, 917602, 917623, 917612, 917619, 917631}     , new String[] {"flag-wales"}    , 11, 16, false),
    };
  }
}
