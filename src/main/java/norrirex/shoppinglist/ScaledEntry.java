/*
 * Pairs an element with a scale factor. getItem and getEffectiveFactor first unwrap nested
 * entries, multiplying their factors, so callers see the innermost element and the product.
 */
package norrirex.shoppinglist;

/**
 * An element paired with the factor by which it is scaled.
 * Nested entries multiply their factors.
 */
class ScaledEntry {
  double factor;
  Object element;

  final NutritionReport owner;
  
  public ScaledEntry(NutritionReport report,
      Object element, double factor) {
    owner = report;
    this.element = element;
    this.factor = factor;
  }

  private Object getElement() {
    return element;
  }

  private double getFactor() {
    return factor;
  }

  /**
   * Recursive. An entry with factor 2 that wraps one with factor 3 around item X becomes one entry
   * for X with factor 6.
   */
  private ScaledEntry flatten() {
    if(element instanceof ScaledEntry) {
      ScaledEntry scaledEntry = (ScaledEntry)element;
      return new ScaledEntry(owner, scaledEntry.getElement(), scaledEntry.getFactor() * factor).flatten(); 
    }
      
    return this;
  }
    
  public Object getItem() {
    return flatten().getElement();
  }
  
  public double getEffectiveFactor() {
    return flatten().getFactor();
  }
}
