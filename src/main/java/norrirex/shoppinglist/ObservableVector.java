/*
 * Vector that calls refresh() on each registered Refreshable before any of its overridden mutators
 * changes the contents. Because the notice comes first, listeners still see the old contents while
 * they refresh.
 */
package norrirex.shoppinglist;

import java.util.Collection;
import java.util.Vector;

/**
 * A vector that notifies its listeners before every change.
 */
public class ObservableVector extends Vector{

	/**
	 * Registered Refreshable listeners, without duplicates; notifyListeners casts its elements to
	 * Refreshable.
	 */
	private Vector listeners = new Vector();
	
	public void addListener(Refreshable listener){
		
		// A listener already present, by equals, is not added again, so it is refreshed only once
		// per change.
		if (listeners.indexOf(listener) == -1){
			
			listeners.add(listener);
			
		}
		
	}
	
	/**
	 * Listeners are called in the order they were added.
	 */
	protected void notifyListeners(){
		
		for (Refreshable listener: (Vector<Refreshable>)
				    listeners){
			
			listener.refresh();
			
		}
		
	}

	@Override
	public void addElement(Object e) {
		
		// Notification precedes the change; moving it after would give listeners the new contents.
		notifyListeners();
		
		super.addElement(e);
		
	}

	@Override
	public void clear() {
		
		notifyListeners();
	
		super.clear();
		
	}

	@Override
	public void insertElementAt(Object e, int i) {
		
		notifyListeners();
	
		super.insertElementAt(e, i);
		
	}

	@Override
	public boolean addAll(int n, Collection c) {
		
		notifyListeners();
	
		return super.addAll(n, c);
		
	}

	@Override
	public boolean addAll(Collection c) {
		
		notifyListeners();
	
		return super.addAll(c);
		
	}

	@Override
	public boolean add(Object o) {
		
		notifyListeners();
	
		return super.add(o);
		
	}

	@Override
	public void add(int n, Object o) {
		
		notifyListeners();
	
		super.add(n, o);
		
	}

	@Override
	public Object remove(int n) {
		
		notifyListeners();
		
		return super.remove(n);
		
	}

	@Override
	public boolean remove(Object o) {
		
		notifyListeners();
	
		return super.remove(o);
		
	}

	@Override
	public boolean removeAll(Collection c) {
		
		notifyListeners();
	
		return super.removeAll(c);
		
	}

	@Override
	public void removeAllElements() {
	
		notifyListeners();
	
		super.removeAllElements();
		
	}

	@Override
	public boolean removeElement(Object o) {
	
		notifyListeners();
	
		return super.removeElement(o);
		
	}

	@Override
	public void removeElementAt(int i) {
	
		notifyListeners();
	
		super.removeElementAt(i);
		
	}

	@Override
	public void removeRange(int n, int m) {
		
		notifyListeners();
	
		super.removeRange(n, m);
		
	}

	@Override
	public boolean retainAll(Collection c) {
	
		notifyListeners();
	
		return super.retainAll(c);
		
	}

	@Override
	public Object set(int n, Object o) {
	
		notifyListeners();
	
		return super.set(n, o);
		
	}

	@Override
	public void setElementAt(Object o, int i) {
	
		notifyListeners();
	
		super.setElementAt(o, i);
		
	}

	@Override
	public void setSize(int n) {
	
		notifyListeners();
	
		super.setSize(n);
		
	}

}
