/*
 * Matches a run of words joined by a trailing matcher, and accepts only text found in a sorted
 * word list, optionally ignoring case or case and accents. isEmpty walks the inner matcher's
 * candidates until it finds one that is listed.
 */
package norrirex.shoppinglist;

import java.util.List;
import java.util.Vector;

public class WordListMatcher extends TagNode {
    TagNode matcher;

    TagNode wordMatcher;

    TagNode trailingMatcher;

    int maxTrailing;

    List wordList;

    int wordCount;

    int caseMode;

    public WordListMatcher(String name, List wordList, TagNode word, TagNode trailing, int words, int maxTrailing, int mode) {
        tagName = name;
        this.wordList = wordList;
        wordMatcher= word;
        trailingMatcher= trailing;
        wordCount= words;
        this.maxTrailing= maxTrailing;
        caseMode= mode;

        // For more than one word, the matcher is a word followed by the trailing-plus-word group,
        // wrapped with 0 and words - 1 as its first two arguments; a limit of 3 words passes 0 and
        // 2.
        if(wordCount == 1) matcher= word;
        else {
            Vector v= new Vector();
            v.add(trailing);
            v.add(word);
            CompoundToken trailingWords= new CompoundToken("trailingWord", v);

            v= new Vector();
            v.add(word);
            v.add(trailingWords.wrap(0, words - 1, maxTrailing));

            matcher= new CompoundToken("mult_"+word.getTagName(), v);
        }
    }

    // mode 1 ignores case, mode 2 ignores case and accents
    private boolean inWordList(String w) {
        // The list must already hold entries in this normalized form, sorted by String.compareTo,
        // because containsWord binary searches it.
        String test= w;
        if(caseMode == 1) test= test.toLowerCase();
        else if(caseMode == 2) 
            test= AppUtils.removeAccents(w).toLowerCase();
        return containsWord(wordList, test);
    }

    // binary search in the sorted word list
    private boolean containsWord(List list, String w) {
        // Each step halves the list through subList views: searching "d" in [a, b, c, d, e]
        // compares "c", then "e" in [d, e], then finds the single entry d.
        if(list.size() == 0) return false;
        if(list.size() == 1) return w.equals(list.get(0));
        int comparisonChoice= ((String) list.get(list.size() / 2 )).compareTo(w);
        if (comparisonChoice > 0) {
            return containsWord(list.subList(0, list.size() / 2), w);
        }
        if (comparisonChoice < 0) {
            return containsWord(list.subList((list.size() / 2  + 1),list.size()), w);
        }
        return true;
    }

    @Override
    public boolean validate() {
        reset();
        // The whole input must both match and be listed; it is then consumed entirely, leaving an
        // empty remainder.
        if (matcher.validate() && inWordList(string)) {
            label= string;
            alias= "";
            return true;
        }

        label= null;
        alias= null;
        return false;
    }

    @Override
    public boolean isEmpty() {
        if(matcher.isEmpty()) {
            if(matches()) System.out.println(tagName+", words nextMatch: "+matcher.getLabel()+", remains: "+matcher.getAlias());
            // A candidate not in the list is skipped by asking the inner matcher for its next
            // candidate, until one is listed or none remain.
            if(inWordList(matcher.getLabel())) {
                label= matcher.getLabel();
                alias= matcher.getAlias();
                if(matches()) System.out.println(tagName+" matched "+label+", remains: "+alias);
                return true;
            } else return isEmpty();
        } else {
            label= null;
            alias= null;
            return false;
        }
    }

    @Override
    public void reset() {
        matcher.setString(string);
    }

    @Override
    public Object clone() {
        // The clone shares the word list but gets copies of the word and trailing nodes, from
        // which the constructor builds a new inner matcher.
        return new WordListMatcher(tagName, wordList, (TagNode) wordMatcher.clone(), (TagNode) trailingMatcher.clone(), 
                wordCount, maxTrailing, caseMode);
    }
}
