/**
 * Holds item labels and leaves each index's action to subclasses; size and getItem treat null
 * items or out-of-range indexes as empty.
 */
public abstract class Menu {
	
	public String[] items = null;
	
	public Menu(String[] items) {
		setItems(items);
	}

	public void setItems(String[] items) {
		this.items = items;
	}
	
	public int size() {
		if ( items != null )
			return items.length;
		return 0;
	}
	
	public String getItem( int index ) {
		if ( items != null && index >= 0 && index < items.length )
			return items[ index ];
		return null;
	}	
	
	public abstract void onAction( int index, Screen parent );
}
