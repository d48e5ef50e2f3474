/*
 * Array adapter that shows each Provincias by its getProvincia text, both in the closed spinner
 * and in its drop-down list. The layout resource must have a TextView as its root, because every
 * row, recycled or new, is cast straight to TextView.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;

import java.util.List;

/**
 * Spinner rows of provinces: each row is the given one-TextView layout showing the province name.
 */
public class ProvinceAdapter extends ArrayAdapter<Provincias> {

    private final int layout;

    public ProvinceAdapter(Context context, int layout, List<Provincias> provinces) {
        super(context, layout, provinces);
        this.layout = layout;
    }

    public Provincias getItemAt(int position) {
        return getItem(position);
    }

    /**
     * Same as getItemAt; an out-of-range position fails in the backing list.
     */
    public Provincias getProvince(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated with attachToRoot false so the
        // spinner adds it itself.
        TextView row = (TextView) (convertView != null ? convertView
                : android.view.LayoutInflater.from(getContext()).inflate(layout, parent, false));
        row.setText(getItem(position).getProvincia());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
