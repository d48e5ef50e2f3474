/*
 * Lists patients as rows with a rounded avatar thumbnail and name, and filters them by name. The
 * constructor keeps a private copy of the full list. The Filter searches that copy off the UI
 * thread, and publishResults rewrites the adapter's own contents, so every query starts from all
 * patients. getView recycles rows through a ViewHolder stored as the view tag, and it binds a
 * click listener on each pass that reports the row's current person.
 */
package patients;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador que muestra cada uno de los contactos del usuario, mostrando su thumbnail y su nombre.
 * Las imagenes se cargan con las esquinas redondeadas.
 */
public class PatientAdapter extends ArrayAdapter<ApiPerson> implements Filterable {

	/**
	 * Callback for a tap on a row, receiving the person bound to that row.
	 */
	public interface ItemClickListener {
		void onItemClicked(ApiPerson person);
	}

    private ItemClickListener clickListener;
    private List<ApiPerson> patients;
    /**
     * Snapshot of the initial contacts. The clear and add calls in publishResults change the list
     * handed to ArrayAdapter, so this copy is the only full record for later queries.
     */
    private List<ApiPerson> allPatients;
    private List<ApiPerson> filtered;
    private final Activity activity;
    
    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
	    protected ImageView thumbnail;
	    protected TextView info;
	    protected LinearLayout layout;
    }
    
    public PatientAdapter(Activity activity, List<ApiPerson> contacts, ItemClickListener clickListener) {
        super(activity, R.layout.a_admin_contact_element, contacts);
        this.activity = activity;
        this.patients = contacts;
        this.filtered = filtered;
        this.allPatients = new ArrayList<ApiPerson>( patients );
        this.clickListener = clickListener;
    }

    @Override
    public Filter getFilter() 
    {
        Filter filter = new Filter() {
            
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {    
                
                // Now we have to inform the adapter about the new list filtered
            	clear();
            	// Runs on the UI thread: the adapter contents are replaced by the matches, and the
            	// filtered list is rebuilt alongside them, before a single change notification.
            	filtered = new ArrayList<ApiPerson>();
                for ( ApiPerson contact : (List<ApiPerson> ) results.values ) {
                	add(contact);
                	filtered.add(contact);
                }
                notifyDataSetChanged();       
            }
            
            @Override
            protected FilterResults performFiltering(CharSequence constraint) 
            {
                // Runs on a worker thread and does a case-insensitive substring test on the name.
                // For example, the query "AN" becomes "an" and matches both Ana and Juan.
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                
                if ( filterString != null && filterString.toString().length () > 0 ) {
                
	                ArrayList<ApiPerson> filteredItems = new ArrayList<ApiPerson>();
	
	                for ( ApiPerson c : allPatients ) {
	                    if ( c.getName().toLowerCase().contains(filterString) ) {
	                    	filteredItems.add(c);
	                    }
	                }
	                results.values = filteredItems;
	                results.count = filteredItems.size();
                }  
                else {
                    // An empty query restores every patient from the snapshot.
                    results.values = allPatients;
                    results.count = allPatients.size();
                }
                
                return results;           
            }
        };
        return filter;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null ) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(com.fennerio.manager.R.layout.a_admin_contact_element, null );
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) rowView.findViewById(com.fennerio.manager.R.id.contacCallThumbnail );
            viewHolder.info = (TextView) rowView.findViewById(com.fennerio.manager.R.id.contactInfo );
            viewHolder.layout = (LinearLayout) rowView.findViewById(com.fennerio.manager.R.id.contactLayout);
            rowView.setTag(viewHolder);       
        }
        try {
	        // fill data
	        final ViewHolder holder = (ViewHolder) rowView.getTag();
	        
	        final ApiPerson item = getItem(position);
	        if ( TextUtils.isEmpty(item.getAvatarUrl())) {
	        	// A recycled row may still have a pending load for an earlier avatar; cancelling
	        	// it stops that image from replacing the default icon.
	        	ImageLoader.getInstance().cancelDisplayTask( holder.thumbnail );
	        	holder.thumbnail.setImageResource( R.drawable.user_icon );
	        }
	        else {	        	
				final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				// The default icon also covers empty URIs and failed downloads. Bitmaps are kept
				// in the memory cache, and the displayer rounds the corners.
				builder.showImageForEmptyUri( R.drawable.user_icon );
				builder.showImageOnFail( R.drawable.user_icon );
				builder.cacheInMemory( true );
				builder.displayer( new RoundedBitmapDisplayer( 1024 ) );
				final DisplayImageOptions options = builder.build();
				ImageLoader.getInstance().displayImage( item.getAvatarUrl(), holder.thumbnail, options );	        	
	        }
	        holder.info.setText(item.getName ());
	        
	        
	        // set up click listeners
	        holder.layout.setOnClickListener( new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The listener is replaced on every bind and captures this position's item, so
	                // a recycled row never reports a person it showed earlier.
	                clickListener.onItemClicked( item );
	            }
	        });  
        }
        catch(Exception e) {
        	// A binding failure is only logged, and the row is still returned.
        	Log.e( "PacientesAdapter", "getView - ERROR", e );
        }

        return rowView;
    }
}
