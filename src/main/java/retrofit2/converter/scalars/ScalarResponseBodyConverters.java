/*
 * Holds stateless singleton converters that read a whole Retrofit response body as text and turn
 * it into a String or a boxed primitive. Each converter calls ResponseBody.string() and then the
 * wrapper type's valueOf. Malformed numeric text therefore throws NumberFormatException, not
 * IOException. ScalarsConverterFactory hands out the INSTANCE fields according to the requested
 * type.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

final class ScalarResponseBodyConverters {

  /**
   * The private constructor blocks instances, because the class only groups the nested converters.
   */
  private ScalarResponseBodyConverters() {

  }

  static final class StringResponseBodyConverter implements retrofit2.Converter<ResponseBody, String> {

      static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

      @Override
      public String convert(ResponseBody value) throws IOException {
        return value.string();
      }
    }

    static final class BooleanResponseBodyConverter implements retrofit2.Converter<ResponseBody, Boolean> {

      static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

      @Override
      public Boolean convert(ResponseBody value) throws IOException {
        // Boolean.valueOf returns true only for "true" in any letter case. Any other text, such as
        // "1" or "yes", gives false and never throws.
        return Boolean.valueOf(value.string());
      }
    }

    static final class ByteResponseBodyConverter implements retrofit2.Converter<ResponseBody, Byte> {

      static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

      @Override
      public Byte convert(ResponseBody value) throws IOException {
        // Accepts only -128 to 127, so a body of "200" throws NumberFormatException.
        return Byte.valueOf(value.string());
      }
    }

    static final class CharacterResponseBodyConverter implements retrofit2.Converter<ResponseBody, Character> {

      static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

      @Override
      public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        // Length counts UTF-16 chars, so an empty body, "ab", and a character stored as a
        // surrogate pair all throw here.
        if (body.length() != 1) {
          throw new IOException("Expected body of length 1 for Character conversion but was "
                  + body.length());
        }
        return body.charAt(0);
      }
    }

    static final class DoubleResponseBodyConverter implements retrofit2.Converter<ResponseBody, Double> {

      static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

      @Override
      public Double convert(ResponseBody value) throws IOException {
        // Double.valueOf trims surrounding whitespace, so "1.5\n" parses; "abc" throws
        // NumberFormatException.
        return Double.valueOf(value.string());
      }
    }

    static final class FloatResponseBodyConverter implements retrofit2.Converter<ResponseBody, Float> {

      static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

      @Override
      public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
      }
    }

    static final class IntegerResponseBodyConverter implements retrofit2.Converter<ResponseBody, Integer> {

      static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

      @Override
      public Integer convert(ResponseBody value) throws IOException {
        // Integer.valueOf does not trim, so a body such as "42\n" throws NumberFormatException,
        // and so does a value outside the int range.
        return Integer.valueOf(value.string());
      }
    }

    static final class LongResponseBodyConverter implements retrofit2.Converter<ResponseBody, Long> {

      static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

      @Override
      public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
      }
    }

    static final class ShortResponseBodyConverter implements retrofit2.Converter<ResponseBody, Short> {

      static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

      @Override
      public Short convert(ResponseBody value) throws IOException {
        // Accepts only -32768 to 32767; a larger value throws NumberFormatException.
        return Short.valueOf(value.string());
      }
    }
}
