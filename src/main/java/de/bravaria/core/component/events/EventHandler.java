package de.bravaria.core.component.events;

/**
 * @param <E> {@link Event} type
 */
public interface EventHandler<E> {

    /**
     * call to handle event of type E
     * 
     * @param event
     */
    public void handle(E event);
}
