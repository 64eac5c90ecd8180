/*
 * Keeps a list of definitions and the map items drawn from them, and leaves addToMap and
 * removeFromMap to subclasses for a concrete item type. Callers add to getDefinitions, then
 * bindToMap draws one item per definition into a proposed list, removes the items currently drawn
 * and makes the proposed list current. Index i of the current items therefore lines up with index
 * i of the definitions, and getItemOptions, clearAt and clear rely on that to find or remove a
 * matching pair.
 */
package com.telnoro.snow.common.maps;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public abstract class MapItemization<MapItem, Definition> {
	/**
	 * Items drawn by the last bindToMap, in definition order.
	 */
	private List<MapItem> currentItems;
	/**
	 * Filled only inside bindToMap, so outside it this list is null or empty.
	 */
	private List<MapItem> proposedItems;
	private GoogleMap map;
	private List<Definition> definitions;
	
	public MapItemization(GoogleMap map) {
		setMap(map);
	}

	protected List<MapItem> getCurrentItems() {
		if (currentItems == null) {
			setCurrentItems(new ArrayList<MapItem>());
		}
		return currentItems;
	}

	public boolean contains(MapItem mapItem) {
		return getCurrentItems().contains(mapItem);
	}

	private void setCurrentItems(List<MapItem> mItems) {
		this.currentItems = mItems;
	}

	protected List<MapItem> getProposedItems() {
		if (proposedItems == null) {
			setProposedItems(new ArrayList<MapItem>());
		}
		return proposedItems;
	}

	private void setProposedItems(List<MapItem> mItems) {
		this.proposedItems = mItems;
	}
	
	/**
	 * Every definition is drawn again on each call, so the definitions list decides what is shown
	 * and earlier items are discarded. If there are no definitions and the proposed list was never
	 * created, current becomes null, and getCurrentItems later replaces it with an empty list.
	 */
	protected void bindToMap() {
		for (Definition def : getDefinitions()) {
			getProposedItems().add(addToMap(def));
		}
		for (MapItem mapped : getCurrentItems()) {
			removeFromMap(mapped);
		}
		this.currentItems = proposedItems;
		this.proposedItems = null;
	}
	
	/**
	 * Clear the last item added
	 */
	public void clearLast() {
		// Picks the highest index: with three current items it clears index 2. With none it falls
		// back to the proposed list, and when both lists are empty the index is -1, so clearAt
		// does nothing.
		int index = getCurrentItems().size()-1;
		if (index < 0) { index = getProposedItems().size()-1;}
		clearAt(index);
	}
	
	/**
	 * Removes the same index from the current items, the proposed items and the definitions, each
	 * only when that list is long enough, which keeps the lists aligned.
	 */
	public void clearAt(int itemIx) {
		Log.d("com.telnoro.snow", "Clearing at: " + itemIx);
		if (itemIx >= 0) {
			if (getCurrentItems().size() > itemIx) {
				MapItem toClear = getCurrentItems().remove(itemIx);
				removeFromMap(toClear);
			}
			if (getProposedItems().size() > itemIx) {
				MapItem toClear = getProposedItems().remove(itemIx);;
				removeFromMap(toClear);
			}
			if (getDefinitions().size() > itemIx) {
				getDefinitions().remove(itemIx);
			}
		}
		
	}
	
	/**
	 * Removes proposed items from the map as well as current ones, then empties all three lists so
	 * the next bindToMap draws nothing.
	 */
	public void clearAll() {
		for  (MapItem mi : getCurrentItems()) {
			removeFromMap(mi);
		}
		for  (MapItem mi : getProposedItems()) {
			removeFromMap(mi);
		}
		getCurrentItems().clear();
		getProposedItems().clear();
		getDefinitions().clear();
	}

	abstract protected MapItem addToMap(Definition options);
	abstract protected void removeFromMap(MapItem mapItem);

	public GoogleMap getMap() {
		return map;
	}

	private void setMap(GoogleMap map) {
		this.map = map;
	}


	public List<Definition> getDefinitions() {
		if (definitions == null) {
			definitions = new ArrayList<Definition>();
		}
		return definitions;
	}
	
	/**
	 * Uses the item's index in the current list to pick the definition, and returns null when the
	 * item is not currently drawn.
	 */
	public Definition getItemOptions(MapItem item) {
		Definition result = null;
		int itemIx = getCurrentItems().indexOf(item);
		if (itemIx >= 0) {
			result = getDefinitions().get(itemIx);
		}
		return result;
	}
	
	/**
	 * Clear a specific item from the map
	 * @param item
	 */
	public void clear(MapItem item) {
		// Only the current list is searched, and the proposed list is left untouched.
		int itemIx = getCurrentItems().indexOf(item);
		if (itemIx >= 0) {
			removeFromMap(item);
			if (getCurrentItems().size() > itemIx) {
				getCurrentItems().remove(itemIx);
			}
			if (getDefinitions().size() > itemIx) {
				getDefinitions().remove(itemIx);
			}
		}
	}
}
