/*
 * Writes a chapter's child exportables to a writer, repeating the whole child list once per
 * nutrient index in an inclusive range. Before each pass it sets that index on the chapter. Unless
 * forceAll is true, indexes whose nutrient is not displayed are skipped.
 */
package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ChapterWriter implements Exportable{
	CustomNutritionFormats chapter;
	boolean forceAll;
	int startIndex, endIndex;
	Vector children;
	public ChapterWriter(CustomNutritionFormats chapter, Vector children, int startIndex, int endIndex, boolean forceAll){
		this.chapter = chapter;
		this.children = children;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.forceAll = forceAll;
	}
	
	public ChapterWriter(CustomNutritionFormats chapter, Vector children, boolean forceAll){
		this.chapter = chapter;
		this.children = children;
		this.forceAll = forceAll;
		startIndex = 0;
		// The short constructor covers indexes 0 through 53 inclusive, which is 54 candidate
		// passes.
		endIndex = 53;
	}
	
	/**
	 * Write all the chapter's subcomponents once for each nutrient index in range
	 */
	public void write(BufferedWriter out) throws IOException{
		// Both bounds are inclusive. For example, with start 2, end 4, forceAll false and only
		// nutrient 3 displayed, the children are written exactly once, with index 3 set on the
		// chapter.
		for(int index = startIndex; index <= endIndex; index++){
			if(forceAll || NutritionData.isNutrientDisplayed(index)){
				chapter.setNutrientIndex(index);
				Enumeration it = children.elements();
				while(it.hasMoreElements()){
					((Exportable) it.nextElement()).write(out);
				}
			}
		}
	}
}
