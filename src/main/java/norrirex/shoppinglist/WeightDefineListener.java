/*
 * Weight button listener for a recipe row: it shows a form with the item's current weight in grams
 * and a field and unit box for the weight of one of the row's units, then on OK stores the
 * converted weight and the changed flag on the row. The row's action is fired afterwards on every
 * path, including cancel.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

class WeightDefineListener implements ActionListener
{
    final RecipeItemRow dialog;

    WeightDefineListener( RecipeItemRow dialog )
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        GridBagPanel p = new GridBagPanel();
        // i counts grid rows, and m is the margin used on every side.
        int i = 0;
        int m = 0;
        // A weight of zero means unknown and is labeled that way.
        p.addWithMargins( new JLabel( Messages.getMessage( "currentWeightGramPrompt" ) + ( dialog.item.getWeight() == 0 ? Messages.getMessage( "unknownPrompt" ) : RecipeItemRow.numberFormat.format( dialog.item.getWeight() ) + Messages.getMessage( "gramUnit" ) ), JLabel.CENTER ), 0, i++, 3, 1, m, 5, 0, 0, GridBagConstraints.HORIZONTAL );
        p.addWithMargins( new JLabel( "1 " + dialog.getUnitText() + " = " ), 0, i, 1, 1, m, m, 0, 0, GridBagConstraints.HORIZONTAL );
        
        // The field starts at 1 when no weight is known, otherwise at the known gram weight.
        SizedTextField f = new SizedTextField( dialog.item.getWeight() == 0 ? "1" : RecipeItemRow.numberFormat.format( dialog.item.getWeight() ), 60 );
        f.setInputVerifier( new ValueInputVerifier() );
        p.addWithMargins( f, 1, i, 1, 1, m, m, 0, 0, GridBagConstraints.HORIZONTAL );
        JComboBox u = new JComboBox( dialog.item.getConverterUnits( false ) );
        // With a known weight, the unit box is set to grams to match the field's value.
        if( dialog.item.getWeight() != 0 )
        {
            u.setSelectedItem( Messages.getMessage( "gramUnit" ) );
        }
        u.setEditable( false );
        p.addWithMargins( u, 2, i++, 1, 1, m, m, 1, 0, GridBagConstraints.HORIZONTAL );
        
        // The result is stored only after OK, and only when the unit definitions give the row's
        // unit no gram value of their own.
        if( JOptionPane.showConfirmDialog( null, p, Messages.getMessage( "defineWeightTitle" ), JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION
            && !UnitConverter.hasGrams( ShoppingList.getUnitDefinitions(), dialog.getUnitText() ))
        {
            String s = f.getText().trim();
            // An emptied field sets the weight back to zero, meaning unknown.
            if( s.equals( "" ))
            {
                dialog.weight = 0;
                dialog.changed = true;
            }
            else
            {
                try
                {
                    // The number is scaled by the factor convertWeight gives for the chosen unit;
                    // text 2.5 with a factor of 4 stores 10.
                    dialog.weight = RecipeItemRow.numberFormat.parse( s ).floatValue() * dialog.item.convertWeight( ( String ) u.getSelectedItem(), false );
                    dialog.changed = true;
                }
                catch( ParseException ex )
                {
                    // Unparsable text leaves the weight as it was and sets changed to false.
                    dialog.changed = false;
                }
            }
        }
        // Fired even after cancel or a failed parse, so the row always reacts.
        dialog.fireActionPerformed( e );
    }

}
