/*
 * Matches one element pattern repeated between minCount and maxCount times, keeping one fresh
 * element node per repetition in children. It backtracks through these nodes so that repeated
 * isEmpty calls enumerate successive matches, setting label to the matched text and alias to what
 * remains. The mode sets the order: 0 gives the longest first, 1 the shortest first, and any other
 * value only runs extended as far as they go. reset must precede the first isEmpty call, because
 * the greedy and max paths read the field's initial count of 0 as exhausted.
 */
package norrirex.shoppinglist;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

public class TokenSequence extends TagNode {
    int minCount= 1;
    int maxCount= 1;
    /**
     * Number of element nodes in use. After reset it is -1, meaning not started; in the greedy and
     * max paths, 0 means every option is used up.
     */
    int count= 0;
    /**
     * Repetition count the non-greedy path is currently producing; it starts at minCount and grows
     * by one each time all matches of that length are exhausted.
     */
    int limit= 1;
    // 0 greedy, 1 non greedy, otherwise max
    int mode= 2;
    /**
     * Set once the non-greedy path has returned a match at the current limit; only then does
     * running out of elements raise limit instead of failing.
     */
    boolean lazyReady= false;
    /**
     * Set once the max path has returned a result, which stops it from later offering the empty
     * match when minCount is 0.
     */
    boolean maxDone= false;

    String patternName= null;
    CharClassParser patterns= null;
    TagNode element= null;
    
    public TokenSequence(String pattern, CharClassParser repository, int min, int max, int mode) {
        patternName= pattern;
        patterns= repository;
        tagName= pattern+":"+min+":"+max+":"+mode;
        minCount= min;
        maxCount= max;
        this.mode= mode;
    }

    public TokenSequence(TagNode node, int min, int max, int mode) {
        element= node;
        tagName= node.getTagName()+":"+min+":"+max+":"+mode;
        minCount= min;
        maxCount= max;
        this.mode= mode;
    }
    
    /**
     * Copies only the configuration, so the copy starts with no match state and must be reset like
     * a new instance.
     */
    @Override
    public Object clone() {
        if(element != null) return new TokenSequence(element, minCount, maxCount, mode);
        else return new TokenSequence(patternName, patterns, minCount, maxCount, mode);
    }

    @Override
    public void reset() {
        // The whole input becomes the remainder and limit restarts at minCount, so matching begins
        // again from the first repetition.
        alias= string;
        label= "";
        count= -1;
        limit= minCount;
        children= new Vector();
        lazyReady= false;
        maxDone= false;
    }

