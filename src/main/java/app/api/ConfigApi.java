/*
 * Posts the app's runtime environment as the request body to configs and gets back the matching
 * AppConfigs wrapped in a Result.
 */
package app.api;

import app.config.AppConfigs;
import app.config.AppRuntimeEnv;
import app.result.Refreshable;
import app.result.Result;
import app.rx.MethodAnnotation;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfigApi {
	
	/**
	 * Get configs.
	 */
	@MethodAnnotation
	@Refreshable
	@POST("configs")
	Observable<Result<AppConfigs>> getConfigs(@Body AppRuntimeEnv appRuntimeEnv);
	
}
