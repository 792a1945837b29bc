/*
 * Wraps a tag node's label as a Unit that weighs nothing and has no indexed entries. The key, the
 * localized name, the raw name and every indexed name all return that one label, and every index
 * reports a value of 1.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class ConstantFontFamily extends Unit {
  
  String fontName;

  public ConstantFontFamily(Locale locale, TagNode node) {
    super(locale);
    fontName = node.getLabel();
  }

  @Override
  public String getKey() {
    return fontName;
  }

  @Override
  public String getLocalizedName(Locale locale) {
    return fontName;
  }

  @Override
  public String getRawName() {
    return fontName;
  }

  @Override
  public float getGrams() {
    return 0;
  }

  @Override
  public boolean isIndexed(int index) {
    return false;
  }

  @Override
  public String getIndexedName(int index) {
    return this.getRawName();
  }

  @Override
  public double getIndexedValue(int index) {
    return 1;
  }

}
