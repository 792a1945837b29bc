/*
 * Checked exception that adds no fields or messages of its own.
 */
package norrirex.shoppinglist;

public class ImportException extends Exception
{
}
