/*
 * Holds either a measured quantity (amount, unit, approximate and optional flags) or a named tag
 * with a display name, plus a shared English number format.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Locale;

public class QuantityValue 
{
		/**
		 * Shared by all users: English symbols, no grouping, 0 to 3 fraction digits, so 2.0 prints
		 * "2" and 1.23456 prints "1.235".
		 */
		public static NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
		static
		{
			format.setMinimumFractionDigits(0);
			format.setMaximumFractionDigits(3);
	         format.setGroupingUsed(false);
		}

        private double   amount;
        private String   unit;
        private String   name;
        private String   displayName;
        private boolean  approximate;
        private boolean  optional;
        
        /**
         * Measured form; name and displayName stay null.
         */
        public QuantityValue(double amount, String unit, boolean approximate, boolean optional)
        {
            this.amount = amount;
            this.unit = unit;
            this.approximate = approximate;
            this.optional = optional;
        }

        /**
         * Tag form: the tag is stored as name and the second argument as displayName, with amount
         * 0 and unit null.
         */
        public QuantityValue(String tag, String name)
        {
            this.name        = tag;
            this.displayName = name;
            amount           = 0;
            unit             = null; 
            approximate      = false;
            optional         = false;
        }
        
        public double getAmount()
        {
            return amount;
        }
        
        public String getUnit()
        {
            return unit;
        }
        
        public boolean isOptional()
        {
            return optional;
        }

        public String getName()
        {
            return name;
        }

        public String getDisplayName()
        {
            return displayName;
        }

}
