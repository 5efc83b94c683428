/*
 * Sends chat messages and pages through a channel's messages by cursor.
 */
package app.api;

import chat.model.ChatItemUpdate;
import chat.model.SendMessageRequest;
import app.result.Fetchable;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ChatApi {

	@Cacheable
	@POST("/chat-api/1/client/messages")
	Observable<Object> sendChatMessage(@Body SendMessageRequest sendMessageRequest);

	@Fetchable
	@Refreshable
	@GET("/chat-api/1/client/messages")
	Observable<Result<ChatItemUpdate>> getChatMessages(
			@Query("channel") String channel,
			@Query("cursor") String cursor,
			@Query("limit") int limit
	);

}
