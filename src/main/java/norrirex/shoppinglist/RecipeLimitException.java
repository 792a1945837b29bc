package norrirex.shoppinglist;

/**
 * Thrown when a recipe cannot be added because the cookbook's recipe limit is reached
 */
public class RecipeLimitException extends Exception{
}
