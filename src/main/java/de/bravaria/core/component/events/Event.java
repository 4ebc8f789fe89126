package de.bravaria.core.component.events;

/**
 * Event class definition that should be DTOs that can be send over one or more {@link EventService}s
 */
public interface Event {

}
