/*
 * Pairs an event name with a function that turns an argument array into a SocketMessage.
 */
package app.socket;

import rx.functions.Func1;

public class EventRoute {

  public final String name;
  public final Func1<Object[], SocketMessage<?>> mapper;

  public EventRoute(String name, Func1<Object[], SocketMessage<?>> mapper) {
    this.name = name;
    this.mapper = mapper;
  }

  public String getName() {
    return name;
  }

  public Func1<Object[], SocketMessage<?>> getMapper() {
    return mapper;
  }
}