    @Override
    public boolean validate() {
        reset();
        count++;
        // Each repetition takes only its element's first match on what is left, and a single
        // failure fails the whole call. With one-character elements, min 1 and max 3, "abcd"
        // matches "abc" and leaves "d".
        while(!alias.equals("") && count < maxCount) {
            TagNode p= createElement();
            p.setString(alias);
            children.add(p);
            if(p.isEmpty()) {
                count++;
                alias= p.getAlias();
                label= label + p.getLabel();
            } else {
                alias= null;
                label= null;
                if(matches()) System.out.println("Match all counter "+this+" could not match "+string);
                return false;
            }
        }
        
        // An empty input skips the loop, so it passes only when minCount is 0.
        if(count >= minCount) {
            if(matches()) System.out.println("Match all counter "+this+" matched "+label+" remains: "+alias);
            return true;
        } else {
            if(matches()) System.out.println("Match all counter "+this+" could not match "+string+" (current>min)");
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        return mode == 0 ? nextGreedy() :
            mode == 1 ? nextNonGreedy() :
                nextMax();
    }

    /**
     * With minCount 0 the first call returns the empty match at once. Otherwise elements are added
     * until there are limit of them, and a failing element is dropped so its predecessor is
     * retried. Once every element is dropped after a result at this limit, limit grows and the
     * search restarts. With one-character elements, min 1 and max 3 on "abc", it yields "a", "ab",
     * "abc", then fails.
     */
    public boolean nextNonGreedy() {
        if(count == -1 && minCount == 0) {
            label= "";
            alias= string;
            count= 0;
            if(matches()) System.out.println("Next match non greedy counter "+this+" matched "+label+" remains: "+alias);
            return true;
        }
            
        if(count < 1) {
            TagNode p= createElement();
            p.setString(string);
            children.add(p);
            count= 1;
            if(limit == 0) limit= 1;
        }
        if(count > maxCount) {
            alias= null;
            label= null;
            if(matches()) System.out.println("Next match non greedy counter "+this+" could not match "+string);
            return false;
        }
        
        TagNode current= (TagNode) children.get(count - 1);
        boolean matched= current.isEmpty();
        if(matches() && matched) System.out.println("Counter matched "+current+"-"+count+": "+current.getLabel()+", remains: "+
                current.getAlias());
        while(!matched) {
            children.remove(current);
            count--;
            if(count < 1) {
                if(lazyReady) {
                    lazyReady= false;
                    limit++;
                    if(limit > maxCount) {
                        alias= null;
                        label= null;
                        if(matches()) System.out.println("Next match non greedy counter "+this+" could not match "+string);
                        return false;
                    }
                    count= 1;
                    TagNode p= createElement();
                    p.setString(string);
                    children.add(p);
                } else {
                    alias= null;
                    label= null;
                    if(matches()) System.out.println("Next match non greedy counter "+this+" could not match "+string);
                    return false;
                }
            }
            current= (TagNode) children.get(count - 1);
            matched= current.isEmpty();
            if(matches() && matched) System.out.println("Counter matched "+current+"-"+count+": "+current.getLabel()+", remains: "+
                    current.getAlias());
        }
        if(count == limit) {
            lazyReady= true;
            alias= current.getAlias();
            label= joinMatches();
            if(matches()) System.out.println("Next match non greedy "+this+" matched "+label+" remains: "+alias);
            return true;
        } else {
            // Below the limit, a new element starts on what the current one left, and the
            // recursive call asks it for its first match.
            alias= current.getAlias();
            count++;
            TagNode p= createElement();
            p.setString(alias);
            children.add(p);
            return isEmpty();
        }
    }

    /**
     * Yields the longest run first. While the last element matches and maxCount is not reached, a
     * new element is added on its remainder; a failing element is dropped, shortening the run by
     * one. With one-character elements, min 1 and max 3 on "abcd", calls yield "abc", "ab", "a",
     * then fail.
     */
    public boolean nextGreedy() {
        if(count == -1) {
            TagNode p= createElement();
            p.setString(string);
            children.add(p);
            count= 1;
        } else if(count == 0) {
            label= null;
            alias= null;
            if(matches()) System.out.println("Next match greedy counter "+this+" could not match "+string);
            return false;
        }
        TagNode current= (TagNode) children.get(count - 1);
        boolean matched= current.isEmpty();
        if(matches() && matched) System.out.println("Counter matched "+current+"-"+count+": "+current.getLabel()+", remains: "+
                current.getAlias());
        while(matched && count < maxCount) {
            alias= current.getAlias();
            current= createElement();
            current.setString(alias);
            children.add(current);
            count++;
            matched= current.isEmpty();
            if(matches() && matched) System.out.println("Counter matched "+current+"-"+count+": "+current.getLabel()+
                    ", remains: "+current.getAlias());
        }
        if(!matched) {
            children.remove(current);
            count--;
            // With every element gone, the empty match is offered if minCount is 0; count stays 0,
            // so the next call fails.
            if(count == 0) {
                if(minCount == 0) {
                    label= "";
                    alias= string;
                    if(matches()) System.out.println("Next match greedy counter "+this+" matched "+label+" remains: "+alias);
                    return true;
                } else {
                    label= null;
                    alias= null;
                    if(matches()) System.out.println("Next match greedy counter "+this+" could not match "+string);
                    return false;
                }
            }
        }
        if(count >= minCount && count <= maxCount) {
            current= (TagNode) children.get(count - 1);
            label= joinMatches();
            alias= current.getAlias();
            if(matches()) System.out.println("Next match greedy counter "+this+" matched "+label+" remains: "+alias);
            return true;
        } else {
            // Fewer than minCount elements remain, so the search continues by retrying the last
            // element.
            return isEmpty();
        }
    }

    /**
     * Searches like the greedy path, but returns a result only when the last element matched anew
     * during this call, so shorter runs left by backtracking are skipped. With one-character
     * elements and max 3 on "abcd", it yields "abc" and then fails.
     */
    public boolean nextMax() {
        if(count == -1) {
            TagNode p= createElement();
            p.setString(string);
            children.add(p);
            count= 1;
        } else if(count == 0) {
            label= null;
            alias= null;
            if(matches()) System.out.println("Next match max counter "+this+" could not match "+string);
            return false;
        }
        TagNode current= (TagNode) children.get(count - 1);
        boolean matched= current.isEmpty();
        if(matches() && matched) System.out.println("Counter matched "+current+"-"+count+": "+current.getLabel()+", remains: "+
                current.getAlias());
        boolean repeated= matched;
        while(matched && count < maxCount) {
            repeated= true;
            alias= current.getAlias();
            current= createElement();
            current.setString(alias);
            children.add(current);
            count++;
            matched= current.isEmpty();
            if(matches() && matched) System.out.println("Counter matched "+current+"-"+count+": "+current.getLabel()+", remains: "+
                    current.getAlias());
        }
        if(!matched) {
            children.remove(current);
            count--;
            if(count == 0) {
                // The empty match is available only if no earlier call returned a result.
                if(minCount == 0 && !maxDone) {
                    label= "";
                    alias= string;
                    if(matches()) System.out.println("Next match max counter "+this+" matched "+label+" remains: "+alias);
                    maxDone= true;
                    return true;
                } else {
                    label= null;
                    alias= null;
                    if(matches()) System.out.println("Next match max counter "+this+" could not match "+string);
                    return false;
                }
            }
        }
        if(repeated && count >= minCount && count <= maxCount) {
            current= (TagNode) children.get(count - 1);
            label= joinMatches();
            alias= current.getAlias();
            maxDone= true;
            if(matches()) System.out.println("Next match max counter "+this+" matched "+label+" remains: "+alias);
            return true;
        } else {
            return isEmpty();
        }
    }
 

    /**
     * Concatenates the labels of the elements in order, giving the whole matched text.
     */
    private String joinMatches() {
        StringBuffer s= new StringBuffer();
        for(Enumeration e= children.elements(); e.hasMoreElements(); ) {
            TagNode p= (TagNode) e.nextElement();
            s.append(p.getLabel());
        }
        return s.toString();
    }
    
    /**
     * getPattern returns a clone, so each repetition keeps its own match state. A missing name is
     * printed and replaced by a RepeatingCharSet named _error_ spanning 0 to 255.
     */
    private TagNode createElement() {
        try {
            return element == null ? patterns.getPattern(patternName) : 
                (TagNode) element.clone();
        } catch(ParseException e) {
            e.printStackTrace();
            return new RepeatingCharSet("_error_", (char) 0, (char) 255);
        }
    }
    
    
}
