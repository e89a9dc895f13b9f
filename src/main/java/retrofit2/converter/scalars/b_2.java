package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Holds stateless response converters. Each one reads the whole body as text and parses it. The
 * private constructor prevents instances.
 */
final class b_2 {

  private b_2() {

  }

  static final class i implements retrofit2.Converter<ResponseBody, String> {

      static final i INSTANCE = new i();

      @Override
      public String convert(ResponseBody value) throws IOException {
        // string() reads the body fully and closes it.
        return value.string();
      }
    }

    static final class a_2 implements retrofit2.Converter<ResponseBody, Boolean> {

      static final a_2 INSTANCE = new a_2();

      @Override
      public Boolean convert(ResponseBody value) throws IOException {
        // Boolean.valueOf never throws. Any text other than "true", in any case, gives false, so
        // "1" gives false.
        return Boolean.valueOf(value.string());
      }
    }

    static final class b_3 implements retrofit2.Converter<ResponseBody, Byte> {

      static final b_3 INSTANCE = new b_3();

      @Override
      public Byte convert(ResponseBody value) throws IOException {
        // Numeric parsers throw NumberFormatException on empty or out-of-range text. For example,
        // "128" fails for Byte, and the integer types do not trim whitespace.
        return Byte.valueOf(value.string());
      }
    }

    static final class c_2 implements retrofit2.Converter<ResponseBody, Character> {

      static final c_2 INSTANCE = new c_2();

      @Override
      public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        // Rejects empty and multi-character bodies. For example, "ab" fails with length 2.
        if (body.length() != 1) {
          throw new IOException("Expected body of length 1 for Character conversion but was "
                  + body.length());
        }
        return body.charAt(0);
      }
    }

    static final class d implements retrofit2.Converter<ResponseBody, Double> {

      static final d INSTANCE = new d();

      @Override
      public Double convert(ResponseBody value) throws IOException {
        // Double.valueOf trims surrounding whitespace and accepts "NaN".
        return Double.valueOf(value.string());
      }
    }

    static final class e implements retrofit2.Converter<ResponseBody, Float> {

      static final e INSTANCE = new e();

      @Override
      public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
      }
    }

    static final class f implements retrofit2.Converter<ResponseBody, Integer> {

      static final f INSTANCE = new f();

      @Override
      public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
      }
    }

    static final class g_2 implements retrofit2.Converter<ResponseBody, Long> {

      static final g_2 INSTANCE = new g_2();

      @Override
      public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
      }
    }

    static final class h_2 implements retrofit2.Converter<ResponseBody, Short> {

      static final h_2 INSTANCE = new h_2();

      @Override
      public Short convert(ResponseBody value) throws IOException {
        return Short.valueOf(value.string());
      }
    }
}
