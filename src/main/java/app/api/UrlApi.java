package app.api;

import com.google.gson.JsonObject;

import app.result.Refreshable;
import app.result.Result;
import app.rx.MethodAnnotation;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface UrlApi {
	
	/**
	 * Get json page by url.
	 *
	 * Can be used to parse responses with different structure and mixed types.
	 */
	@MethodAnnotation
	@Refreshable
	@GET
	Observable<Result<JsonObject>> getJsonByUrl(@Url String url);
	
}
