package app.core.event;

/** An event a source hands to its listeners. */
public interface Event {
}
