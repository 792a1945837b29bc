/*
 * Builds formatted text in memory as a StringWriter. Text is laid out either as two or three
 * side-by-side columns wrapped by TextWrapper, or as one indented wrapped block. Each output line
 * ends with lineSeparator, which defaults to "\n".
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Composes lines of text each with multiple wrapped columns.
 */

public class TextBuffer extends StringWriter {
    private String lineSeparator= "\n";
    
    public TextBuffer() {
    }

    /**
     * @param newLine the separator written after each line
     */
    public TextBuffer(String newLine) {
        this.lineSeparator= newLine;
    }

    public void writeThreeColumns(String col1, String col2, String col3, 
            int left1, int left2, int left3,
            int size1, int size2, int size3, 
            int align1, int align2, int align3) {

        TextWrapper w1= new TextWrapper(col1, size1, align1);
        TextWrapper w2= new TextWrapper(col2, size2, align2);
        TextWrapper w3= new TextWrapper(col3, size3, align3);

        // Rows continue until every column has run out, so the number of rows equals the line
        // count of the longest wrapped column.
        while(w1.hasMoreLines() || w2.hasMoreLines() || w3.hasMoreLines()) {
            // A used-up column still writes left1+size1 spaces, and the first two columns are
            // padded to their width, so later columns stay at the same offsets.
            if(w1.hasMoreLines()) write(
                    TextWrapper.spaces(left1) + 
                    TextWrapper.pad(w1.nextLine(), size1, 1));
            else write(TextWrapper.spaces(left1+size1));
            if(w2.hasMoreLines()) write(
                    TextWrapper.spaces(left2) + 
                    TextWrapper.pad(w2.nextLine(), size2, 1));
            else write(TextWrapper.spaces(left2+size2));
            // The last column is neither padded nor filled with spaces once used up, so each row
            // ends right after its text.
            if(w3.hasMoreLines()) write(
                    TextWrapper.spaces(left3) + 
                    w3.nextLine());
            write(lineSeparator);
        }
    }
    
    
    public void writeTwoColumns(String col1, String col2, int left1, int left2, int size1, int size2, int align1, int align2) {
        TextWrapper w1= new TextWrapper(col1, size1, align1);
        TextWrapper w2= new TextWrapper(col2, size2, align2);

        while(w1.hasMoreLines() || w2.hasMoreLines()) {
            if(w1.hasMoreLines()) write(
                    TextWrapper.spaces(left1) + 
                    TextWrapper.pad(w1.nextLine(), size1, 1));
            else write(TextWrapper.spaces(left1+size1));
            if(w2.hasMoreLines()) write(
                    TextWrapper.spaces(left2) + 
                    w2.nextLine());
            write(lineSeparator);
        }
    }
    
    /**
     * Splits the text at line breaks with readLine, which accepts \n, \r and \r\n. An empty line
     * becomes a bare separator, so "a\n\nb" yields the wrapped a, a blank line, then the wrapped
     * b, each wrapped piece indented by indent spaces.
     */
    public void writeWrapped(String text, int indent, int size, int align) {
        try {
            BufferedReader reader= new BufferedReader(new StringReader(text));
            String line= reader.readLine();
            while(line != null) {
                if(line.equals("")) {
                    write(lineSeparator);
                } else {
                    TextWrapper wrap= new TextWrapper(line, size, align);
                    while(wrap.hasMoreLines()) {
                        write(TextWrapper.spaces(indent) + wrap.nextLine());
                        write(lineSeparator);
                    }
                }
                line= reader.readLine();
            }
            reader.close();
        } catch(IOException e) {}
    }
    
    
}
