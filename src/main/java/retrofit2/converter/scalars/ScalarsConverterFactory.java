/*
 * A Retrofit converter factory that handles only String and the eight primitive types with their
 * wrappers. For anything else it returns null, so Retrofit can try the next registered factory.
 * Request conversion for all handled types shares one ScalarRequestBodyConverter. Response
 * conversion picks a per-type singleton from ScalarResponseBodyConverters. Types are compared by
 * identity, so a parameterized type never matches.
 */
package retrofit2.converter.scalars;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ScalarsConverterFactory extends Converter.Factory {

  @Nullable
  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations,
      Retrofit retrofit) {
    // Both the wrapper and the primitive Class are listed, because a parameter declared as int
    // arrives as int.class, not Integer.class.
    if (type == String.class
        || type == Boolean.class
        || type == boolean.class
        || type == Byte.class
        || type == byte.class
        || type == Character.class
        || type == char.class
        || type == Double.class
        || type == double.class
        || type == Float.class
        || type == float.class
        || type == Integer.class
        || type == int.class
        || type == Long.class
        || type == long.class
        || type == Short.class
        || type == short.class) {
      return ScalarRequestBodyConverter.INSTANCE;
    }
    // Null tells Retrofit that this factory does not handle the type.
    return null;
  }

  @Nullable
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    // String has no primitive form, so it is the only type tested alone.
    if (type == String.class) {
      return ScalarResponseBodyConverters.StringResponseBodyConverter.INSTANCE;
    }
    if (type == Boolean.class || type == boolean.class) {
      return ScalarResponseBodyConverters.BooleanResponseBodyConverter.INSTANCE;
    }
    if (type == Byte.class || type == byte.class) {
      return ScalarResponseBodyConverters.ByteResponseBodyConverter.INSTANCE;
    }
    if (type == Character.class || type == char.class) {
      return ScalarResponseBodyConverters.CharacterResponseBodyConverter.INSTANCE;
    }
    if (type == Double.class || type == double.class) {
      return ScalarResponseBodyConverters.DoubleResponseBodyConverter.INSTANCE;
    }
    if (type == Float.class || type == float.class) {
      return ScalarResponseBodyConverters.FloatResponseBodyConverter.INSTANCE;
    }
    if (type == Integer.class || type == int.class) {
      return ScalarResponseBodyConverters.IntegerResponseBodyConverter.INSTANCE;
    }
    if (type == Long.class || type == long.class) {
      return ScalarResponseBodyConverters.LongResponseBodyConverter.INSTANCE;
    }
    if (type == Short.class || type == short.class) {
      return ScalarResponseBodyConverters.ShortResponseBodyConverter.INSTANCE;
    }
    // For example, List<String> or a custom class ends up here and gets null.
    return null;
  }

  public static ScalarsConverterFactory create() {
    // Each call builds a new instance, which holds no state.
    return new ScalarsConverterFactory();
  }

  /**
   * Private, so instances come only from create().
   */
  private ScalarsConverterFactory() {
  }
}
