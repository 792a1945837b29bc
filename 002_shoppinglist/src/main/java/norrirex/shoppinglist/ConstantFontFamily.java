package norrirex.shoppinglist;

import java.util.Locale;

public class ConstantFontFamily extends Unit {
  
  String fontName;

  public ConstantFontFamily(Locale locale, TagNode node) {
    super(locale);
    fontName = node.getLabel();
  }

  @Override
  public String getFamilyName() {
    return fontName;
  }

  @Override
  public String getLocalizedFamilyName(Locale locale) {
    return fontName;
  }

  @Override
  public String getFontName() {
    return fontName;
  }

  @Override
  public float getLeading() {
    return 0;
  }

  @Override
  public boolean isIndexed(int index) {
    return false;
  }

  @Override
  public String getIndexedName(int index) {
    return this.getFontName();
  }

  @Override
  public double getIndexedValue(int index) {
    return 1;
  }

}
