/*
 * Retrofit converter factory that sends String request bodies and multipart parts as text/plain.
 */
package app.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class TextConverterFactory extends Converter.Factory {

	public static final MediaType TEXT_PLAIN_TYPE = MediaType.parse("text/plain");

	public final Converter<String, RequestBody> stringConverter = value ->
			RequestBody.create(TEXT_PLAIN_TYPE, value);

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// Returning null for other types makes Retrofit try the next registered factory; e.g. a
		// String @Part("type") becomes text/plain, while an EditableCompetition body is passed on.
		return String.class.equals(type) ? stringConverter : null;
	}
}
