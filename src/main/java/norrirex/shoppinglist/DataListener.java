package norrirex.shoppinglist;

/**
 * Listener of the edit state of a ChapterEditorPanel: see
 * ChapterEditorPanel.addEditStateListener.
 */
public interface DataListener {

	/** recipes were added to or removed from the chapters */
	public void onDataChanged();

	/** the chapter selection changed */
	public void onSelectionChanged();

	/** the recipe selection changed */
	public void onRecipeSelectionChanged();

	/** an edit session started */
	public void onEditStarted();

	/** an edit session finished */
	public void onEditFinished();

	/** the chapter table changed */
	public void onTableChanged();

	/** the view must be refreshed */
	public void onRefresh();
}
