package norrirex.shoppinglist;

public class DisplayLabel {
    String text;
    public DisplayLabel(String brand) {
        this.text=brand;
    }
    /**
     * The comparator sorts on toString(), so the ordering follows this text.
     */
    public String toString() {
        return text;
    }
}
