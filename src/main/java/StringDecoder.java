/**
 * Stand-in: the real decoder of the program's hidden strings is not part of this project. decode
 * always throws, so a caller falls back to its own default.
 */
public class StringDecoder {

  public static String decode(String pEncoded) {
    throw new UnsupportedOperationException("no decoder for hidden strings");
  }

}
