/*
 * Checked exception carrying an integer code; its only constructor leaves detail null.
 */
package norrirex.shoppinglist;

public class SupermarketException extends Exception {
    public int code;
    public String detail;

    public SupermarketException(int code) {
        detail = null;
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public int getCode() {
        return code;
    }
}
