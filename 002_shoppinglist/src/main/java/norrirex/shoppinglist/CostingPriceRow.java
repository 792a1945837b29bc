package norrirex.shoppinglist;

public class CostingPriceRow extends CostingTitledSubtotal {
    
    public CostingPriceRow() {
        super(AppInstaller.getMessage("costingTablePricePrompt"));
    }
    
}
