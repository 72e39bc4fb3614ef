/*
 * Defines one callback taking an event source, an event and listeners.
 */
package app.core.event.dispatch;

import app.core.event.Event;

public interface EventHandler {
    
    /**
     * Final on these parameters does not bind implementations.
     */
    void handle(EventSource s, 
            final Event event, 
            final EventListener[] listeners);
}
