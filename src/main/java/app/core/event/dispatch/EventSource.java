package app.core.event.dispatch;

/** Where an event comes from. */
public interface EventSource {
}
