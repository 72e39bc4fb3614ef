package app.core.event.dispatch;

/** Something an event is handed to. */
public interface EventListener {
}
