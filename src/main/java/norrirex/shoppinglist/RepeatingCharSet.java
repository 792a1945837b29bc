/*
 * Pattern node that matches a run of characters from a set of inclusive ranges minus excluded
 * ones, with a length between minLength and maxLength. validate tests the whole inherited string,
 * while isEmpty hands out successive ways to split it into label, the matched prefix, and alias,
 * the rest, in the order set by mode. reset must come before a new sequence of isEmpty calls,
 * because position and matchEnd carry the state between calls. wrap produces a renamed clone with
 * other limits and mode.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

public class RepeatingCharSet extends TagNode
{
    Vector charRanges = new Vector();
    Vector excludedRanges = new Vector();

    // state variables
    int position = -1; // -1 means uninitialized
    int matchEnd = -1;
    int minLength = 1;
    int maxLength = 1;
    int mode = 2; // 0 = greedy, 1 = lazy, otherwise max

    public RepeatingCharSet(String name, char minc, char maxc)
    {
        tagName = name;
        addRange(minc, maxc);
    }
    private RepeatingCharSet(String name, Vector charRanges,
                                           Vector excludedRanges)
    {
        tagName = name;
        this.charRanges = charRanges;
        this.excludedRanges = excludedRanges;
    }

    @Override
    public Object clone()
    {
        // The clone shares the range vectors with this node, so ranges added to either later apply
        // to both; position and matchEnd start over at -1.
        RepeatingCharSet clone =
                new RepeatingCharSet(tagName, charRanges, excludedRanges);
        clone.minLength = minLength;
        clone.maxLength = maxLength;
        clone.mode = mode;
        return clone;
    }

    public void addRange(char min, char max)
    {
        charRanges.add(new CharRange(this, min, max));
    }
    public void addRange(int min, int max)
    {
        // Both ints are cast to char, keeping only their low 16 bits.
        charRanges.add(new CharRange(this, (char)min, (char)max));
    }
    public void addChar(char c)
    {
        charRanges.add(new CharRange(this, c, c));
    }
    public void addChar(int c)
    {
        charRanges.add(new CharRange(this, (char)c, (char)c));
    }
    public void addExcluded(char c)
    {
        excludedRanges.add(new CharRange(this, c, c));
    }

    public void addExcluded(int c)
    {
        excludedRanges.add(new CharRange(this, (char)c, (char)c));
    }

    public boolean accepts(char c)
    {
        boolean ret = false;
        // Stops at the first range containing c; then any excluded range vetoes it: with a to z
        // and q excluded, r passes and q fails.
        for (Enumeration en = charRanges.elements();
                en.hasMoreElements() && (ret == false);)
        {
            CharRange br = (CharRange)en.nextElement();
            if (br.contains(c))
            {
                ret = true;
            }
        }
        // handle excluded
        if (ret == true)
        {
            for (Enumeration en = excludedRanges.elements();
                    en.hasMoreElements();)
            {
                CharRange br = (CharRange)en.nextElement();
                if (br.contains(c))
                {
                    ret = false;
                }
            }
        }
        return ret;
    }
    @Override
    public boolean validate()
    {
        // Whole-string match: with limits 1 and 3, "abc" succeeds with label "abc" and alias "",
        // while "abcd" fails as too long and "ab1" fails on the digit if digits are not in the
        // set.
        reset();

        if (maxLength < string.length())
        {
            label = alias = null;
            if (matches())
            {
                // Diagnostics print only when the inherited matches() returns true.
                System.out.println("Match all " + this +
                    ": could not match " + string +
                    ", string longer than max");
            }
            return false;
        }
        if (minLength > string.length())
        {
            label = alias = null;
            if (matches())
            {
                System.out.println("Match all " + this +
                    ": could not match " + string +
                    ", string shorter than min");
            }
            return false;
        }
        for (int i = 0; i < string.length(); i++)
        {
            char c = string.charAt(i);
            if (!accepts(c))
            {
                label = alias = null;
                if (matches())
                {
                    System.out.println("Match all " + this +
                        ": could not match " + string +
                        ", char doesn't belong to set");
                }
                return false;
            }
        }
        label = string;
        alias = "";
        return true;
    }
    @Override
    public void reset()
    {
        position = -1;
    }

    // Should set label and alias and return true if they are set with a new
    // match, or return false to end the sequence of matches.
    @Override
    public boolean isEmpty()
    {
        // The length check is on the whole string, not on the accepted prefix.
        if (minLength > string.length())
        {
	        label = alias = null;
            if (matches())
            {
                System.out.println("Next match " + this +
                    ": could not match " + string +
                    ", string shorter than min");
            }
	        return false;
        }

        // after reset position is initialized in the sequence
        if (position == -1)
        {
            boolean valid = true;
            // The scan stops after the first rejected char, and a fully accepted string gets one
            // extra step, so matchEnd ends as the accepted prefix length plus one: "ab1" and "ab"
            // both give 3, an empty string gives 1.
            matchEnd = 0;
            while ((matchEnd < string.length()) && valid)
            {
                char c = string.charAt(matchEnd);
                valid = accepts(c);
                matchEnd++;
            }
            if (valid)
            {
                matchEnd++;
            }

            // avoid getting longer than maximum
            if (matchEnd > maxLength)
            {
                // With maxLength 1 the cap turns 3 into 2, limiting every mode to prefixes of at
                // most one char.
                matchEnd = maxLength + 1;
            }

            if (mode == 0)
            {
                position = matchEnd;
            } else
            if (mode == 1)
            {
                // Lazy starts just below minLength because nextLazy increments before using
                // position.
                position = minLength - 1;
            } else
            {
                position = matchEnd;
            }
        }

        if (mode == 1)
        {
            return nextLazy();
        } else
        if (mode == 0)
        {
            return nextGreedy();
        } else
        {
            return nextMax();
        }
    }
    public boolean nextLazy()
    {
        // advance through the sequence
        position++;
        // Lazy yields prefix lengths from minLength up to matchEnd - 1: for "ab1" with minLength 1
        // it gives "a"/"b1", then "ab"/"1", then false.
        if (position < matchEnd)
        {
            label = string.substring(0, position);
            alias = string.substring(position);
            if (matches())
            {
                System.out.println("Char " + this + " matched: " +
                    label + ", remains: " + alias);
            }
            return true;
        }

        label = alias = null;
        if (matches())
        {
            System.out.println("Next match not greedy " + this +
                ": could not match " + string);
        }
        return false;
    }
    public boolean nextGreedy()
    {
        // advance through the sequence
        position--;
        // Greedy yields prefix lengths from the longest accepted down to minLength: "ab1" with
        // minLength 1 gives "ab"/"1", then "a"/"b1", then false.
        if (position < minLength)
        {
	        alias = label = null;
            if (matches())
            {
                System.out.println("Next match greedy " + this +
                    ": could not match " + string);
            }
	        return false;
        }
        label = string.substring(0, position);
        alias = string.substring(position);
        if (matches())
        {
            System.out.println("Char " + this + " matched: " +
                label + ", remains: " + alias);
        }
        return true;
    }
    public boolean nextMax()
    {
        // advance through the sequence
        position--;
        if (position < minLength)
        {
	        alias = label = null;
            if (matches())
            {
                System.out.println("Next match max " + this +
                    ": could not match " + string);
            }
	        return false;
        }
        label = string.substring(0, position);
        alias = string.substring(position);
        // Setting position to 0 makes the next call step to -1, below any minLength of 0 or more,
        // so max mode yields only the longest prefix once.
        position = 0;
        if (matches())
        {
            System.out.println("Char " + tagName + " matched: " +
                label + ", remains: " + alias);
        }
        return true;
    }
    // return a clone with the given length limits and mode
    @Override
    public TagNode wrap(int min, int max, int mode)
    {
        RepeatingCharSet clone = (RepeatingCharSet)this.clone();
        clone.minLength = min;
        clone.maxLength = max;
        clone.mode = mode;
        // The suffix records the limits and mode: wrap(1, 5, 0) on "letter" names the clone
        // "letter:1:5:0".
        clone.tagName = tagName + ":" + String.valueOf(min) + ":" +
                String.valueOf(max) + ":" + String.valueOf(mode);
        return clone;
    }
    @Override
    public TagNode wrapWithHandler(CharClassParser handler,
                    int min, int max, int mode)
    {
        // The handler is ignored; the result is the same as wrap.
        return wrap(min, max, mode);
    }
}
