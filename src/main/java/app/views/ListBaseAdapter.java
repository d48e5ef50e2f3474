/*
 * Adapters extend this class and supply their own views, while item count, lookup and ids come
 * from the stored list.
 */
package app.views;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Generic adapter that holds a list of items for list views.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter{
    
    private final Context context;
	private List<T> items;
	
  public ListBaseAdapter(Context context) {
    // Starting with an empty list makes getCount return zero before setItems is called.
    this.items = Collections.emptyList();
    this.context = context;
  }
  
  public Context getContext() {
      return context;
  }
  public void removeItem(T item){
      // Removal needs a modifiable list from setItems, and the list view is not notified here.
      this.items.remove(item);
  }
  public void setItems(List<T> items){
      // The caller's list is kept by reference rather than copied.
      this.items = items;
      notifyDataSetChanged();
  }
  
  @Override
  public int getCount() {
      return items.size();
  }

  @Override
  public long getItemId(int position) {
      // The id is the position, so ids change when items are removed or reordered.
      return position;
  }

  @Override
  public T getItem(int position) {
      return items.get(position);
  }
}
