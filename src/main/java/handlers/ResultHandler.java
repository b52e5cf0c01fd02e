package handlers;

/** Takes the result of a work stage. */
public interface ResultHandler {
}
