package norrirex.shoppinglist;

	/**
	 * Class ParsedNumber. Represents a value obtained from a String.
	 */

	public class ParsedNumber extends ValueSource {

		/** The text to be interpreted as a number */
		String text;

		/**
		 * Create a number source.
		 *
		 * @param model the model to query
		 * @param text the string to be interpreted as a number
		 */
		public ParsedNumber(CustomNutritionFormats model, String text) {
			super(model);
			this.text = text;
		}

		/**
		 * Get the numerical value.
		 *
		 * @return the number, or 0 if the string is not a number.
		 */
		public double getValue() {
			try {
				// The text is resolved through the model's lookup before parsing. Only a
				// NumberFormatException is caught, so an unparsable looked-up value reads as 0.
				return Double.parseDouble(model.lookup(text).getValue());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/**
		 * Get a description of this number source.
		 *
		 * @return the number as text
		 */
		public String toString() {
			// The lookup runs again on every call to toString.
			return text + " = " + String.valueOf(getValue());
		}
	}
