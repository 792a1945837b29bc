package norrirex.shoppinglist;

import java.util.Comparator;

/**
 * Orders elements by their toString() text, ignoring case; a null element throws.
 */
class CaseInsensitiveComparator implements Comparator {
        final ArticleIndex articleIndex;

        /**
         * @param articleIndex
         */
        CaseInsensitiveComparator(ArticleIndex articleIndex) {
            this.articleIndex = articleIndex;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return arg0.toString().compareToIgnoreCase(arg1.toString());
        }
    }
