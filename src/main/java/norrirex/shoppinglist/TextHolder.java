package norrirex.shoppinglist;

/** An editor component that holds a text. */
public interface TextHolder {
	public String getText();
	public void setText(String text);
}
