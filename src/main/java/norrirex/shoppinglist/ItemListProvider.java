/*
 * Supplies a VectorSource list built fresh on each getItems call, one entry per row in row order:
 * aisle-model nodes when there is no supermarket, otherwise the supermarket model's aisles.
 */
package norrirex.shoppinglist;

import java.util.Vector;

class ItemListProvider implements VectorSource{
ItemListProvider(SupermarketEditorPanel owner) {
this.owner=owner;
}
final SupermarketEditorPanel owner;
public Vector getItems() {
// without a supermarket the articles come from the aisle rows
if(owner.supermarket==null) {
Vector vec=new Vector();
for(int i=0;i<owner.aisleModel.getRowCount();i++) {
 vec.add(owner.aisleModel.getNodeAt(i));
}
return vec;
}
Vector vec=new Vector();
for(int i=0;i<owner.supermarketModel.getRowCount();i++) {
vec.add(owner.supermarketModel.getAisleAt(i));
}
return vec;
}
}
