/*
 * Array adapter that shows each Municipios by its getNombre text, both in the closed spinner and
 * in its drop-down list. The layout resource must have a TextView as its root, because every row,
 * recycled or new, is cast straight to TextView.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;

import java.util.List;

/**
 * Spinner rows of municipalities: each row is the given one-TextView layout showing the municipality name.
 */
public class MunicipioAdapter extends ArrayAdapter<Municipios> {

    private final int layout;

    public MunicipioAdapter(Context context, int layout, List<Municipios> municipalities) {
        super(context, layout, municipalities);
        this.layout = layout;
    }

    public Municipios getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated with attachToRoot false so the
        // spinner adds it itself.
        TextView row = (TextView) (convertView != null ? convertView
                : android.view.LayoutInflater.from(getContext()).inflate(layout, parent, false));
        row.setText(getItem(position).getNombre());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
